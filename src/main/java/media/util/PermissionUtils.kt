/*
 * Maps the app's integer permission codes to Android manifest permission names and checks whether
 * such a permission is granted. checkPermission resolves a code through getPermissionName, and
 * hasLocationPermission combines codes 22 and 21.
 */
package media.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.simplemobiletools.commons.extensions.hasPermission
import com.simplemobiletools.commons.helpers.isQPlus

/**
 * Returns true when either check passes; checkPermission runs first, so hasPermission(21) is
 * reached only when fine location is not granted.
 */
fun hasLocationPermission(activity: Context): Boolean {
    // Fine location is checked through checkPermission, and coarse location through hasPermission
    // with code 21.
    return checkPermission(activity, 22) || activity.hasPermission(21)
}

fun getPermissionName(context: Context, permission: Int): String {
    // Stays empty for any code outside 1..22, which falls through the else branch.
    var strName = ""
    when (permission) {
        1 -> strName = Manifest.permission.READ_EXTERNAL_STORAGE
        2 -> strName = Manifest.permission.WRITE_EXTERNAL_STORAGE
        3 -> strName = Manifest.permission.CAMERA
        4 -> strName = Manifest.permission.RECORD_AUDIO
        5 -> strName = Manifest.permission.READ_CONTACTS
        6 -> strName = Manifest.permission.WRITE_CONTACTS
        7 -> strName = Manifest.permission.READ_CALENDAR
        8 -> strName = Manifest.permission.WRITE_CALENDAR
        9 -> strName = Manifest.permission.CALL_PHONE
        10 -> strName = Manifest.permission.READ_CALL_LOG
        11 -> strName = Manifest.permission.WRITE_CALL_LOG
        12 -> strName = Manifest.permission.GET_ACCOUNTS
        13 -> strName = Manifest.permission.READ_SMS
        14 -> strName = Manifest.permission.SEND_SMS
        15 -> strName = Manifest.permission.READ_PHONE_STATE
        // Code 16 resolves only from Android 10 (isQPlus). Otherwise it stays empty.
        16 -> if (isQPlus()) strName = Manifest.permission.ACCESS_MEDIA_LOCATION
        // Codes 17 to 20 are returned with no version check, unlike code 16.
        17 -> strName = Manifest.permission.POST_NOTIFICATIONS
        18 -> strName = Manifest.permission.READ_MEDIA_IMAGES
        19 -> strName = Manifest.permission.READ_MEDIA_VIDEO
        20 -> strName = Manifest.permission.READ_MEDIA_AUDIO
        21 -> strName = Manifest.permission.ACCESS_COARSE_LOCATION
        22 -> strName = Manifest.permission.ACCESS_FINE_LOCATION
        else -> {}
    }
    return strName
}

fun checkPermission(context: Context, permission: Int): Boolean {
    // For example, code 3 resolves to CAMERA, and the result is true only when checkSelfPermission
    // reports PERMISSION_GRANTED for it.
    val permissionName = getPermissionName(context, permission)
    // An empty name from an unknown code is passed to checkSelfPermission unchanged.
    return ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED
}
