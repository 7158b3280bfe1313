/*
 * Runtime check of the device's Android version for media deletion.
 */
package platform

import android.os.Build

object SdkVersion {
    /** Android 11 (R) or later: deleting another app's media needs the system's consent dialog. */
    fun isAndroidR() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
