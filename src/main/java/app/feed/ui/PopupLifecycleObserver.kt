/*
 * On every resume, passes the fragment held in the shared reference to the callback; all other
 * lifecycle events are ignored. Reading dialog.element at resume time lets the reference be filled
 * after this observer is built.
 */
package app.feed.ui

import android.app.Fragment
import androidx.lifecycle.LifecycleOwner
import app.popup.ui.LifecycleListener
import app.popup.ui.ObservableFragment
import kotlin.jvm.internal.Ref

class PopupLifecycleObserver(private val callback: (Fragment) -> Unit, private val dialog: Ref.ObjectRef<ObservableFragment>) : LifecycleListener {
    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onStart(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
        callback(dialog.element)
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }
}
