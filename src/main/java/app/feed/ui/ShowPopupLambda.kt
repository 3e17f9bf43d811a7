/*
 * Builds the popup's content: an EditablePage for the activity, filled with the stored title, body
 * and image URI.
 */
package app.feed.ui

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import app.feed.ui.widget.page.EditablePage

class ShowPopupLambda(private val activity: Activity, private val title: String, private val body: String, private val uri: Uri) :
    Function1<Dialog, EditablePage?> {
    /**
     * The dialog argument is unused, and the page returned is never null even though the declared
     * type allows it.
     */
    override fun invoke(dialog: Dialog): EditablePage {
        val editablePage = EditablePage(activity)
        editablePage.setTitle(title)
        editablePage.setBody(body)
        editablePage.setImageUri(uri)
        return editablePage
    }
}
