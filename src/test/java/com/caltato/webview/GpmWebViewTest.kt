/*
 * Tests the GpmWebView facade on a set-up Robolectric activity. It covers views opened from URLs,
 * HTML strings and asset files, their configuration, input checks, the popup style, the deprecated
 * listener forms, and Custom Tabs through a fake browser service. Each open reports through a
 * callback that the test records as a triple of event type, data and error code, so a whole
 * sequence can be compared in one assertion. The open view is the first child of the activity
 * content. After each test the view is closed and the looper drained, since opening while a view
 * is active is reported as ALREADY_OPEN.
 */
@file:Suppress("DEPRECATION") // the String form of shouldOverrideUrlLoading is the one overridden

package com.caltato.webview

import android.app.Activity
import android.content.ComponentName
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Binder
import android.os.Looper
import android.support.customtabs.ICustomTabsCallback
import android.support.customtabs.ICustomTabsService
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsIntent
import com.caltato.webview.GpmWebViewCallbackType.CLOSE
import com.caltato.webview.GpmWebViewCallbackType.OPEN
import com.caltato.webview.GpmWebViewCallbackType.PAGE_LOAD
import com.caltato.webview.GpmWebViewCallbackType.SCHEME
import com.caltato.webview.GpmWebViewErrorCode.ALREADY_OPEN
import com.caltato.webview.GpmWebViewErrorCode.INVALID_URL
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val URL = "https://example.com/page"

/**
 * Drains the main looper so posted opens and closes have finished before the assertions.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The views of the open web view: its root, and the WebView at the bottom of it. */
fun Activity.webRoot() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

/**
 * The WebView is the first child of the root's last child. When the navigation bar is shown, the
 * bar is child 0.
 */
fun Activity.openWebView() = webRoot().let { (it.getChildAt(it.childCount - 1) as ViewGroup).getChildAt(0) as WebView }

/** Binds every Custom Tabs connection to a fake browser service; the result gives the session callback it got. */
fun fakeCustomTabsService(): () -> ICustomTabsCallback? {
    var session: ICustomTabsCallback? = null
    val binder = Binder()
    // A dynamic proxy implements the service interface. asBinder returns the shared binder, a new
    // session stores its callback and answers true, and every other method answers false.
    val service = Proxy.newProxyInstance(ICustomTabsService::class.java.classLoader, arrayOf(ICustomTabsService::class.java)) { _, method, args ->
        when (method.name) {
            "asBinder" -> binder
            "newSession", "newSessionWithExtras" -> { session = args[0] as ICustomTabsCallback; true }
            else -> false
        }
    } as ICustomTabsService
    // Attaching the interface lets the binder hand back the proxy to local callers. Robolectric
    // then returns this binder to bindService calls for the component named here.
    binder.attachInterface(service, ICustomTabsService.DESCRIPTOR)
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(ComponentName("com.android.chrome", "Tabs"), binder)
    return { session }
}

@RunWith(RobolectricTestRunner::class)
class GpmWebViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<Triple<GpmWebViewCallbackType, String?, GpmWebViewErrorCode?>>()
    private val callback = object : GpmWebViewCallback {
        override fun onEvent(type: GpmWebViewCallbackType, data: String?, error: GpmWebViewException?) {
            events += Triple(type, data, error?.code)
        }
    }

    private fun config(setup: GpmWebViewConfiguration.Builder.() -> Unit) = GpmWebViewConfiguration.Builder().apply(setup).build()

    /**
     * Position and size of the open view as GpmWebView reports them; all four are zero when
     * nothing is open.
     */
    private fun bounds() = listOf(GpmWebView.getX(), GpmWebView.getY(), GpmWebView.getWidth(), GpmWebView.getHeight())

    @After
    fun closeView() {
        GpmWebView.close(activity)
        idle()
    }

    @Test
    fun showUrlOpensConfiguredViewAndReportsEvents() {
        // The cookie set here must be gone after the open, because isClearCookie is on.
        CookieManager.getInstance().setCookie(URL, "a=1")
        GpmWebView.showUrl(activity, URL, config {
            navigationBarColor(Color.RED); title("Title"); isForwardButtonVisible(false)
            userAgentString("agent"); isClearCookie(true); isClearCache(true)
            hasSize(true); sizeWidth(50); sizeHeight(50)
        }, listOf("myapp://"), callback)
        idle()
        val web = activity.openWebView()
        val bar = activity.webRoot().getChildAt(0) as ViewGroup
        assertEquals(URL, shadowOf(web).lastLoadedUrl)
        assertEquals("agent", web.settings.userAgentString)
        assertTrue(shadowOf(web).wasClearCacheCalled())
        assertEquals(null, CookieManager.getInstance().getCookie(URL))
        assertEquals(Color.RED, (bar.background as ColorDrawable).color)
        // The bar holds only the back, title and close labels, because the forward button is
        // hidden.
        assertEquals(listOf("<", "Title", "X"), (0 until bar.childCount).map { (bar.getChildAt(it) as TextView).text.toString() })
        // FULLSCREEN ignores the configured size.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(listOf(0, 0, content.width, content.height), bounds())
        assertTrue(GpmWebView.isActive())

        val client = shadowOf(web).webViewClient
        client.onPageFinished(web, URL)
        assertTrue(client.shouldOverrideUrlLoading(web, "MyApp://done"))
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/next"))
        // A second open while one is active is refused with ALREADY_OPEN. The bar's last child,
        // the close label, then closes the view and reports CLOSE.
        GpmWebView.showHtmlString(activity, "<p>second</p>", null, null, callback)
        bar.getChildAt(bar.childCount - 1).performClick()
        idle()

        assertEquals(listOf(Triple(OPEN, null, null), Triple(PAGE_LOAD, URL, null), Triple(SCHEME, "MyApp://done", null),
            Triple(OPEN, null, ALREADY_OPEN), Triple(CLOSE, null, null)), events)
        assertEquals(0, content.childCount)
        assertFalse(GpmWebView.isActive())
    }

    @Test
    fun showHtmlStringAndFileLoadTheirContent() {
        GpmWebView.showHtmlString(activity, "<b>hi</b>", null, null, callback)
        // HTML strings are loaded through loadDataWithBaseURL, and files are loaded by URL.
        assertEquals("<b>hi</b>", shadowOf(activity.openWebView()).lastLoadDataWithBaseURL.data)
        GpmWebView.close(activity)
        idle()
        GpmWebView.showHtmlFile(activity, "file:///android_asset/page.html", null, null, callback)
        assertEquals("file:///android_asset/page.html", shadowOf(activity.openWebView()).lastLoadedUrl)
        assertEquals(listOf(OPEN, CLOSE, OPEN), events.map { it.first })
    }

    @Test
    fun invalidInputsOpenNothingAndQueriesAnswerFalseOrZero() {
        // Three malformed URLs follow: a non-http scheme, a missing host, and an empty host with a
        // path. Together with the empty HTML string and a file outside android_asset, they give
        // five INVALID_URL reports.
        for (url in listOf("ftp://example.com/", "https://", "http:///path")) GpmWebView.showUrl(activity, url, null, null, callback)
        GpmWebView.showHtmlString(activity, "", null, null, callback)
        GpmWebView.showHtmlFile(activity, "file:///sdcard/page.html", null, null, callback)
        idle()
        assertEquals(List(5) { Triple(OPEN, null, INVALID_URL) }, events)
        assertEquals(0, activity.findViewById<ViewGroup>(android.R.id.content).childCount)
        // With no view open, goBack and setSize do nothing, and the queries answer false and zero.
        GpmWebView.goBack()
        GpmWebView.setSize(activity, 10, 10)
        assertEquals(listOf(false, false, false), listOf(GpmWebView.canGoBack(), GpmWebView.canGoForward(), GpmWebView.isActive()))
        assertEquals(listOf(0, 0, 0, 0), bounds())
    }

    @Test
    fun popupStyleTakesConfiguredPositionAndSize() {
        GpmWebView.showUrl(activity, URL, config {
            // With the POPUP style and no navigation bar, the root holds only the web container.
            // It is placed at 10, 20 with size 300 by 200, whereas FULLSCREEN ignores these
            // values.
            style(GpmWebViewStyle.POPUP); isNavigationBarVisible(false)
            hasPosition(true); positionX(10); positionY(20); hasSize(true); sizeWidth(300); sizeHeight(200)
        }, null, callback)
        idle()
        assertEquals(1, activity.webRoot().childCount)
        assertEquals(listOf(10, 20, 300, 200), bounds())
    }

    @Test
    fun deprecatedFormsReportThroughListener() {
        val log = mutableListOf<String>()
        val listener = object : GpmWebViewListener {
            override fun onOpenEvent(error: GpmWebViewException?) { log += "open ${error?.code}" }
            override fun onCloseEvent(error: GpmWebViewException?) { log += "close ${error?.code}" }
            override fun onPageLoadEvent(url: String?) { log += "load $url" }
            override fun onSchemeEvent(url: String?, error: GpmWebViewException?) { log += "scheme $url" }
        }
        // The deprecated forms apply the same checks but report through the four listener methods.
        // Each of the three bad inputs gives "open INVALID_URL".
        GpmWebView.showUrlDeprecated(activity, "https://", null, null, listener)
        GpmWebView.showHtmlStringDeprecated(activity, "", null, null, listener)
        GpmWebView.showHtmlFileDeprecated(activity, "file:///sdcard/a.html", null, null, listener)
        GpmWebView.showUrlDeprecated(activity, URL, null, listOf("myapp://"), listener)
        val web = activity.openWebView()
        shadowOf(web).webViewClient.onPageFinished(web, URL)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "myapp://x")
        GpmWebView.showHtmlStringDeprecated(activity, "<p/>", null, null, listener)
        GpmWebView.close(activity)
        idle()
        GpmWebView.showHtmlFileDeprecated(activity, "file:///android_asset/a.html", null, null, listener)
        assertEquals(listOf("open INVALID_URL", "open INVALID_URL", "open INVALID_URL", "open null", "load $URL",
            "scheme myapp://x", "open ALREADY_OPEN", "close null", "open null"), log)
    }

    @Test
    fun showSafeBrowsingOpensCustomTabAndReportsClose() {
        // The fake service must be installed before the first showSafeBrowsing, so that the Custom
        // Tabs binding reaches it.
        val session = fakeCustomTabsService()
        // The invalid URL opens nothing and only adds the first INVALID_URL event, so the next
        // started activity is the one for the valid URL.
        GpmWebView.showSafeBrowsing(activity, "notaurl", null, callback)
        GpmWebView.showSafeBrowsing(activity, URL, GpmSafeBrowsingConfiguration.Builder().navigationBarColor(Color.BLUE).build(), callback)
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(URL, intent.dataString)
        assertEquals(Color.BLUE, intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        // The intent carries the configured toolbar colour and shows the page title. It also holds
        // the binder of the session that the fake service recorded.
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, intent.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, 0))
        assertSame(session()!!.asBinder(), intent.extras!!.getBinder(CustomTabsIntent.EXTRA_SESSION))
        // TAB_SHOWN adds no event, and only TAB_HIDDEN produces the CLOSE event.
        session()!!.onNavigationEvent(CustomTabsCallback.TAB_SHOWN, null)
        session()!!.onNavigationEvent(CustomTabsCallback.TAB_HIDDEN, null)
        idle()
        // A second call without a configuration replaces the first binding and opens with the default colour.
        GpmWebView.showSafeBrowsing(activity, URL, null, callback)
        idle()
        assertEquals(Color.WHITE, shadowOf(activity).nextStartedActivity.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size)
        assertEquals(listOf(Triple(OPEN, null, INVALID_URL), Triple(OPEN, null, null), Triple(CLOSE, null, null), Triple(OPEN, null, null)), events)
    }
}
