/*
 * A class with no members; the tests post an instance as {}.
 */
package com.navercorp.nng.android.sdk.api.entity.community

class GameIdParam
