/*
 * The kinds of content a popup can hold.
 */
package app.popup.ui

enum class PopupType {
    LIST, WEB, UNKNOWN
}
