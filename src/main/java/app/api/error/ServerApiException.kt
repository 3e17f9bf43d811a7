package app.api.error

/**
 * An error response whose body carried the server's own error code and message.
 */
class ServerApiException(code: Int, errorCode: Int, message: String?) : ApiException(code, errorCode, message)
