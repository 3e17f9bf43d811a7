/*
 * Declared with no members, so an instance carries no data.
 */
package com.navercorp.nng.android.sdk.api.entity.photo

class PhotoUploadResponse
