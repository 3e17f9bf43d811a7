/*
 * Callbacks the host app implements for login, logout, SDK load and unload, and in-game menu
 * codes.
 */
package com.navercorp.nng.android.sdk

import androidx.annotation.Keep

@Keep
interface NNGCallbackListener {
    fun onNaverLoggedIn()
    fun onNaverLoggedOut()
    fun onSdkDidLoaded()
    fun onSdkDidUnloaded()
    fun onCallInGameMenuCode(inGameMenuCode: String)
}
