package app.model

import androidx.camera.core.CameraSelector

/** The photo sizes one camera reports. */
data class CameraInfo(val selector: CameraSelector, val resolutions: List<Resolution>)
