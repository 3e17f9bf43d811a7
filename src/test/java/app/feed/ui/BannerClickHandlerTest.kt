/*
 * Checks how BannerClickHandler turns a banner response into a board detail URL; the handler is
 * built with a lambda that records each URL it is given. One test sends a real getBanners call
 * through the local HTTPS server and waits on the main thread until a URL arrives. The other test
 * feeds responses straight to onSuccess. setUp must install the context, the "lg7" config and a
 * live activity before the server starts, and tearDown clears the activity reference.
 */
package app.feed.ui

import android.app.Activity
import app.api.*
import app.api.service.nng.BannerApi
import app.sdk.AppContextHolder
import app.sdk.config.SdkConfig
import app.sdk.config.ServiceProvider
import com.navercorp.nng.android.sdk.api.entity.banner.*
import core.ApiFactory
import core.api.ApiOptions
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class BannerClickHandlerTest {
    private val urls = mutableListOf<String>()
    private val handler = BannerClickHandler { urls += it }
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        AppContextHolder.config = SdkConfig(mapOf(ServiceProvider.NNG to SdkConfig.ProviderConfig("lg7")))
        SdkHost.activityRef = WeakReference(Robolectric.buildActivity(Activity::class.java).setup().get())
        server = LocalServer.start(ServerEnvironment.NNG_API, ServerEnvironment.NNG_WEB)
    }

    @After
    fun tearDown() {
        server.shutdown()
        SdkHost.activityRef = null
    }

    @Test
    fun bannersGiveThePageOfTheFirstItemOfTheLastFeedGroup() {
        fun group(type: String, vararg ids: Int) = """{"bannerType":"$type","bannerItems":[${ids.joinToString { """{"feedId":$it}""" }}]}"""
        // Of the four groups, the last FEED group with items is the second one, with ids 4 and 5.
        // The trailing FEED group is empty and the LINK group does not count, so the expected page
        // is detail/4.
        server.enqueue(MockResponse().setBody("""{"bannerGroups":[${group("FEED", 1)},${group("FEED", 4, 5)},${group("LINK", 6)},${group("FEED")}]}"""))
        ApiFactory.factory.get().create(BannerApi.INSTANCE, ApiOptions.DEFAULT).getBanners("lg7").enqueue(handler, IgnoreErrors)
        awaitMain { urls.isNotEmpty() }
        assertEquals(listOf("https://localhost:${server.port}/sdk_lounge/lg7/board/detail/4"), urls)
    }

    @Test
    fun noFeedGroupWithItemsCallsNothing() {
        handler.onSuccess(BannerResponse(listOf(BannerGroup(TypeBanner.LINK, listOf(BannerItem(1))), BannerGroup(TypeBanner.FEED, emptyList()))))
        handler.onSuccess(BannerResponse(emptyList()))
        assertEquals(emptyList<String>(), urls)
    }
}
