/*
 * Shows the SdkHost dialog when one is set and does nothing when it is null.
 */
package app.feed.ui

class ShowDialogLambda : Function0<Unit> {
    override fun invoke() {
        SdkHost.dialog?.show()
    }

    companion object {
        @JvmField
        val INSTANCE = ShowDialogLambda()
    }
}
