/*
 * Ignores the dialog it receives and returns a new PopupDialog for the stored activity.
 */
package app.feed.ui

import android.app.Activity
import android.app.Dialog
import app.popup.PopupDialog

class ReplacePopupLambda(private val activity: Activity) : Function1<Dialog, PopupDialog> {
    override fun invoke(dialog: Dialog): PopupDialog {
        return PopupDialog(activity)
    }
}
