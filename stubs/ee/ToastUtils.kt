// Stand-in for the commons library's toast helpers (toast, showErrorToast), which no registry serves.
package ee

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    /** Shows the string [id]; [length] 1 = Toast.LENGTH_LONG, else short. Safe off the main thread. */
    fun showToast(context: Context, id: Int, length: Int = Toast.LENGTH_SHORT) {
        showToast(context, context.getString(id), length)
    }

    fun showToast(context: Context, msg: String, length: Int = Toast.LENGTH_SHORT) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.applicationContext, msg, length).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context.applicationContext, msg, length).show() }
        }
    }

    fun showErrorToast(context: Context, exception: Exception) {
        showErrorToast(context, exception.toString())
    }

    fun showErrorToast(context: Context, msg: String) {
        showToast(context, "Error: $msg", Toast.LENGTH_LONG)
    }
}
