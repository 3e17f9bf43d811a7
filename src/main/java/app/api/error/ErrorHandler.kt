package app.api.error

/**
 * Receives the error of a call. Handed in by the caller of ApiCall.enqueue.
 */
interface ErrorHandler {
    fun processException(e: Throwable)
}
