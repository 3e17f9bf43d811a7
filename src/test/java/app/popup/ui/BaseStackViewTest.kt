/*
 * Tests behaviour shared by stack pages, using PopupDialog and EditablePage on a set-up activity.
 * attach makes a page the activity's content and drains the main looper, so the attach callbacks
 * have run before the assertions.
 */
package app.popup.ui

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import app.feed.ui.widget.page.EditablePage
import app.popup.PopupDialog
import app.util.KeyboardDetector
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseStackViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun attach(page: BaseStackView) {
        activity.setContentView(page)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun argumentIsDeliveredOnAttachOrAtOnce() {
        var activations = 0
        val argument = object : BaseStackView.Activatable {
            override fun onActivate() { activations++ }
        }
        val page = PopupDialog(activity)
        // Before the page is attached the argument is only stored. Attaching delivers it once, and
        // after that each call activates it at once.
        page.deliverOrStore(argument)
        assertEquals(0, activations)
        attach(page)
        assertEquals(1, activations)
        page.deliverOrStore(argument)
        assertEquals(2, activations)
    }

    @Test
    fun keyboardResizesAnchor() {
        val page = EditablePage(activity)
        page.keyboardDetector = KeyboardDetector()
        attach(page)
        // Collecting first shows that the listener is still reachable, since listeners holds
        // references that get() could return null for.
        System.gc()
        val listener = page.keyboardDetector!!.listeners.single().get()!!
        val anchor = page.anchorViewUsingByKeyboardDetector!!
        val top = IntArray(2).also { anchor.getLocationInWindow(it) }[1]

        listener.onKeyboardVisibilityChanged(true, 1000, 1900, 0, 0)
        // A keyboard whose top is at 1000 shrinks the anchor to end there: its height becomes 1000
        // minus the anchor's top in the window. Hiding the keyboard restores MATCH_PARENT.
        assertEquals(1000 - top, anchor.layoutParams.height)
        listener.onKeyboardVisibilityChanged(false, 1900, 1900, 0, 0)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, anchor.layoutParams.height)
    }

    @Test
    fun savedStateKeepsSuperState() {
        val states = SparseArray<Parcelable>()
        // Both views use id 5, so they share one entry in the array, and the second view reads
        // back what the first saved, including the parent state under bundle_super.
        PopupDialog(activity).apply { id = 5 }.saveHierarchyState(states)
        val restored = PopupDialog(activity).apply { id = 5 }
        restored.restoreHierarchyState(states)
        assertNotNull((restored.savedInstanceState as Bundle).getParcelable<Parcelable>("bundle_super"))
    }
}
