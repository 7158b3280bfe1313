/*
 * Gives the device a fixed identifier derived from ANDROID_ID, without using the raw value itself.
 */
package consent

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

object DeviceIds {
    /** This device's id as the consent SDK's test-device list takes it: the MD5 of ANDROID_ID, upper-case hex. */
    @SuppressLint("HardwareIds")
    fun hashedId(context: Context): String {
        // A null ANDROID_ID is hashed as no bytes rather than failing.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        // %02X pads each byte to two hex digits, so the 16-byte digest always gives 32 characters.
        return MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
            .joinToString("") { "%02X".format(it) }
    }
}
