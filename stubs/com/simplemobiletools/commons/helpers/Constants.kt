// Stand-in for the commons library's SDK version helpers, which no registry serves.
package com.simplemobiletools.commons.helpers

import android.os.Build

/** Android 10 (API 29) or later. */
fun isQPlus(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
