package app.api.error

/**
 * A failed call: the HTTP status (0 when there is none), the server's error code and a message.
 */
open class ApiException(val code: Int, val errorCode: Int, message: String?) : Exception(message)
