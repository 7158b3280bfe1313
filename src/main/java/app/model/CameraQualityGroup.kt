package app.model

import androidx.camera.core.CameraSelector
import video.VideoQuality

/** The video qualities one camera supports. */
data class CameraQualityGroup(val cameraSelector: CameraSelector, val qualities: List<VideoQuality>)
