/*
 * Finds which of four video qualities each default camera supports by briefly binding each camera
 * to the activity. It then serves those lists sorted and picks a default by a stored index.
 * Results are kept in cameraList, so loading must run before the lookups return anything.
 */
package app.camera

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import com.simplemobiletools.commons.extensions.showErrorToast
import media.util.FileUtils
import media.util.QualityMapper
import app.model.CameraQualityGroup
import video.VideoQuality

class ResolutionSelector(private val activity: AppCompatActivity) {

    private val cameraList: MutableList<CameraQualityGroup> = mutableListOf()
    private val cameraSettings = CameraHelper(FileUtils.getDatabase(activity))

    fun loadSupportedQualities(cameraProvider: ProcessCameraProvider) {
        // Loads only while the list is empty; if no camera was added, a later call tries again.
        if (cameraList.isEmpty()) {
            for (cameraSelector in cameraSelectors) {
                // Each camera is bound with no use cases just to read its info, after unbinding
                // the previous one; the last camera bound stays bound. A failure shows a toast and
                // moves on to the next selector.
                cameraProvider.unbindAll()
                try {
                    if (cameraProvider.hasCamera(cameraSelector)) {
                        val camera = cameraProvider.bindToLifecycle(activity, cameraSelector)
                        val qualityLevelList = QualitySelector.getSupportedQualities(camera.cameraInfo)
                        cameraList += CameraQualityGroup(
                            cameraSelector,
                            qualityLevelList.filter { it in supportedQualities }.map {
                                    resQuality -> QualityMapper.toQualityLevel(resQuality)
                            }
                        )
                    }
                } catch (e: Exception) {
                    activity.showErrorToast(e)
                }
            }
        }
    }

    fun getResolutionsFor(cameraSelector: CameraSelector) = cameraList
        .filter { it.cameraSelector == cameraSelector }
        .flatMap { it.qualities }
        .sortedWith(QualityComparator())

    fun getDefaultResolution(cameraSelector: CameraSelector): VideoQuality {
        // A negative index is clamped to 0, and an index past the end, or an empty list, falls
        // back to HD; e.g. index 4 with three qualities gives HD.
        val resIndex = cameraSettings.pickIndex(
            false, cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
        ).coerceAtLeast(0)
        return (getResolutionsFor(cameraSelector).getOrNull(resIndex)) ?: VideoQuality.HD
    }

    companion object {
        private val supportedQualities = listOf(
            Quality.UHD,
            Quality.FHD,
            Quality.HD,
            Quality.SD
        )
        /**
         * Selectors are checked in this order, back before front.
         */
        private val cameraSelectors = arrayOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)
    }

    class QualityComparator : Comparator<VideoQuality> {
        override fun compare(o1: VideoQuality, o2: VideoQuality): Int {
            // The arguments are swapped, so a higher sortOrder comes first.
            return compareValues(o2.sortOrder, o1.sortOrder)
        }
    }
}
