package app.camera

import androidx.appcompat.app.b_2
import androidx.camera.lifecycle.i_2
import c0.CameraSelector
import c1.c0_2
import c1.z_2
import ee.ToastUtils
import media.util.FileUtils
import media.util.QualityMapper
import xd.CameraQualityGroup
import xd.VideoQuality

class ResolutionSelector(private val activity: b_2) {

    private val cameraList: MutableList<CameraQualityGroup> = mutableListOf()
    private val cameraSettings = CameraSettings(FileUtils.getDatabase(activity))

    fun loadSupportedQualities(cameraProvider: i_2) {
        // Loads only while the list is empty. Once any group is added, later calls do nothing.
        if (cameraList.isEmpty()) {
            for (cameraSelector in cameraSelectors) {
                cameraProvider.h()
                val camera = cameraProvider.e(activity, cameraSelector)
                try {
                    // A failure for one selector shows a toast, and the loop moves on to the next
                    // selector.
                    val hasBackCamera = cameraProvider.f(cameraSelector)
                    if (hasBackCamera) {
                        val qualityLevelList = c0_2.i(camera.d())
                        cameraList += CameraQualityGroup(
                            cameraSelector,
                            qualityLevelList.filter { it in supportedQualities }.map {
                                    resQuality -> QualityMapper.toQualityLevel(resQuality)
                            }
                        )
                    }
                } catch (e: Exception) {
                    ToastUtils.showErrorToast(activity, e)
                }
            }
        }
    }

    /**
     * Combines the qualities of every group with this selector, sorted by descending sortOrder.
     */
    fun getResolutionsFor(cameraSelector: CameraSelector) = cameraList
        .filter { it.cameraSelector == cameraSelector }
        .flatMap { it.qualities }
        .sortedWith(QualityComparator())

    fun getDefaultResolution(cameraSelector: CameraSelector): VideoQuality {
        // A negative stored index is clamped to 0. An index past the end, or an empty list, falls
        // back to HD.
        val resIndex = cameraSettings.getResolutionIndex(
            false, cameraSelector == CameraSelector.c
        ).coerceAtLeast(0)
        return (getResolutionsFor(cameraSelector).getOrNull(resIndex)) ?: VideoQuality.HD
    }

    companion object {
        private val supportedQualities = listOf(
            z_2.d,
            z_2.c,
            z_2.b,
            z_2.a
        )
        /**
         * Selectors are checked in this order, d before c.
         */
        private val cameraSelectors = arrayOf(CameraSelector.d, CameraSelector.c)
    }

    class QualityComparator : Comparator<VideoQuality> {
        override fun compare(o1: VideoQuality, o2: VideoQuality): Int {
            // The arguments are swapped to sort in descending order. For example, sortOrder 3
            // sorts before 1.
            return compareValues(o2.sortOrder, o1.sortOrder)
        }
    }
}
