package app.popup.ui

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * A stack of pages. Each push runs an action on a new Transaction; the page the transaction ends
 * with becomes the top record and the page under it is hidden until a pop shows it again. The top
 * page is shown when the stack resumes, and a page pushed while it is resumed at once.
 */
class BackStackManager(private val lifecycle: Lifecycle) {
    interface StackListener {
        fun onStackPushed(record: StackRecord, stackSize: Int)

        fun onStackPopped(record: StackRecord, stackSize: Int)

        fun applySystemUiVisibility(dim: Boolean, immersiveMode: Int, navigationBarColor: Int, statusBarColor: Int, flags: Int) {
        }
    }

    class Transaction {
        val pendingActions = ArrayList<() -> Unit>()
        var fragment: BaseStackView? = null
        var tag: String? = null

        fun withTag(tag: String): Transaction {
            this.tag = tag
            return this
        }
    }

    class StackRecord(val fragment: BaseStackView?, val tag: String?)

    val listeners = ArrayList<StackListener>()
    val backStack = ArrayList<StackRecord>()
    private var resumed = false

    fun attach(listener: StackListener) {
        listeners.add(listener)
    }

    fun push(action: (Transaction) -> Unit) {
        val transaction = Transaction()
        action(transaction)
        transaction.pendingActions.forEach { it() }

        val record = StackRecord(transaction.fragment, transaction.tag)
        peekRecord()?.fragment?.visibility = View.GONE
        backStack.add(record)
        if (resumed) record.fragment?.show()
        listeners.forEach { it.onStackPushed(record, backStack.size) }
    }

    fun popTopFragment() {
        val record = backStack.removeAt(backStack.size - 1)
        record.fragment?.let { (it.parent as? ViewGroup)?.removeView(it) }
        peekRecord()?.fragment?.show()
        listeners.forEach { it.onStackPopped(record, backStack.size) }
    }

    fun peekRecord(): StackRecord? = backStack.lastOrNull()

    fun canGoBack(): Boolean = backStack.size > 1

    /**
     * Pops the top page when there is one below it. Returns whether back was consumed.
     */
    fun onBackPressed(): Boolean {
        if (!canGoBack()) return false
        popTopFragment()
        return true
    }

    /**
     * The owner's window is attached: the top page is shown if the lifecycle is resumed.
     */
    fun onAttached(owner: LifecycleOwner) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            peekRecord()?.fragment?.show()
        }
    }

    fun onResume(owner: LifecycleOwner) {
        resumed = true
        peekRecord()?.fragment?.show()
    }

    fun onPause(owner: LifecycleOwner) {
        resumed = false
    }
}
