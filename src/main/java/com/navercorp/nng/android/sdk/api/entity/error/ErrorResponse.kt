package com.navercorp.nng.android.sdk.api.entity.error

/**
 * Body of an error response.
 */
class ErrorResponse(val errorCode: Int, val errorMessage: String?)
