package app.api.error

/**
 * No network, or the connection failed.
 */
class NetworkException(message: String?) : Exception(message)
