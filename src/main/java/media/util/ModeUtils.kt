package media.util

import androidx.camera.core.CameraSelector

/**
 * Only the front camera maps to 0. Every other value maps to 1.
 */
fun CameraSelector.toFlag(): Int =
    when (this) {
        CameraSelector.DEFAULT_FRONT_CAMERA -> 0
        else -> 1
    }
