package app.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Answers permission results of the requests in PermissionRequest.Registry.
 */
object PermissionDispatcher {
    interface FileUploader {
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    /**
     * Shows the request's grant message when every permission was granted, else its deny message.
     */
    fun handleResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        val request = PermissionRequest.Registry.registry.get(requestCode)
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        val message = activity.getString(if (granted) request.grantMessage else request.denyMessage)
        ToastUtil.showToast(ToastUtil.INSTANCE, message, 0, 2)
    }
}
