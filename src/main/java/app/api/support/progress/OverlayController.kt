package app.api.support.progress

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * Shows one progress indicator at a time over an activity.
 */
object OverlayController {
    private var dialog: Dialog? = null

    fun show(activity: Activity, cancelable: Boolean, onCancel: DialogInterface.OnCancelListener?) {
        hide()
        val overlay = Dialog(activity)
        overlay.requestWindowFeature(Window.FEATURE_NO_TITLE)
        overlay.setContentView(ProgressBar(activity))
        overlay.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        overlay.setCancelable(cancelable)
        overlay.setOnCancelListener(onCancel)
        overlay.show()
        dialog = overlay
    }

    /**
     * Removes the indicator. Does nothing when none is shown.
     */
    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
