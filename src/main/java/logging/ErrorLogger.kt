/*
 * Logs any throwable at error level, using toString when it has no message.
 */
package logging

import android.util.Log

object ErrorLogger {
    fun log(error: Throwable) {
        Log.e("ErrorLogger", error.message ?: error.toString(), error)
    }
}
