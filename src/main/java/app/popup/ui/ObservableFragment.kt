/*
 * A platform Fragment that mirrors its own callbacks into a LifecycleRegistry and into a plain
 * list of LifecycleListener observers. On the way up, the registry advances before observers are
 * called. On the way down, observers are called before the registry drops, and onDestroy empties
 * the list afterwards. Activity results go to an attached file uploader. Permission results whose
 * request code is in PermissionRequest's registry go to PermissionDispatcher; the rest take the
 * Fragment default.
 */
package app.popup.ui

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.feed.ui.SdkHost
import app.util.PermissionDispatcher
import app.util.PermissionRequest

class ObservableFragment : Fragment(), LifecycleOwner {
    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    /**
     * Iterated live by forEach, so listeners must not add or remove entries during a callback. A
     * listener added after onCreate never receives onCreate.
     */
    val observers =
        ArrayList<LifecycleListener>()

    var fileUploader: PermissionDispatcher.FileUploader? = null

    fun attachFileUploader(fileUploader: PermissionDispatcher.FileUploader) {
        this.fileUploader = fileUploader
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every activity result goes to the uploader when one is attached; without one, results
        // are dropped here.
        fileUploader?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

        observers.forEach {
            it.onCreate(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        observers.forEach {
            it.onDestroy(this)
        }

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        observers.clear()
    }

    override fun onPause() {
        super.onPause()

        observers.forEach {
            it.onPause(this)
        }

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // only request codes registered as permission requests are handled here
        val requests = PermissionRequest.Registry.registry
        // Copies every value out of the registry by index so they can be searched by request code.
        val registered = ArrayList<PermissionRequest>()
        for (index in 0 until requests.size()) {
            registered.add(requests.valueAt(index))
        }

        // A code with no matching registered request falls through to the Fragment default
        // handling.
        if (registered.any { requestCode == it.requestCode }) {
            // Requires SdkHost.activity to be set. Otherwise `!!` throws.
            PermissionDispatcher.handleResult(
                SdkHost.activity!!, requestCode, grantResults
            )
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        observers.forEach {
            it.onResume(this)
        }
    }

    override fun onStart() {
        super.onStart()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)

        observers.forEach {
            it.onStart(this)
        }
    }

    override fun onStop() {
        super.onStop()

        observers.forEach {
            it.onStop(this)
        }

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }
}
