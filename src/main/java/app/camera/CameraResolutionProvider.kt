package app.camera

import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import app.model.CameraInfo
import app.model.Resolution
import com.simplemobiletools.commons.extensions.showErrorToast
import media.util.FileUtils

class CameraResolutionProvider(private val activity: AppCompatActivity) {
    private val cameraManager: CameraManager =
        activity.getSystemService(AppCompatActivity.CAMERA_SERVICE) as CameraManager
    private val cameraInfos = mutableListOf<CameraInfo>()
    private val cameraHelper = CameraHelper(FileUtils.getDatabase(activity))

    /**
     * Picks the tallest resolution that passes isBestFit(false) and marks it as the default.
     * Returns null if none passes or the camera was never loaded.
     */
    fun findDefaultResolution(cameraSelector: CameraSelector): Resolution? {
        return cameraInfos.filter { (selector, _) -> selector == cameraSelector }
            // Merge and sort all resolutions
            .map { (_, resolutions) -> resolutions }
            .flatten()
            .sortedWith(ResolutionHeightComparator())
            // Find the first resolution that's a best fit
            .firstOrNull { it.isBestFit(false) }
            // Mark the resolution as the default
            ?.copy(default = true)
    }

    fun getSupportedResolutions(cameraSelector: CameraSelector): List<Resolution> {
        // findDefaultResolution always marks its result with default = true, so the filter below calls
        // isBestFit(true).
        val defaultResolution = findDefaultResolution(cameraSelector) ?: return mutableListOf() // No possible match

        // The default resolution should always be first
        return listOf(defaultResolution) +

                // Remaining possible options
                cameraInfos.filter { (selector, _) -> selector == cameraSelector }
                    // Merge and sort all resolutions
                    .map { (_, resolutions) -> resolutions }
                    .flatten()
                    .sortedWith(ResolutionWidthComparator())
                    // One of each aspect ratio
                    .distinctBy { it.aspectRatio(activity) }
                    // Order by the aspect ratio's first value, descending
                    .sortedWith { i, j ->
                        compareValues(
                            j.aspectRatio(activity).split(":").firstOrNull()?.toIntOrNull(),
                            i.aspectRatio(activity).split(":").firstOrNull()?.toIntOrNull()
                        )
                    }
                    // Only ones with best fit
                    .filter { it.isBestFit(defaultResolution.default) }
    }

    fun getBestResolution(cameraSelector: CameraSelector): Resolution? {
        val resolutionPossibilities = getSupportedResolutions(cameraSelector)
        val front = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
        // Clamps an out-of-range pick to the list ends: with 3 entries, 7 becomes 2 and -1 becomes
        // 0. An empty list, as for a missing or unloaded camera, gives null.
        val index = cameraHelper.pickIndex(true, front)
            .coerceAtMost(resolutionPossibilities.lastIndex)
            .coerceAtLeast(0)
        return resolutionPossibilities.getOrNull(index)
    }

    @Throws(CameraAccessException::class)
    fun loadCameras() {
        // Runs only once. Later calls reuse the first result, even if it was partial.
        if (cameraInfos.isNotEmpty()) return // Already retrieved

        for (id in cameraManager.cameraIdList) {
            // A camera that throws is reported by a toast and skipped, and the remaining cameras
            // are still read.
            try {
                // Get the camera characteristics
                val characteristics = cameraManager.getCameraCharacteristics(id)

                // Determine the lens facing
                val lensFacing =
                    characteristics.get(CameraCharacteristics.LENS_FACING) ?: continue

                // Check whether the camera is one we want to list
                if (lensFacing !in lensFacings) continue

                // Check the map for supported resolutions
                val streamConfigurationMap =
                    characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                        ?: continue

                // Get all supported sizes
                val supportedResolutions =
                    streamConfigurationMap.getOutputSizes(ImageFormat.JPEG).map {
                        Resolution(it.width, it.height)
                    }

                // Add the camera info
                cameraInfos.add(
                    CameraInfo(
                        selector = lensFacingToSelector(lensFacing),
                        resolutions = supportedResolutions
                    )
                )
            } catch (e: Exception) {
                activity.showErrorToast(e)
            }
        }
    }

    fun lensFacingToSelector(lensFacing: Int): CameraSelector {
        // Any facing other than front maps to the back camera. Only front and back reach this
        // point from loadCameras.
        return if (lensFacing == CameraMetadata.LENS_FACING_FRONT) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
    }

    /**
     * Sorts in descending order, tallest first.
     */
    private class ResolutionHeightComparator : Comparator<Resolution> {
        override fun compare(i: Resolution, j: Resolution) = compareValues(j.height, i.height)
    }

    /**
     * Sorts in descending order, widest first.
     */
    private class ResolutionWidthComparator : Comparator<Resolution> {
        override fun compare(i: Resolution, j: Resolution) = compareValues(j.width, i.width)
    }

    companion object {
        private val lensFacings = arrayOf(
            CameraMetadata.LENS_FACING_FRONT, CameraMetadata.LENS_FACING_BACK
        )
    }
}
