package app.common.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

object Alerts {
    /**
     * An alert with one OK button.
     */
    fun show(activity: Activity, title: String?, message: String?, onOk: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, onOk)
            .show()
    }
}
