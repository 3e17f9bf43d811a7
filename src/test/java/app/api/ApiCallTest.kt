/*
 * Robolectric tests of the order in which ApiCall delivers its callbacks, run against a local
 * MockWebServer started for the NNG API environment. Each run queues a response and sends
 * LoungeApi.getSimpleUser through the shared ApiFactory. It then pumps the main looper with
 * awaitMain until a post event appears and compares the recorded events. The expected lists show
 * pre first, then onSuccess or the handler's exception text, then post with the outcome. Without a
 * network the order differs: post false comes before the exception. send and IgnoreErrors are
 * shared with ApiServicesTest.
 */
package app.api

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.api.error.ApiException
import app.api.error.ErrorHandler
import app.api.service.nng.LoungeApi
import app.sdk.AppContextHolder
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import core.ApiFactory
import core.api.ApiOptions
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

/** Runs main-looper work until [done] holds; calls end on OkHttp's threads. */
internal fun awaitMain(done: () -> Boolean) {
    // The loop polls against a five-second deadline. The sleep gives OkHttp's threads time to
    // finish, and idle then runs what they posted to the main looper. check throws
    // IllegalStateException once the deadline passes.
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * Swallows the exceptions of calls whose failure the test does not inspect.
 */
internal object IgnoreErrors : ErrorHandler {
    override fun processException(e: Throwable) {}
}

/** Enqueues [call], waits for its end and gives the request this server got. */
internal fun <T> MockWebServer.send(call: ApiCall<T>): RecordedRequest {
    // onPostExecute arrives after both success and failure, so waiting on it ends in either case.
    var ended = false
    call.enqueue(object : SimpleApiCallback<T>() {
        override fun onPostExecute(success: Boolean) { ended = true }
    }, IgnoreErrors)
    awaitMain { ended }
    // takeRequest blocks until the server holds a recorded request.
    return takeRequest()
}

@RunWith(RobolectricTestRunner::class)
class ApiCallTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Callbacks may add events on other threads while the test thread reads the list, hence a
     * copy-on-write list.
     */
    private val events = CopyOnWriteArrayList<String>()
    private lateinit var server: MockWebServer

    private val recorder = object : ApiCallback<SimpleUser> {
        override fun onPreExecute() { events += "pre" }
        // Recording restrictStatus.reason shows whether the JSON body was parsed; for example, the
        // body with reason spam records "success spam".
        override fun onSuccess(response: SimpleUser) { events += "success ${response.restrictStatus?.reason}" }
        override fun onPostExecute(success: Boolean) { events += "post $success" }
    }
    private val handler = object : ErrorHandler {
        override fun processException(e: Throwable) {
            // The text is the class name, then the code and errorCode for an ApiException, then
            // the message, for example "ServerApiException 404 77 gone".
            events += e.javaClass.simpleName + (if (e is ApiException) " ${e.code} ${e.errorCode}" else "") + " ${e.message}"
        }
    }

    @Before
    fun setUp() {
        AppContextHolder.context = app
        // The request URL asserted in the connection test shows that calls made through ApiFactory
        // reach this server on localhost.
        server = LocalServer.start(ServerEnvironment.NNG_API)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun call() = ApiFactory.factory.get().create(LoungeApi.INSTANCE, ApiOptions.DEFAULT).getSimpleUser("lg")

    private fun run(code: Int?, body: String = "", withContext: Boolean = false): List<String> {
        events.clear()
        // A null code queues nothing, for tests where the server is down or an interceptor answers
        // instead.
        code?.let { server.enqueue(MockResponse().setResponseCode(it).setBody(body)) }
        // With withContext set, the call goes through enqueueWithContext, which takes the
        // application context and the handler's method reference in place of the ErrorHandler
        // object.
        if (withContext) call().enqueueWithContext(app, recorder, handler::processException) else call().enqueue(recorder, handler)
        awaitMain { events.any { it.startsWith("post") } }
        return events.toList()
    }

    @Test
    fun successEndsWithPostExecuteTrue() {
        // A 204 has no body, so onSuccess is skipped and only pre and post true are recorded.
        assertEquals(listOf("pre", "success spam", "post true"), run(200, """{"restrictStatus":{"reason":"spam"}}"""))
        assertEquals(listOf("pre", "post true"), run(204))
    }

    @Test
    fun errorsReachTheHandlerBeforePostExecuteFalse() {
        // The fallback message that ApiException carries when the body gives none.
        val msg = app.getString(R.string.api_error_default_message)
        val gone = """{"errorCode":77,"errorMessage":"gone"}"""
        assertEquals(listOf("pre", "ServerApiException 404 77 gone", "post false"), run(404, gone))
        assertEquals(listOf("pre", "ServerApiException 500 77 gone", "post false"), run(500, gone, withContext = true))
        // 404 and 500 with errorCode and errorMessage become ServerApiException. A 400 body
        // lacking errorMessage, and a 501 even with a full body, fall back to ApiException with
        // errorCode 0 and the default message.
        assertEquals(listOf("pre", "ApiException 400 0 $msg", "post false"), run(400, """{"errorCode":5}"""))
        assertEquals(listOf("pre", "ApiException 501 0 $msg", "post false"), run(501, gone))
    }

    @Test
    fun code2001EndsWithPostExecuteFalseOnly() {
        // Status lines carry three digits, so an interceptor answers 2001 in place of the server.
        ApiFactory.factory.set(ApiFactory(OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(2001).message("preload").body("".toResponseBody()).build()
        }.build()))
        // The interceptor answers 2001 with an empty body, and the call ends with post false and
        // no handler event at all.
        assertEquals(listOf("pre", "post false"), run(null))
    }

    @Test
    fun failedConnectionAndNoNetworkGiveNetworkException() {
        // Shutting the server down first makes the connection fail.
        server.shutdown()
        val failed = run(null)
        // The message embeds OkHttp's description of the request, so only its fixed prefix, up to
        // the path, is checked.
        assertTrue(failed[1], failed[1].startsWith("NetworkException Api exception message={Request{method=GET, " +
            "url=https://localhost:${server.port}/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/lg/me"))
        // Removing the varying exception text leaves the fixed order around it.
        assertEquals(listOf("pre", "post false"), failed - failed[1])

        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, both enqueue forms report post false first and then a
        // NetworkException whose message is the literal text shown.
        shadowOf(manager).setActiveNetworkInfo(null)
        val offline = listOf("post false", "NetworkException Network not disconnected")
        assertEquals(offline, run(null))
        assertEquals(offline, run(null, withContext = true))
    }

    /** Runs a call with a DialogCloser, a SimpleApiCallback: whether onSuccess saw the overlay, and whether the call ended well; both on the main thread. */
    private fun runWithCloser(context: Context): Pair<Boolean?, Boolean?> {
        // The call succeeds, so onSuccess runs and can check whether the dialog is up at that
        // point.
        server.enqueue(MockResponse().setBody("{}"))
        var shown: Boolean? = null
        var ended: Boolean? = null
        val main = { Looper.myLooper() == Looper.getMainLooper() }
        call().enqueue(object : DialogCloser<SimpleUser>(context) {
            override fun onSuccess(response: SimpleUser) { shown = main() && ShadowDialog.getLatestDialog()?.isShowing == true }
            override fun onPostExecute(isSuccess: Boolean) = super.onPostExecute(isSuccess).also { ended = main() && isSuccess }
        }, IgnoreErrors)
        awaitMain { ended != null }
        return shown to ended
    }

    @Test
    fun dialogCloserCoversAnActivityWhileTheCallRunsOnTheMainThread() {
        // With the application context no dialog appears, yet the call still ends well on the main
        // thread.
        assertEquals(false to true, runWithCloser(app))
        assertNull(ShadowDialog.getLatestDialog())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With an activity, the dialog is showing while onSuccess runs and is no longer showing
        // after the call ends.
        assertEquals(true to true, runWithCloser(activity))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
