/*
 * Creates a new PopupDialog bound to the activity on every call, ignoring the container.
 */
package app.popup.ui

import android.widget.FrameLayout
import app.popup.PopupDialog

class StackViewFactory(
        val activity: PopupActivity
) : Function1<FrameLayout, BaseStackView> {
    override fun invoke(container: FrameLayout): BaseStackView =
            PopupDialog(activity)
}
