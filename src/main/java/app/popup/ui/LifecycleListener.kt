package app.popup.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A lifecycle observer that hosts forward their callbacks to by hand.
 */
interface LifecycleListener : DefaultLifecycleObserver {
    // Abstract here, so BaseDialog's super.onCreate(Bundle?) resolves to Dialog alone.
    override fun onCreate(owner: LifecycleOwner)
}
