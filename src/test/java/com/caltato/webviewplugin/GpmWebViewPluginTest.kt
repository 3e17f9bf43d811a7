/*
 * Drives the web view plug-in through the communicator. Requests go to the GPM_WEBVIEW domain
 * either async, with replies collected in the static responses list, or sync, with the answer
 * returned at once. Tests then fire web view events through Robolectric shadows and compare the
 * decoded replies in order, as tuples of callback id, callback type, data and error. setUp points
 * UnityPlayer.currentActivity at a fresh activity, clears the replies and creates the plug-in, and
 * closeView sends close after each test.
 */
@file:Suppress("DEPRECATION")

package com.caltato.webviewplugin

import android.app.Activity
import android.graphics.Color
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsIntent
import com.caltato.communicator.GpmCommunicatorPlugin
import com.caltato.communicator.vo.GpmCommunicatorMessage
import com.caltato.webview.URL
import com.caltato.webview.fakeCustomTabsService
import com.caltato.webview.idle
import com.caltato.webview.openWebView
import com.caltato.webviewplugin.vo.WebViewMessage
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Expected error texts take the form of a Throwable's toString: the exception class name, a colon
 * and a space, then the message.
 */
private const val E = "com.caltato.webview.GpmWebViewException: "

@RunWith(RobolectricTestRunner::class)
class GpmWebViewPluginTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val gson = Gson()
    /**
     * Sized view settings shared by the show requests; with hasSize true, the sync getWidth and
     * getHeight queries answer "300" and "200" until setSize changes them.
     */
    private val config = mapOf("style" to 1, "navigationBarColor" to "#FF0000", "hasSize" to true, "sizeWidth" to 300, "sizeHeight" to 200)

    /**
     * Data is JSON-encoded on its own before the whole WebViewMessage is encoded again, so the
     * payload travels as a JSON string inside JSON; null data stays null.
     */
    private fun message(scheme: String, data: Any?, callback: Int?) = GpmCommunicatorMessage("GPM_WEBVIEW",
        gson.toJson(WebViewMessage().also { it.scheme = "gpmwebview://$scheme"; it.data = data?.let(gson::toJson); it.callback = callback }), "")

    private fun send(scheme: String, data: Any? = null, callback: Int? = null) = GpmCommunicatorPlugin.requestAsync(message(scheme, data, callback))

    private fun ask(scheme: String) = GpmCommunicatorPlugin.requestSync(message(scheme, null, null))?.data

    private fun show(scheme: String, data: String, callback: Int, extra: Map<String, Any> = emptyMap()) =
        send(scheme, mapOf("data" to data, "configuration" to config, "schemeList" to listOf("myapp://")) + extra, callback)

    private fun replies() = GpmCommunicatorPlugin.responses.map { gson.fromJson(it.data, WebViewMessage::class.java) }

    private fun pageLoadAndScheme() {
        val web = activity.openWebView()
        shadowOf(web).webViewClient.onPageFinished(web, URL)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "myapp://x")
    }

    @Before
    fun setUp() {
        UnityPlayer.currentActivity = activity
        // responses is a static list, so replies left by an earlier test would shift the indexes
        // checked here.
        GpmCommunicatorPlugin.responses.clear()
        GpmWebViewPlugin()
    }

    @After
    fun closeView() {
        send("close")
        idle()
    }

    @Test
    fun showSchemesReplyWithViewEvents() {
        show("showUrl", URL, 5)
        pageLoadAndScheme()
        show("showHtmlString", "<i>x</i>", 6)
        send("close")
        idle()
        show("showHtmlFile", "file:///sdcard/a.html", 8)
        assertEquals(listOf(listOf(5, 0, null, null), listOf(5, 2, URL, null), listOf(5, 3, "myapp://x", null),
            listOf(6, 0, null, E + "WebView already open."), listOf(5, 1, null, null),
            listOf(8, 0, null, E + "Invalid file path.")),
            replies().map { listOf(it.callback, it.callbackType, it.data, it.error) })
        assertEquals(setOf("gpmwebview://webViewCallback"), replies().map { it.scheme }.toSet())
    }

    @Test
    fun viewSchemesActAndSyncQueriesAnswer() {
        show("showHtmlFile", "file:///android_asset/a.html", 1)
        idle()
        val web = shadowOf(activity.openWebView())
        assertEquals("file:///android_asset/a.html", web.lastLoadedUrl)
        assertEquals(listOf("true", "300", "200"), listOf(ask("isActive"), ask("getWidth"), ask("getHeight")))
        send("setPosition", mapOf("x" to 7, "y" to -20))
        send("setSize", mapOf("width" to 40, "height" to 30))
        idle()
        assertEquals(listOf("7", "-20", "40", "30"), listOf(ask("getX"), ask("getY"), ask("getWidth"), ask("getHeight")))
        send("setMargins", mapOf("left" to 1, "top" to 2, "right" to 3, "bottom" to 4))
        idle()
        // Margins move the origin to left and top, so x and y read back as 1 and 2.
        assertEquals(listOf("1", "2"), listOf(ask("getX"), ask("getY")))
        send("executeJavaScript", mapOf("script" to "go()"))
        assertEquals("go()", web.lastEvaluatedJavascript)
        web.pushEntryToHistory("a")
        web.pushEntryToHistory("b")
        // With history a then b, goBack lands on a, with nothing behind and b ahead; goForward
        // flips both answers.
        send("goBack")
        assertEquals(listOf("false", "true"), listOf(ask("canGoBack"), ask("canGoForward")))
        send("goForward")
        assertEquals(listOf("true", "false"), listOf(ask("canGoBack"), ask("canGoForward")))
        assertNull(GpmCommunicatorPlugin.requestSync(message("close", null, null)))
    }

    @Test
    fun deprecatedSchemesReplyUnderTheirOwnIds() {
        show("showUrlDeprecated", URL, 5, mapOf("closeCallback" to 7, "pageLoadCallback" to 8))
        pageLoadAndScheme()
        send("close")
        idle()
        show("showHtmlStringDeprecated", "", 6)
        show("showHtmlFileDeprecated", "file:///android_asset/a.html", 9, mapOf("schemeEvent" to 4, "closeCallback" to 3))
        send("close")
        idle()
        // Trace: show 5 gave no schemeEvent, so its scheme reply carries id -1 and its close
        // reply's extra is "-1"; show 9 gave schemeEvent 4, which returns as extra "4" on close
        // callback 3. The empty HTML string brings only a callback 6 reply, with no close reply
        // after it.
        assertEquals(listOf(listOf("callback", 5, null, null), listOf("pageLoadCallback", 8, URL, null),
            listOf("schemeEvent", -1, "myapp://x", null), listOf("closeCallback", 7, null, "-1"),
            listOf("callback", 6, null, null), listOf("callback", 9, null, null), listOf("closeCallback", 3, null, "4")),
            replies().map { listOf(it.scheme.removePrefix("gpmwebview://"), it.callback, it.data, it.extra) })
        assertEquals(E + "Invalid HTML string.", replies()[4].error)
    }

    @Test
    fun showSafeBrowsingRepliesOpenAndClose() {
        val session = fakeCustomTabsService()
        send("showSafeBrowsing", mapOf("url" to URL, "configuration" to mapOf("navigationBarColor" to "#0000FF")), 2)
        idle()
        // The hex color #0000FF reaches the launched Custom Tabs intent as the toolbar color
        // Color.BLUE.
        assertEquals(Color.BLUE, shadowOf(activity).nextStartedActivity.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        session()!!.onNavigationEvent(CustomTabsCallback.TAB_HIDDEN, null)
        idle()
        send("showSafeBrowsing", mapOf("url" to "file:///a", "configuration" to mapOf("navigationBarColor" to "#0000FF")), 3)
        assertEquals(listOf(listOf(2, 0, null), listOf(2, 1, null), listOf(3, 0, E + "Invalid URL.")),
            replies().map { listOf(it.callback, it.callbackType, it.error) })
    }
}
