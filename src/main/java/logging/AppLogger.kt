/*
 * Sends a message to logcat at debug level under the caller's tag.
 */
package logging

import android.util.Log

object AppLogger {
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
