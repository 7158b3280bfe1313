/*
 * Holds a picker entry's id and icon; the action stays private, so select() is the only way to run
 * it.
 */
package app.model

import androidx.annotation.DrawableRes

/**
 * One entry of the resolution picker. [id] is unique within its list; [select] applies the choice.
 */
class ResolutionOption(val id: Int, @DrawableRes val iconRes: Int, private val onSelect: () -> Unit) {
    fun select() = onSelect()
}
