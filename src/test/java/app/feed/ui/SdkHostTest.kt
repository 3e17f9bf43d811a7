/*
 * Checks SdkHost.Popups.showPopup and the stack of pages in the PopupDialog it creates. showPopup
 * initialises CurrentScreen and installs a listener that records the SDK loaded and unloaded
 * callbacks. It then shows a page built by the lambda on a fresh activity and drains the main
 * looper so the dialog is on screen. It returns the dialog read from SdkHost.dialog, together with
 * the page. tearDown clears the shared dialog and listener.
 */
package app.feed.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.feed.ui.widget.page.EditablePage
import app.popup.ui.AttachViewAction
import app.popup.ui.PopupDialog
import app.util.CurrentScreen
import com.navercorp.nng.android.sdk.NNGCallbackListener
import com.navercorp.nng.android.sdk.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkHostTest {
    private val events = ArrayList<String>()

    private fun showPopup(): Pair<PopupDialog, EditablePage> {
        CurrentScreen.initInstance(RuntimeEnvironment.getApplication())
        SdkHost.listener = object : NNGCallbackListener {
            override fun onNaverLoggedIn() {}
            override fun onNaverLoggedOut() {}
            override fun onSdkDidLoaded() { events.add("loaded") }
            override fun onSdkDidUnloaded() { events.add("unloaded") }
            override fun onCallInGameMenuCode(inGameMenuCode: String) {}
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        lateinit var page: EditablePage
        // The lambda keeps the page it builds so the test can compare it with the dialog's
        // content.
        SdkHost.Popups.showPopup(activity, 7) { EditablePage(activity).also { page = it } }
        shadowOf(Looper.getMainLooper()).idle()
        return Pair(SdkHost.dialog as PopupDialog, page)
    }

    @After
    fun tearDown() {
        SdkHost.dialog = null
        SdkHost.listener = null
    }

    @Test
    fun showPopupShowsDialogWithPageAndClosesThroughDispatcher() {
        val (dialog, page) = showPopup()
        assertTrue(dialog.isShowing)
        assertSame(page, (dialog.getContentView() as ViewGroup).getChildAt(0))
        // The dialog hands its own keyboard detector to the page, and that detector is active
        // while the dialog shows.
        assertSame(dialog.getKeyboardDetector(), page.keyboardDetector)
        assertTrue(dialog.getKeyboardDetector().isShowing)
        assertEquals(listOf("loaded"), events)

        // Closing through the close button dismisses the dialog, stops the detector and reports
        // unloaded once, after loaded.
        dialog.findViewById<View>(R.id.close_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(dialog.getKeyboardDetector().isShowing)
        assertEquals(listOf("loaded", "unloaded"), events)
    }

    @Test
    fun pushedPageHidesThePageUnderItUntilBackOrDismissTopPopup() {
        val (dialog, page) = showPopup()
        val content = dialog.getContentView() as ViewGroup
        // Each round pushes a replacement page through the dispatcher and then pops it with one of
        // the two back routes. Both routes must restore the first page and hide the back button
        // without closing the dialog.
        for (back in listOf(dialog::onBackPressed, dialog::dismissTopPopup)) {
            dialog.dispatcher.push { t ->
                t.pendingActions.add(AttachViewAction(ReplacePopupLambda(dialog.hostActivity!!)(dialog), content, t))
            }
            assertEquals(View.VISIBLE, dialog.getBackButton().visibility)
            assertEquals(listOf(View.GONE, View.VISIBLE), listOf(page.visibility, content.getChildAt(1).visibility))

            back()
            assertEquals(1, content.childCount)
            assertEquals(View.VISIBLE, page.visibility)
            assertEquals(View.GONE, dialog.getBackButton().visibility)
            assertTrue(dialog.isShowing)
        }

        // With only the first page left, dismissTopPopup closes the whole dialog.
        dialog.dismissTopPopup()
        assertFalse(dialog.isShowing)
        assertFalse(dialog.getKeyboardDetector().isShowing)
    }
}
