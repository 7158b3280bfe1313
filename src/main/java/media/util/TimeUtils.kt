package media.util

import androidx.camera.core.CameraSelector
import java.util.Locale

fun formatTime(seconds: Int, showMinutes: Boolean = false): String {
    val builder = StringBuilder(8)
    val hours = seconds / 3600
    val minutes = seconds % 3600 / 60
    val secs = seconds % 60

    // Hours appear only from 3600 s. For example, 3725 gives 01:02:05, and 125 gives 02:05, or
    // 00:02:05 with showMinutes.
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

fun toCameraMode(mode: Int): CameraSelector =
    when(mode){
        0 -> CameraSelector.DEFAULT_FRONT_CAMERA
        else -> CameraSelector.DEFAULT_BACK_CAMERA
    }

fun fromCameraMode(mode: Int): Int =
    when (mode) {
        // Both 0 and 3 map to 2. Any value outside 0..3 throws.
        0 -> 2
        1 -> 1
        2 -> 0
        3 -> 2
        else -> throw IllegalArgumentException("Unknown mode: $mode")
    }
