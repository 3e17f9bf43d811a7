/*
 * Defines the three lifecycle events of an API call and the dispatcher that delivers them.
 * CallbackDispatcher forwards preExecute, complete and postExecute to the ApiCallback, and
 * forwards error to the separate eHandler function. For a SimpleApiCallback called off the main
 * thread, each event is posted to a main-looper Handler. Any other callback is invoked directly on
 * the calling thread.
 */
package app.api

import android.os.Handler
import android.os.Looper
import core.logging.Logger

interface ApiCallback<T> {
    fun onPreExecute()
    fun onSuccess(response: T)
    fun onPostExecute(success: Boolean)

    class CallbackDispatcher<T>(apiCallback: ApiCallback<T>, eHandler: (Throwable) -> Unit) {
        val apiCallback: ApiCallback<T>?
        val eHandler: ((Throwable) -> Unit)?
        private val logger: Logger = Logger.create("ApiCallback")
        // The Handler is bound to the main looper at construction, so posted events run on the
        // main thread whichever thread built the dispatcher, and they run in the order they were
        // queued.
        private var handler: Handler = Handler(Looper.getMainLooper())

        fun error(e: Exception) {
            if (shouldDispatchToMain()) {
                handler.post {
                    postError(this, e)
                }
            } else {
                // Errors go to eHandler, not to apiCallback; the apiCallback check only gates the
                // call.
                apiCallback?.let {
                    logger.log("onError")
                    eHandler?.invoke(e)
                }
            }
        }

        fun complete(response: T) {
            if (shouldDispatchToMain()) {
                handler.post {
                    postComplete(this, response)
                }
            } else {
                logger.log("onComplete::%s", response)
                apiCallback?.onSuccess(response)
            }
        }

        fun postExecute(success: Boolean) {
            if (shouldDispatchToMain()) {
                handler.post {
                    postPostExecute(this, success)
                }
            } else {
                logger.log("onPostExecute :: %s", success)
                apiCallback?.onPostExecute(success)
            }
        }

        // Returns true only for a SimpleApiCallback whose current thread's looper is not the main
        // one. A thread without a looper gives null, which also differs from the main looper.
        private fun shouldDispatchToMain(): Boolean {
            return if (apiCallback is SimpleApiCallback<*>) {
                val looper = Looper.getMainLooper()
                val myLooper = Looper.myLooper()
                looper != myLooper
            } else {
                false
            }
        }

        fun preExecute() {
            if (shouldDispatchToMain()) {
                handler.post {
                    postPreExecute(this)
                }
            } else {
                logger.log("onPreExecute")
                apiCallback?.onPreExecute()
            }
        }

        companion object {
            /**
             * These helpers repeat the direct branches for posted events, with null-safe access to
             * the dispatcher.
             */
            private fun <T> postPreExecute(dispatcher: CallbackDispatcher<T>?) {
                dispatcher?.logger?.log("onPreExecute")
                dispatcher?.apiCallback?.onPreExecute()
            }

            private fun <T> postError(obj: CallbackDispatcher<T>?, e: Exception) {
                obj?.let { dispatcher ->
                    dispatcher.apiCallback?.let {
                        dispatcher.logger.log("onError :: %s", e.message)
                        dispatcher.eHandler?.invoke(e)
                    }
                }
            }

            private fun <T> postComplete(dispatcher: CallbackDispatcher<T>?, response: T) {
                dispatcher?.logger?.log("onComplete::%s", response)
                dispatcher?.apiCallback?.onSuccess(response)
            }

            private fun <T> postPostExecute(dispatcher: CallbackDispatcher<T>?, success: Boolean) {
                dispatcher?.logger?.log("onPostExecute :: %s", success)
                dispatcher?.apiCallback?.onPostExecute(success)
            }
        }

        init {
            this.apiCallback = apiCallback
            this.eHandler = eHandler
        }
    }
}
