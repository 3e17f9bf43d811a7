package app.common.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

object Alerts {
    /**
     * An alert with one OK button. The title heads the message, since an alert's title is cut off
     * after two lines.
     */
    fun show(activity: Activity, title: String?, message: String?, onOk: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(activity)
            .setMessage(listOfNotNull(title, message).joinToString("\n\n"))
            .setPositiveButton(android.R.string.ok, onOk)
            .show()
    }
}
