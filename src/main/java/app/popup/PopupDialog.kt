/*
 * A stack page whose only content is an empty FrameLayout, made and added in the constructor and
 * returned by createView.
 */
package app.popup

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.popup.ui.BaseStackView

/**
 * The LIST page: an empty content container.
 */
class PopupDialog(activity: Activity) : BaseStackView(activity) {
    private val container = FrameLayout(activity)

    init {
        addView(container, createLayoutParams())
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
    }

    override fun createView(layoutInflater: LayoutInflater): View? = container
}
