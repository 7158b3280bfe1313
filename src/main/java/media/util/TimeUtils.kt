/*
 * Helpers that format a seconds count as a clock string and translate integer lens and flash
 * settings into CameraX values.
 */
package media.util

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import java.util.Locale

fun formatTime(seconds: Int, showMinutes: Boolean = false): String {
    // Capacity 8 fits "HH:MM:SS"; longer hour counts still grow the builder.
    val builder = StringBuilder(8)
    val hours = seconds / 3600
    val minutes = seconds % 3600 / 60
    val secs = seconds % 60

    // Hours appear only from 3600 seconds: 3725 gives "01:02:05", while 65 gives "01:05", or
    // "00:01:05" with showMinutes.
    if (seconds >= 3600) {
        builder.append(String.format(Locale.getDefault(), "%02d", hours))
            .append(":")
    } else if (showMinutes) {
        builder.append("00:")
    }

    return builder
        .append(String.format(Locale.getDefault(), "%02d", minutes))
        .append(":")
        .append(String.format(Locale.getDefault(), "%02d", secs))
        .toString()
}

fun toCameraSelector(lensFacing: Int): CameraSelector =
    when(lensFacing){
        // Any lens value other than LENS_FACING_FRONT selects the default back camera.
        CameraSelector.LENS_FACING_FRONT -> CameraSelector.DEFAULT_FRONT_CAMERA
        else -> CameraSelector.DEFAULT_BACK_CAMERA
    }

fun toFlashMode(flashState: Int): Int =
    when (flashState) {
        // Both 0 and 3 map to FLASH_MODE_OFF. Any value outside 0..3 throws.
        0 -> ImageCapture.FLASH_MODE_OFF
        1 -> ImageCapture.FLASH_MODE_ON
        2 -> ImageCapture.FLASH_MODE_AUTO
        3 -> ImageCapture.FLASH_MODE_OFF
        else -> throw IllegalArgumentException("Unknown mode: $flashState")
    }
