package app.sdk

import android.content.Context
import app.sdk.config.SdkConfig

/**
 * Holds the application context and the SDK configuration. Both are set by the SDK's caller.
 */
class AppContextHolder {
    companion object {
        var context: Context? = null
        lateinit var config: SdkConfig
    }
}
