/*
 * Forwards each call to the matching helper in extensions, for callers that don't use extension
 * syntax. isShown goes to isViewVisible, not to View.isShown.
 */
package utils

import android.view.View
import extensions.hide
import extensions.invisible
import extensions.isViewVisible
import extensions.setVisible
import extensions.show

/** The gallery's call form of the shared view helpers (extensions.*). */
object ViewVisibility {
    fun hide(view: View) = view.hide()
    fun show(view: View) = view.show()
    fun invisible(view: View) = view.invisible()
    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
    fun isShown(view: View) = view.isViewVisible()
}
