package com.navercorp.nng.android.sdk.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.popup.ui.BaseStackView

/**
 * A bar under the popup frame's buttons, shown or hidden with the page it follows.
 */
class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), BaseStackView.PagerCallback {
    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrolled(index: Int, position: Float, offsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSized(width: Int, height: Int) {
    }

    override fun onVisibilityChanged(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }
}
