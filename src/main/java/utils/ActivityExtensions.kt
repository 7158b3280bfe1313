/*
 * Finds the height by resource name at run time, so a platform without that resource gives 0.
 */
package utils

import android.app.Activity

/** The system navigation bar's height in px (the platform's navigation_bar_height), 0 if unknown. */
val Activity.navigationBarHeight: Int
    get() {
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
