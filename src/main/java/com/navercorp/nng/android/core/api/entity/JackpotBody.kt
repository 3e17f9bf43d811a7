/*
 * A class with no members; Gson writes an instance as {}.
 */
package com.navercorp.nng.android.core.api.entity

class JackpotBody
