// Stand-in for the commons library's SDK version helpers, which no registry serves.
package fe

import android.os.Build

object d_2 {
    /** isQPlus: Android 10 (API 29) or later. */
    fun o(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
