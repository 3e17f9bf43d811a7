package app.util

import android.content.Context
import android.net.ConnectivityManager
import app.sdk.AppContextHolder

/**
 * Tells whether the active network is connected.
 */
object NetworkMonitor {
    /**
     * Checks with the context held by AppContextHolder.
     */
    fun isConnected(): Boolean = checkConnection(AppContextHolder.context!!)

    @Suppress("DEPRECATION")
    fun checkConnection(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
