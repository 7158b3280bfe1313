// Stand-in for the commons library's base settings class (BaseConfig), which no registry serves:
// the app's settings live in one SharedPreferences file that subclasses read and write through prefs.
package fe

import android.content.Context
import android.content.SharedPreferences

open class PreferencesBase(val context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE)

    /** The SD card's document tree uri granted through the system picker ("" = none). */
    val sdTreeUri: String
        get() = prefs.getString("tree_uri_2", "") ?: ""

    /** Sets [sdTreeUri]. */
    fun U(uri: String) {
        prefs.edit().putString("tree_uri_2", uri).apply()
    }
}
