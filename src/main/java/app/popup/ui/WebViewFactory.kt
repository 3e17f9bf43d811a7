/*
 * Creates a new WebViewFragment for the activity on every call, so each commit pushes a separate
 * web page.
 */
package app.popup.ui

import android.widget.FrameLayout
import com.navercorp.nng.android.sdk.ui.WebViewFragment

class WebViewFactory(
        val activity: PopupActivity
) : Function1<FrameLayout, WebViewFragment> {
    override fun invoke(container: FrameLayout): WebViewFragment =
            WebViewFragment(activity)
}
