/*
 * Checks that each service from ApiFactory maps its methods to the expected HTTP method, path and
 * body. One MockWebServer is started for four server environments, and a dispatcher answers every
 * request with 204. route formats a recorded request as method, path and UTF-8 body, so an empty
 * body leaves a trailing space. A second test checks that a WebViewCall yields a URL on that
 * server without sending any request.
 */
package app.api

import app.api.service.JackpotApi
import app.api.service.nng.*
import app.sdk.AppContextHolder
import com.navercorp.nng.android.core.api.entity.JackpotBody
import com.navercorp.nng.android.sdk.api.entity.community.FeedSimpleWriteParam
import com.navercorp.nng.android.sdk.api.entity.community.GameIdParam
import core.ApiFactory
import core.api.ApiOptions
import core.api.spec.ApiDefinition
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiServicesTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        server = LocalServer.start(ServerEnvironment.NNG_API, ServerEnvironment.NNG_ANALYTICS_API,
            ServerEnvironment.JACKPOT, ServerEnvironment.NNG_WEB)
        // A dispatcher answers any number of requests without queueing a response for each, and
        // 204 skips body parsing.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(204)
        }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun <S> api(definition: ApiDefinition<S>) = ApiFactory.factory.get().create(definition, ApiOptions.DEFAULT)

    private fun route(call: ApiCall<*>) = server.send(call).let { "${it.method} ${it.path} ${it.body.readUtf8()}" }

    // getBoards, getBoardList and getSimpleUser are reached in BoardApiTest and ApiCallTest.
    @Test
    fun servicesReachTheirRoutes() {
        val main = "/nng_main_sdk/nng_main_sdk/sdk/v"
        val naver = "/nng_main_sdk/nng_naver_sdk/sdk/v1"
        val banner = api(BannerApi.INSTANCE)
        assertEquals("GET ${main}2/lounges/lg/banners ", route(banner.getBanners("lg")))
        // The slash in a/b is escaped as %2F, which keeps it inside one path segment, unlike the
        // jackpot apiMode.
        assertEquals("GET ${main}2/lounges/a%2Fb/downtime ", route(banner.getDowntime("a/b")))
        val feed = api(BoardApi.INSTANCE)
        // The map's entries follow boardId and orderType in insertion order, which linkedMapOf
        // keeps, so the query string can be compared exactly.
        assertEquals("GET $naver/lounges/lg/feeds?boardId=3&orderType=NEW&limit=10&page=2 ",
            route(feed.getFeeds("lg", 3, "NEW", linkedMapOf("limit" to "10", "page" to "2"))))
        // 9_000_000_000 is beyond the Int range, and the path shows the Long id sent intact.
        assertEquals("GET ${main}1/lounges/lg/feeds/9000000000/board-authority ", route(feed.getBoardAuthority("lg", 9_000_000_000L)))
        assertEquals("GET /nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/lg/tempFeed/7/feedId ",
            route(feed.getFeedIdForTempFeed("lg", 7)))
        assertEquals("POST $naver/lounges/lg/feeds {}", route(feed.writeFeed("lg", FeedSimpleWriteParam())))
        val lounge = api(LoungeApi.INSTANCE)
        assertEquals("POST $naver/member/lounges/lg/me ", route(lounge.getSimpleLounge("lg")))
        assertEquals("POST $naver/lounges/lg/gameUsers {}", route(lounge.postGameUsers("lg", GameIdParam())))
        assertEquals("POST /g/v1/nng {}", route(api(AnalyticsApi.INSTANCE).postAnalytics(JackpotBody())))
        // The jackpot path takes apiMode as it is: a slash adds a segment.
        assertEquals("POST /jackpotlog-rc/b/v1/logs {}", route(api(JackpotApi.INSTANCE).postLog("-rc/b", JackpotBody())))

        // The multipart boundary after the dashes changes between runs, so only the start of the
        // request and the part's headers and content are checked.
        val part = MultipartBody.Part.createFormData("file", "a.jpg", "JPEG".toByteArray().toRequestBody("image/jpeg".toMediaType()))
        val upload = route(api(PhotoUploadApi.INSTANCE).uploadPhoto(part))
        assertTrue(upload, upload.startsWith("POST /nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload --") &&
            upload.contains("name=\"file\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\nContent-Length: 4\r\n\r\nJPEG\r\n"))
    }

    @Test
    fun webViewCallHoldsThePageUrlAndSendsNothing() {
        // The URL is built on the server's port, and the zero request count below shows that
        // nothing was sent.
        assertEquals("https://localhost:${server.port}/sdkDetail", api(WebViewApi.INSTANCE).getSdkDetail().url)
        assertEquals(0, server.requestCount)
    }
}
