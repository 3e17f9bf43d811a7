/*
 * Runs BoardApi against a local HTTPS server under Robolectric. setUp installs the application
 * context and an SDK config whose NNG provider has the id "lg7". It then has LocalServer point
 * both NNG hosts at the server and replace the API factory. Each test checks the path or URL built
 * from that id. tearDown shuts the server down and sets the state back to NOT_SIGNED_IN, so the
 * next test starts from the default route.
 */
package app.api.base

import android.app.Activity
import app.api.LocalServer
import app.api.ServerEnvironment
import app.api.send
import app.sdk.AppContextHolder
import app.sdk.config.SdkConfig
import app.sdk.config.ServiceProvider
import e.e.a.b.a_2
import e.e.a.b.e.d_2
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BoardApiTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        AppContextHolder.context = app
        AppContextHolder.config = SdkConfig(mapOf(ServiceProvider.NNG to SdkConfig.ProviderConfig("lg7")))
        server = LocalServer.start(ServerEnvironment.NNG_API, ServerEnvironment.NNG_WEB)
    }

    @After
    fun tearDown() {
        server.shutdown()
        a_2.b().setState(d_2.NOT_SIGNED_IN)
    }

    @Test
    fun loadBoardsPicksTheRouteBySignInState() {
        server.enqueue(MockResponse().setBody("{}"))
        // With the default state the call takes the nng_main_sdk route. After the state becomes
        // OK, the same call takes nng_naver_sdk. The empty JSON body only has to answer the
        // request.
        assertEquals("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/lg7/boards", server.send(BoardApi().loadBoards(app)).path)
        a_2.b().setState(d_2.OK)
        server.enqueue(MockResponse().setBody("{}"))
        assertEquals("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/lg7/boards", server.send(BoardApi().loadBoards(app)).path)
    }

    @Test
    fun createWebViewCallGivesTheBoardDetailPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Building the web view call only forms the detail URL on the local host, so the server
        // receives no request.
        assertEquals("https://localhost:${server.port}/sdk_lounge/lg7/board/detail/42", BoardApi().createWebViewCall(activity, 42).url)
        assertEquals(0, server.requestCount)
    }
}
