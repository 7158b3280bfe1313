// Stand-in for the commons library's Context extensions (toasts, the base settings, permission checks), which no
// registry serves.
package com.simplemobiletools.commons.extensions

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.simplemobiletools.commons.helpers.BaseConfig
import media.util.checkPermission

val Context.baseConfig: BaseConfig get() = BaseConfig(this)

/** Shows the string [id]. Safe off the main thread. */
fun Context.toast(id: Int, length: Int = Toast.LENGTH_SHORT) {
    toast(getString(id), length)
}

fun Context.toast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(applicationContext, msg, length).show()
    } else {
        Handler(Looper.getMainLooper()).post { Toast.makeText(applicationContext, msg, length).show() }
    }
}

fun Context.showErrorToast(exception: Exception) {
    showErrorToast(exception.toString())
}

fun Context.showErrorToast(msg: String) {
    toast("Error: $msg", Toast.LENGTH_LONG)
}

/** Whether the permission with the app's code [permId] is granted. */
fun Context.hasPermission(permId: Int): Boolean = checkPermission(this, permId)
