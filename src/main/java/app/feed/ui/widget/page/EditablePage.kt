/*
 * Builds a stack page in code: a title field, an image and a body field stacked vertically, with
 * the body taking the remaining height. It is meant to be pushed on a page stack, as
 * SdkHost.Popups.showPopup does, and it names the body as the view its keyboard detector anchors
 * on.
 */
package app.feed.ui.widget.page

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.popup.ui.BaseStackView

/**
 * A page with an editable title, an image and an editable body. The body reaches down to the
 * keyboard while it is open.
 */
class EditablePage(activity: Activity) : BaseStackView(activity) {
    private val titleView = EditText(activity)
    private val imageView = ImageView(activity)
    private val bodyView = EditText(activity)
    private val layout = LinearLayout(activity)

    init {
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layout.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layout.addView(bodyView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The layout is added with the base class's layout params.
        addView(layout, createLayoutParams())
    }

    /**
     * BaseStackView's keyboard handling works from this view, so it follows the body field, not
     * the title.
     */
    override val anchorViewUsingByKeyboardDetector: View?
        get() = bodyView

    fun setTitle(title: String) {
        titleView.setText(title)
    }

    fun setBody(body: String) {
        bodyView.setText(body)
    }

    fun setImageUri(uri: Uri) {
        imageView.setImageURI(uri)
    }

    /**
     * Nothing is set up here, because every view is already made in the constructor.
     */
    override fun onInitialize(savedInstanceState: Bundle?) {
    }

    /**
     * Returns the layout built in init instead of inflating a new view.
     */
    override fun createView(layoutInflater: LayoutInflater): View? = layout
}
