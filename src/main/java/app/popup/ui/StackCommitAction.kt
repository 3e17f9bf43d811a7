/*
 * Applied to a back-stack transaction, it builds a page inside the activity's container and hands
 * it the argument. It connects the page-finished listener for web pages and the activity's
 * indicator as pager callback. It queues an AttachViewAction and tags the transaction with the
 * page's tagName.
 */
package app.popup.ui

import android.widget.FrameLayout
import com.navercorp.nng.android.sdk.ui.WebViewFragment

class StackCommitAction(
        val viewFactory: Function1<FrameLayout, BaseStackView>,
        val activity: PopupActivity,
        val argument: Any?
) : Function1<BackStackManager.Transaction, Unit> {
    override fun invoke(transaction: BackStackManager.Transaction) {
        val parent = activity.containerView
        with(viewFactory.invoke(parent)) {
            // A null argument is not delivered, so nothing is activated on attach.
            argument?.also {
                deliverOrStore(it)
            }

            if (this is WebViewFragment) {
                this.setPageFinishedListener(activity)
            }
            this.attachViewPagerCallback(activity.getIndicator())

            transaction.pendingActions.add(AttachViewAction(this, parent, transaction))

            transaction.withTag(tagName)
        }
    }
}
