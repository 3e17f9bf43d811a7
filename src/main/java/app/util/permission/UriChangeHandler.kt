package app.util.permission

import android.net.Uri

/**
 * Told of each changed Uri that UriChangeObserver sees.
 */
interface UriChangeHandler {
    fun onUriChanged(uri: Uri)
}
