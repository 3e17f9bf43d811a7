/*
 * Checks that UriChangeObserver hands only non-null URIs to its handler. The observer is given a
 * handler on the main looper.
 */
package app.util.permission

import android.net.Uri
import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UriChangeObserverTest {
    @Test
    fun passesOnlyNonNullUris() {
        val seen = ArrayList<Uri>()
        val observer = UriChangeObserver(object : UriChangeHandler {
            override fun onUriChanged(uri: Uri) { seen.add(uri) }
        }, Handler(Looper.getMainLooper()))
        val uri = Uri.parse("content://media/external/images/media")
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        resolver.registerContentObserver(uri, true, observer)

        resolver.notifyChange(uri, null)
        // The real notification carries the URI, while this direct call passes null. After the
        // looper drains, only the first URI has arrived.
        observer.dispatchChange(false, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(uri), seen)
    }
}
