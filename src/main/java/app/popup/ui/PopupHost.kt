package app.popup.ui

import android.app.Activity
import android.view.View

/**
 * A host that can put a view over its frame and take it away again.
 */
interface PopupHost {
    fun clearPopupContainer()

    fun showPopupView(activity: Activity, popupView: View?)
}
