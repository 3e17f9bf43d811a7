/*
 * Wraps a Retrofit call so that its outcome reaches an ApiCallback through a CallbackDispatcher
 * and an error handler. Both enqueue methods check connectivity, fire preExecute, then hand the
 * call to Retrofit. Retrofit's response goes to handleResponse and its failure goes to
 * reportFailure. handleResponse sorts the HTTP code into success, a quiet preload code, or an
 * ApiException built from the error body, and it ends with postExecute. reportFailure uses
 * NetworkException for I/O failures and labels each error with the message from buildErrorMessage.
 */
package app.api

import android.content.Context
import app.api.ApiCallback.CallbackDispatcher
import app.api.error.ApiException
import app.api.error.ErrorHandler
import app.api.error.NetworkException
import app.api.error.ServerApiException
import app.api.json.ErrorParser
import app.sdk.AppContextHolder
import app.util.NetworkMonitor
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse
import core.api.ApiOptions
import core.logging.Logger
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.lang.reflect.Field
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class ApiCall<T> @JvmOverloads constructor(private val originalCall: Call<T>, applyLoginBanner: Boolean = false, needLogin: Boolean = false, apiOptions: ApiOptions = ApiOptions.DEFAULT) {
    /**
     * When offline, onPostExecute(false) fires and the error handler gets a NetworkException, with
     * no onPreExecute first. When originalCall.isCanceled() returns true, no event fires at all.
     */
    fun enqueue(callback: ApiCallback<T>, eHandler: ErrorHandler) {
        // The method reference adapts the ErrorHandler to the (Throwable) -> Unit function the
        // dispatcher expects, so dispatcher errors and the offline error both end in
        // processException.
        val dispatcher: CallbackDispatcher<T> = CallbackDispatcher(callback, eHandler::processException)
        if (!NetworkMonitor.isConnected()) {
            dispatcher.postExecute(false)
            eHandler.processException(NetworkException("Network not disconnected"))
        } else if (!originalCall.isCanceled()) {
            dispatcher.preExecute()
            // These callbacks run on whatever thread Retrofit delivers them on; the dispatcher
            // decides whether events then move to the main thread.
            originalCall.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    handleResponse(response, dispatcher)
                }

                override fun onFailure(call: Call<T>, throwable: Throwable) {
                    reportFailure(this@ApiCall, throwable, dispatcher)
                }

            })
        }
    }

    /**
     * Follows the same flow as enqueue, but connectivity is checked against the given Context and
     * the error handler is a plain function.
     */
    fun enqueueWithContext(context: Context, callback: ApiCallback<T>, eHandler: (Throwable) -> Unit) {
        val dispatcher: CallbackDispatcher<T> = CallbackDispatcher(callback, eHandler)
        if (!NetworkMonitor.checkConnection(context)) {
            dispatcher.postExecute(false)
            eHandler.invoke(NetworkException("Network not disconnected"))
        } else if (!originalCall.isCanceled()) {
            dispatcher.preExecute()
            originalCall.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    handleResponse(response, dispatcher)
                }

                override fun onFailure(call: Call<T>, throwable: Throwable) {
                    reportFailure(this@ApiCall, throwable, dispatcher)
                }

            })
        }
    }

    /**
     * A 2xx code counts as success: a non-null body goes to complete and postExecute(true)
     * follows, while a null body, as with an empty 204 reply, skips complete but still reports
     * success.
     */
    private fun handleResponse(response: Response<T>, callback: CallbackDispatcher<T>) {
        logger.log("onResponse :: url (%s)", response.raw().request.url)
        logger.log("onResponse :: code (%s)", response.code())
        logger.log("onResponse :: body (%s)", response.body())
        var exception: ApiException
        var success = true
        val code: Int = response.code()
        if (code >= 200 && code < 300) {
            val complete: T? = response.body()
            if (complete != null) {
                callback.complete(complete)
            }
        } else {
            // The preload code is not 2xx, yet it raises no error event; it still ends with
            // postExecute(false).
            if (code != ResultCode.SUCCESS_PRELOAD.code) {
                var responseBody: ResponseBody? = response.errorBody()
                val msg: String = AppContextHolder.context!!.getResources().getString(R.string.api_error_default_message)
                // The default exception carries the HTTP code, error code 0 and the localized
                // default message. It is replaced only when the body parses to an ErrorResponse
                // with a non-empty message.
                exception = ApiException(code, 0, msg)
                try {
                    // Only codes 400 through 500 inclusive have their body parsed. For example, a
                    // 404 with a parsable error message becomes a ServerApiException, while a 503
                    // keeps the default ApiException.
                    if (code in 400..500) {
                        if (responseBody != null) {
                            // string() consumes the OkHttp body, so it can be read only once.
                            val body: String? = responseBody.string()
                            if (!(body == null || body.isEmpty())) {
                                val apiError: ErrorResponse? = ErrorParser.json.fromJson(body, ErrorResponse::class.java)
                                if (apiError != null) {
                                    val errorMessage: String? = apiError.errorMessage
                                    if (!(errorMessage == null || errorMessage.length == 0)) {
                                        exception = ServerApiException(code, apiError.errorCode, apiError.errorMessage)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // an unreadable error body keeps the default error
                } finally {
                    // Because this runs in finally, the error is reported whether parsing
                    // succeeded or threw.
                    callback.error(exception)
                }
            }
            success = false
        }
        callback.postExecute(success)
    }

    /**
     * Returns the throwable's message, or a fixed text when it has none. If reflection finds a
     * rawCall field on the call and an originalRequest field on that object, the message becomes
     * the request's string form instead and the throwable's message is dropped.
     */
    private fun buildErrorMessage(e: Throwable?): String {
        var msg: String = e?.message ?: "default Api exception message"
        try {
            var f: Field = originalCall.javaClass.getDeclaredField("rawCall")
            f.setAccessible(true)
            val realCall: Any = f.get(originalCall)
            f = realCall.javaClass.getDeclaredField("originalRequest")
            f.setAccessible(true)
            val request: Any? = f.get(realCall)
            msg = "Api exception message={" + request + "}"
        } catch (e1: Exception) { // Do nothing...
        }
        return msg
    }

    companion object {
        private val logger: Logger = Logger.create("ApiCall")

        // created once when the class is loaded
        private val pool: ScheduledExecutorService = Executors.newScheduledThreadPool(3)

        private fun <T> reportFailure(call: ApiCall<T>, t: Throwable, callback: CallbackDispatcher<T>) {
            // IOException subclasses, such as a socket timeout, map to NetworkException; any other
            // throwable becomes an ApiException with HTTP and error codes both 0.
            val exception: Exception = if (t is IOException) {
                NetworkException(call.buildErrorMessage(t))
            } else {
                ApiException(0, 0, call.buildErrorMessage(t))
            }
            // error is sent before postExecute(false), the same order handleResponse uses.
            callback.error(exception)
            callback.postExecute(false)
        }
    }
}
