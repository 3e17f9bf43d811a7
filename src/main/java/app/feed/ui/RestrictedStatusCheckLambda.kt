/*
 * After a successful check, a restricted user gets an alert with the restriction reason. Anyone
 * else has the popup scheduled through SdkHost.execute. A failed check does nothing.
 */
package app.feed.ui

import android.app.Activity
import android.net.Uri
import app.common.ui.Alerts

class RestrictedStatusCheckLambda(private val activity: Activity, private val requestCode: Int, private val title: String, private val body: String, private val uri: Uri) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        if (success) {
            val loggedInUserInfo  = SdkHost.user
            // A missing user counts as unrestricted and goes on to the popup.
            if (loggedInUserInfo != null && loggedInUserInfo.restricted) {
                Alerts.show(activity,
                    "현재 활동제한 상태입니다.\n활동제한 기간동안 해당라운지에서 글쓰기와 댓글쓰기, 채팅 등의 활동을 하실 수 없습니다.",
                    SdkHost.user?.restrictStatus?.reason, null)
            } else {
                SdkHost.execute(ShowPopupAfterCheckLambda(activity, requestCode, title, body, uri))
            }
        }
    }
}
