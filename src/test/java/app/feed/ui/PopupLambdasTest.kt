/*
 * Exercises the popup lambdas on a Robolectric activity whose controller is kept so its lifecycle
 * can be driven. RestrictedStatusCheckLambda runs through check, which then drains the main looper
 * so that any alert or popup it posts is shown before the assertions. SdkHost.user and
 * SdkHost.dialog are shared state that tearDown clears.
 */
package app.feed.ui

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.feed.ui.widget.page.EditablePage
import app.popup.ui.ObservableFragment
import app.util.CurrentScreen
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import kotlin.jvm.internal.Ref
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PopupLambdasTest {
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    /**
     * A resource URI for a drawable in this package, so the popup's ImageView has a real image to
     * load.
     */
    private val image = Uri.parse("android.resource://${activity.packageName}/${R.drawable.ico_bottom_sheet_close}")

    @After
    fun tearDown() {
        SdkHost.user = null
        SdkHost.dialog = null
    }

    private fun check(success: Boolean) {
        RestrictedStatusCheckLambda(activity, 3, "Title", "Body", image).invoke(success)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun restrictedStatusCheckDecidesBetweenAlertAndPopup() {
        SdkHost.user = SimpleUser(true, SimpleUser.RestrictStatus("spam"))
        // A false result shows neither an alert nor a popup, even for a restricted user.
        check(false)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(SdkHost.dialog)

        // With true and a restricted user, an alert appears whose message ends with the
        // restriction text "spam" after a blank line. No popup dialog is set.
        check(true)
        val alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(alert.message.startsWith("현재 활동제한 상태입니다.\n") && alert.message.endsWith("하실 수 없습니다.\n\nspam"))
        assertNull(SdkHost.dialog)

        // An unrestricted user gets the popup instead. CurrentScreen must be initialised first,
        // and the page's first three children hold the title, the image and the body.
        SdkHost.user = SimpleUser(false, null)
        CurrentScreen.initInstance(activity)
        check(true)
        val dialog = SdkHost.dialog!!
        assertTrue(dialog.isShowing)
        val page = dialog.findViewById<ViewGroup>(R.id.content_view).getChildAt(0) as EditablePage
        val layout = page.getChildAt(0) as LinearLayout
        assertEquals("Title", (layout.getChildAt(0) as EditText).text.toString())
        assertNotNull((layout.getChildAt(1) as ImageView).drawable)
        assertEquals("Body", (layout.getChildAt(2) as EditText).text.toString())
    }

    @Test
    fun smallLambdas() {
        SdkHost.dialog = Dialog(activity)
        ShowDialogLambda.INSTANCE()
        assertTrue(SdkHost.dialog!!.isShowing)

        val fragment = ObservableFragment()
        val resumed = ArrayList<Any>()
        // The observer reaches the fragment through a Ref. The fragment resumes once when the add
        // is committed and again after pause, so the callback receives the fragment twice.
        fragment.observers.add(PopupLifecycleObserver({ resumed.add(it) }, Ref.ObjectRef<ObservableFragment>().apply { element = fragment }))
        activity.fragmentManager.beginTransaction().add(fragment, "f").commit()
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().resume()
        assertEquals(listOf(fragment, fragment), resumed)
    }
}
