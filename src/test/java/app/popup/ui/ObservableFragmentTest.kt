/*
 * Tests ObservableFragment, which the initialiser adds to a set-up activity before each test. One
 * test checks that lifecycle calls reach the observers in order and that the observers are dropped
 * on destroy. The other checks that permission results are routed by request code through
 * PermissionRequest.Registry, and that activity results reach an attached file uploader. tearDown
 * clears the registry, the shared activity and the context.
 */
package app.popup.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.feed.ui.SdkHost
import app.sdk.AppContextHolder
import app.util.PermissionDispatcher
import app.util.PermissionRequest
import app.util.permission.StoragePermission
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class ObservableFragmentTest {
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val fragment = ObservableFragment()

    init {
        controller.get().fragmentManager.beginTransaction().add(fragment, "f").commit()
    }

    @After
    fun tearDown() {
        PermissionRequest.Registry.registry.clear()
        SdkHost.activityRef = null
        AppContextHolder.context = null
    }

    @Test
    fun forwardsLifecycleToObservers() {
        val events = ArrayList<String>()
        fragment.observers.add(object : LifecycleListener {
            override fun onCreate(owner: LifecycleOwner) { events.add("create") }
            override fun onStart(owner: LifecycleOwner) { events.add("start") }
            override fun onResume(owner: LifecycleOwner) { events.add("resume " + owner.lifecycle.currentState) }
            override fun onPause(owner: LifecycleOwner) { events.add("pause") }
            override fun onStop(owner: LifecycleOwner) { events.add("stop") }
            override fun onDestroy(owner: LifecycleOwner) { events.add("destroy") }
        })
        // Draining the looper runs the committed add. The observer then sees create, start and
        // resume, and the state is already RESUMED inside onResume.
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        assertEquals(listOf("create", "start", "resume RESUMED", "pause", "stop", "destroy"), events)
        assertEquals(Lifecycle.State.DESTROYED, fragment.lifecycle.currentState)
        assertTrue(fragment.observers.isEmpty())
    }

    @Test
    fun routesPermissionAndActivityResults() {
        val activity = controller.get()
        AppContextHolder.context = activity.application
        SdkHost.activityRef = WeakReference(activity)
        // Request code 103 is registered for storage read. The toasts need the application context
        // and the activity set above.
        PermissionRequest.Registry.registry.put(103, StoragePermission.STORAGE_READ)
        val perms = StoragePermission.STORAGE_READ.permissions

        fragment.onRequestPermissionsResult(103, perms, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Storage access was granted.", ShadowToast.getTextOfLatestToast())
        fragment.onRequestPermissionsResult(103, perms, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Storage access was denied.", ShadowToast.getTextOfLatestToast())
        // The unregistered code 5 shows no toast, so the count stays at the two shown for code
        // 103.
        fragment.onRequestPermissionsResult(5, perms, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(2, ShadowToast.shownToastCount())

        var result: Triple<Int, Int, Intent?>? = null
        fragment.attachFileUploader(object : PermissionDispatcher.FileUploader {
            override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                result = Triple(requestCode, resultCode, data)
            }
        })
        val data = Intent("picked")
        // The uploader receives the request code, the result code and the intent unchanged.
        fragment.onActivityResult(9, Activity.RESULT_OK, data)
        assertEquals(Triple(9, Activity.RESULT_OK, data), result)
    }
}
