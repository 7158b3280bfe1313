// Stand-in for the commons library's Context extensions file, which no registry serves:
// L/M = showErrorToast, d = the base settings, B = hasPermission(permission id).
package ee

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import fe.PreferencesBase
import media.util.getPermissionName

object g_2 {
    fun L(context: Context, exception: Exception) = ToastUtils.showErrorToast(context, exception)

    fun M(context: Context, msg: String) = ToastUtils.showErrorToast(context, msg)

    fun d(context: Context): PreferencesBase = PreferencesBase(context)

    fun B(context: Context, permId: Int): Boolean =
        ContextCompat.checkSelfPermission(context, getPermissionName(context, permId)) ==
            PackageManager.PERMISSION_GRANTED
}
