// Stand-in for CameraX (androidx.camera.video.Quality and QualitySelector), which no registry here
// serves. A camera supports a quality when one of its output sizes reaches that quality's frame.
package androidx.camera.video

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import androidx.camera.core.CameraInfo
import androidx.camera.lifecycle.BoundCamera

class Quality private constructor(val name: String, val size: Size) {
    override fun toString() = name

    companion object {
        @JvmField val SD = Quality("SD", Size(720, 480))
        @JvmField val HD = Quality("HD", Size(1280, 720))
        @JvmField val FHD = Quality("FHD", Size(1920, 1080))
        @JvmField val UHD = Quality("UHD", Size(3840, 2160))
    }
}

class QualitySelector private constructor(val quality: Quality) {
    companion object {
        @JvmStatic
        fun from(quality: Quality) = QualitySelector(quality)

        /** Highest first, as CameraX lists them. */
        @JvmStatic
        fun getSupportedQualities(cameraInfo: CameraInfo): List<Quality> {
            val camera = cameraInfo as BoundCamera
            val map = camera.context.getSystemService(android.hardware.camera2.CameraManager::class.java)
                .getCameraCharacteristics(camera.cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return emptyList()
            // Qualities follow the camera's JPEG output sizes, while CameraX takes them from the
            // device's video encoder profiles, so the lists can differ.
            val sizes = map.getOutputSizes(ImageFormat.JPEG) ?: return emptyList()
            return listOf(Quality.UHD, Quality.FHD, Quality.HD, Quality.SD).filter { q ->
                sizes.any { it.width >= q.size.width && it.height >= q.size.height }
            }
        }
    }
}
