/*
 * Asks SdkHost.Popups to show a popup for the activity and request code. ShowPopupLambda builds
 * its content from the stored title, body and URI.
 */
package app.feed.ui

import android.app.Activity
import android.net.Uri

class ShowPopupAfterCheckLambda(private val activity: Activity, private val requestCode: Int, private val title: String, private val body: String, private val uri: Uri) : Function0<Unit> {
    override fun invoke() {
        SdkHost.Popups.showPopup(activity, requestCode, ShowPopupLambda(activity, title, body, uri))
    }
}
