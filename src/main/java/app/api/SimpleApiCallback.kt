package app.api

/**
 * ApiCallback with empty default handlers.
 *
 * Events of a SimpleApiCallback that arrive off the main thread are posted to the main thread.
 */
abstract class SimpleApiCallback<T> : ApiCallback<T> {
    /**
     * Empty bodies let subclasses override only the events they need, and being this type enables
     * main-thread delivery.
     */
    override fun onPreExecute() {}
    override fun onSuccess(response: T) {}
    override fun onPostExecute(success: Boolean) {}
}
