/*
 * Holds the Custom Tab's settings. They can be made only through Builder, which starts with a
 * white navigation bar and passes its color to build.
 */
package com.caltato.webview

import android.graphics.Color

/** Look of the Custom Tab opened by GpmWebView.showSafeBrowsing. */
class GpmSafeBrowsingConfiguration private constructor(val navigationBarColor: Int) {
    class Builder {
        private var navigationBarColor = Color.WHITE

        fun navigationBarColor(color: Int) = apply { navigationBarColor = color }

        fun build() = GpmSafeBrowsingConfiguration(navigationBarColor)
    }
}
