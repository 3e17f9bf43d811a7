/*
 * Holds web-view settings behind private setters, so callers can set values only through Builder.
 * Builder wraps one instance, and each setter returns the builder for chaining. build returns that
 * same instance, so builder calls made after build still change the object already returned.
 */
package com.caltato.webview

import android.graphics.Color
import java.io.Serializable

/**
 * How a web view is laid out. Position, size and margins are in pixels and are applied only with
 * the POPUP style. It travels to the view in a Bundle, hence Serializable.
 */
class GpmWebViewConfiguration private constructor() : Serializable {
    /**
     * Defaults: full screen, no cookies or cache cleared, a visible white navigation bar with back
     * and forward buttons, a single window, and no title or user agent.
     */
    var style = GpmWebViewStyle.FULLSCREEN; private set
    var isClearCookie = false; private set
    var isClearCache = false; private set
    var isNavigationBarVisible = true; private set
    var navigationBarColor = Color.WHITE; private set
    var title: String? = null; private set
    var isBackButtonVisible = true; private set
    var isForwardButtonVisible = true; private set
    var supportMultipleWindows = false; private set
    var userAgentString: String? = null; private set
    /**
     * Each has flag marks whether the numbers after it were set; while a flag is false, its
     * numbers stay 0.
     */
    var hasPosition = false; private set
    var positionX = 0; private set
    var positionY = 0; private set
    var hasSize = false; private set
    var sizeWidth = 0; private set
    var sizeHeight = 0; private set
    var hasMargins = false; private set
    var marginsLeft = 0; private set
    var marginsTop = 0; private set
    var marginsRight = 0; private set
    var marginsBottom = 0; private set

    class Builder {
        /**
         * The one instance that every setter writes to and that build returns.
         */
        private val c = GpmWebViewConfiguration()

        fun style(style: GpmWebViewStyle) = apply { c.style = style }
        fun isClearCookie(clear: Boolean) = apply { c.isClearCookie = clear }
        fun isClearCache(clear: Boolean) = apply { c.isClearCache = clear }
        fun isNavigationBarVisible(visible: Boolean) = apply { c.isNavigationBarVisible = visible }
        fun navigationBarColor(color: Int) = apply { c.navigationBarColor = color }
        fun title(title: String?) = apply { c.title = title }
        fun isBackButtonVisible(visible: Boolean) = apply { c.isBackButtonVisible = visible }
        fun isForwardButtonVisible(visible: Boolean) = apply { c.isForwardButtonVisible = visible }
        fun supportMultipleWindows(support: Boolean) = apply { c.supportMultipleWindows = support }
        fun userAgentString(userAgent: String?) = apply { c.userAgentString = userAgent }
        fun hasPosition(has: Boolean) = apply { c.hasPosition = has }
        fun positionX(x: Int) = apply { c.positionX = x }
        fun positionY(y: Int) = apply { c.positionY = y }
        fun hasSize(has: Boolean) = apply { c.hasSize = has }
        fun sizeWidth(width: Int) = apply { c.sizeWidth = width }
        fun sizeHeight(height: Int) = apply { c.sizeHeight = height }
        fun hasMargins(has: Boolean) = apply { c.hasMargins = has }
        fun marginsLeft(left: Int) = apply { c.marginsLeft = left }
        fun marginsTop(top: Int) = apply { c.marginsTop = top }
        fun marginsRight(right: Int) = apply { c.marginsRight = right }
        fun marginsBottom(bottom: Int) = apply { c.marginsBottom = bottom }

        fun build() = c
    }
}
