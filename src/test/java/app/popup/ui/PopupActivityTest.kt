/*
 * Starts PopupActivity with TYPE and URL extras and checks the page it shows, its back and close
 * navigation, its popup layer and the SdkHost state it sets. start builds and sets up the
 * activity, then drains the main looper so the first page is in containerView.
 */
package app.popup.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.feed.ui.SdkHost
import app.popup.PopupDialog
import app.popup.web.PopupLayer
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopupActivityTest {
    private val url = "https://example.com/feed"

    private fun start(type: String) = Robolectric.buildActivity(
        PopupActivity::class.java,
        Intent().putExtra("TYPE", type).putExtra("URL", url)
    ).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun typeChoosesThePage() {
        // Type "web" puts a WebViewFragment first, and its WebView has loaded the URL.
        val web = start("web").get().containerView.getChildAt(0) as WebViewFragment
        assertEquals(url, shadowOf(web.getChildAt(0) as WebView).lastLoadedUrl)

        assertTrue(start("list").get().containerView.getChildAt(0) is PopupDialog)

        // Only the lower-case types are recognised, so "WEB" leaves the container empty.
        assertEquals(0, start("WEB").get().containerView.childCount)
    }

    @Test
    fun navigationFollowsTheStack() {
        val activity = start("web").get()
        val back = activity.findViewById<View>(R.id.back_btn)
        val webView = (activity.containerView.getChildAt(0) as WebViewFragment).getChildAt(0) as WebView
        assertEquals(View.GONE, back.visibility)

        // The indicator follows canGoBack as it reads at onPageFinished.
        shadowOf(webView).setCanGoBack(true)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(View.VISIBLE, activity.getIndicator().visibility)
        shadowOf(webView).setCanGoBack(false)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(View.GONE, activity.getIndicator().visibility)

        // Pushing a page hides the page below it and shows the back button. The back button then
        // pops it, and a back press with one page left finishes the activity.
        activity.getViewStackManager().push(StackCommitAction(StackViewFactory(activity), activity, null))
        assertEquals(2, activity.containerView.childCount)
        assertEquals(View.VISIBLE, back.visibility)
        val page = activity.containerView.getChildAt(0)
        assertEquals(View.GONE, page.visibility)

        back.performClick()
        assertEquals(1, activity.containerView.childCount)
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(View.GONE, back.visibility)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        val other = start("list").get()
        other.findViewById<View>(R.id.close_btn).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun popupViewAndDestroy() {
        val controller = start("list")
        val activity = controller.get()
        val root = activity.findViewById<ViewGroup>(R.id.root)
        val view = View(activity)
        // The root has four children. The popup view goes into a fifth, a PopupLayer container,
        // which clearPopupContainer removes while detaching the view.
        activity.showPopupView(activity, view)
        assertTrue(view.parent is PopupLayer.Container)
        assertEquals(5, root.childCount)
        activity.clearPopupContainer()
        assertNull(view.parent)
        assertEquals(4, root.childCount)

        assertSame(activity, SdkHost.popupActivity)
        assertSame(activity, SdkHost.activity)
        assertTrue(SdkHost.isForeground)
        // Destroying the activity clears SdkHost's activity references and its foreground flag.
        controller.pause().stop().destroy()
        assertNull(SdkHost.popupActivity)
        assertNull(SdkHost.activity)
        assertFalse(SdkHost.isForeground)
    }
}
