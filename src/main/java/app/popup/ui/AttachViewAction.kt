package app.popup.ui

import android.view.ViewGroup

/**
 * Adds the page to the container and makes it the transaction's page.
 */
class AttachViewAction(
        val view: BaseStackView,
        val container: ViewGroup,
        val transaction: BackStackManager.Transaction
) : Function0<Unit> {
    override fun invoke() {
        view.parentView = container
        container.addView(view, view.createLayoutParams())
        transaction.fragment = view
    }
}
