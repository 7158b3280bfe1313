package constants

import android.os.Build

/** Android 8.1 (API 27) or later. */
fun isOMr1OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1

/** Android 13 (API 33) or later. */
fun isTiramisuOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

/** Whether settings hides its save-location row: shown on every version, as location is saved on all. */
fun isLocationHidden(): Boolean = false
