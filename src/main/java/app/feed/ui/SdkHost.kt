package app.feed.ui

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.popup.ui.AttachViewAction
import app.popup.ui.BaseStackView
import app.popup.ui.ObservableFragment
import app.popup.ui.PopupActivity
import app.popup.ui.PopupDialog
import com.navercorp.nng.android.sdk.NNGCallbackListener
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * What the SDK shares between its screens: the host activity, the popup and the signed-in user.
 */
object SdkHost {
    var activityRef: WeakReference<Activity>? = null
    val activity: Activity?
        get() = activityRef?.get()

    var popupActivity: PopupActivity? = null
    var isForeground = false
    var user: SimpleUser? = null
    var listener: NNGCallbackListener? = null
    var dialog: Dialog? = null

    /**
     * Runs the block on the main thread: at once when already there, else posted.
     */
    fun execute(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Handler(Looper.getMainLooper()).post { block() }
        }
    }

    object AppDispatcher {
        fun dispatch(block: () -> Unit) {
            Handler(Looper.getMainLooper()).post { block() }
        }

        fun setPopupEnabled(on: Boolean) {
            if (on) {
                ShowDialogLambda.INSTANCE()
            } else {
                dialog?.dismiss()
            }
        }
    }

    object Popups {
        /**
         * Adds a fragment to the activity whose lifecycle drives a new PopupDialog. The page the
         * builder gives is pushed on the dialog's stack, and the dialog is shown when the fragment
         * resumes.
         */
        fun showPopup(activity: Activity, requestCode: Int, builder: (Dialog) -> BaseStackView?) {
            val fragmentRef = Ref.ObjectRef<ObservableFragment>()
            val fragment = ObservableFragment()
            fragmentRef.element = fragment

            val popup = PopupDialog(activity, fragment.lifecycle, android.R.style.Theme_Translucent_NoTitleBar)
            fragment.observers.add(popup)
            dialog = popup

            popup.create()
            builder(popup)?.let { page ->
                popup.dispatcher.push { transaction ->
                    page.keyboardDetector = popup.getKeyboardDetector()
                    transaction.pendingActions.add(AttachViewAction(page, popup.getContentView() as ViewGroup, transaction))
                    transaction.withTag(page.tagName)
                }
            }

            fragment.observers.add(PopupLifecycleObserver({ popup.show() }, fragmentRef))
            activity.fragmentManager.beginTransaction().add(fragment, "popup_$requestCode").commit()
        }
    }
}
