// Stand-in for the commons library's base settings class, which no registry serves: the app's settings live in one
// SharedPreferences file that subclasses read and write through prefs.
package com.simplemobiletools.commons.helpers

import android.content.Context
import android.content.SharedPreferences

open class BaseConfig(val context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE)

    /** The SD card's document tree uri granted through the system picker ("" = none). */
    var sdTreeUri: String
        get() = prefs.getString("tree_uri_2", "") ?: ""
        set(uri) {
            prefs.edit().putString("tree_uri_2", uri).apply()
        }
}
