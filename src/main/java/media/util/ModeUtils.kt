/*
 * Turns a CameraSelector into the lens-facing int that CameraController.switchCamera stores as
 * lastUsedCameraLens.
 */
package media.util

import androidx.camera.core.CameraSelector

/**
 * Only the front camera maps to LENS_FACING_FRONT. Every other value maps to LENS_FACING_BACK.
 */
fun CameraSelector.toLensFacing(): Int =
    when (this) {
        CameraSelector.DEFAULT_FRONT_CAMERA -> CameraSelector.LENS_FACING_FRONT
        else -> CameraSelector.LENS_FACING_BACK
    }
