/*
 * Launches InAppBrowserActivity with a URL extra and walks one page through its life. The web view
 * loads the URL, and the close button, progress bar and web view sit directly in wholeView. The
 * bar shows only between a page start and its finish or error, and the close button finishes the
 * activity. Destroying the activity must also detach and destroy the web view.
 */
package com.navercorp.nng.android.sdk

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import app.util.CurrentScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InAppBrowserActivityTest {
    private val pageUrl = "https://localhost/page"

    @Test
    fun showsPageWithProgressAndClosesOnButton() {
        val app = RuntimeEnvironment.getApplication()
        CurrentScreen.initInstance(app)
        val intent = Intent(app, InAppBrowserActivity::class.java).putExtra("URL", pageUrl)
        val controller = Robolectric.buildActivity(InAppBrowserActivity::class.java, intent).setup()
        val activity = controller.get()
        val web = activity.webView
        val bar = activity.progressBar
        assertEquals(pageUrl, shadowOf(web).lastLoadedUrl)
        assertNotNull(activity.closeButton.drawable)
        listOf(activity.closeButton, bar, web).forEach { assertSame(activity.wholeView, it.parent) }
        assertEquals(View.GONE, bar.visibility)

        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, pageUrl, null)
        assertEquals(View.VISIBLE, bar.visibility)
        client.onPageFinished(web, pageUrl)
        assertEquals(View.GONE, bar.visibility)
        client.onPageStarted(web, pageUrl, null)
        // An error after a start hides the bar the same way a finish does.
        client.onReceivedError(web, request(), error())
        assertEquals(View.GONE, bar.visibility)

        activity.closeButton.performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        assertNull(web.parent)
        assertTrue(shadowOf(web).wasDestroyCalled())
    }

    /**
     * A minimal main-frame GET to the page, enough to pass to onReceivedError.
     */
    private fun request() = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(pageUrl)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * Only the code and description are set.
     */
    private fun error() = object : WebResourceError() {
        override fun getErrorCode() = -2
        override fun getDescription(): CharSequence = "host lookup"
    }
}
