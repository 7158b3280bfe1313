/*
 * Each test calls one helper directly, using the application context where settings are needed,
 * and compares its output with fixed values.
 */
package camera

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ZoomState
import app.camera.CameraHelper
import app.camera.ZoomRatioCalculator
import media.util.FileUtils
import media.util.formatTime
import media.util.toCameraSelector
import media.util.toFlashMode
import media.util.toLensFacing
import options.TimerMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the camera jobs rest on: timer, flash and lens mapping, zoom, resolution choice, file naming. */
@RunWith(RobolectricTestRunner::class)
class CameraRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun timerDurationsAndFlashStatesMapToTheCapture() {
        // Timer modes in declaration order give 0, 3 and 10 seconds, in milliseconds.
        assertEquals(listOf(0L, 3000L, 10000L), TimerMode.values().map { it.duration() })
        // Flash states 0 to 3 map to off, on, auto and then off again, so the last state captures
        // with no flash.
        assertEquals(
            listOf(ImageCapture.FLASH_MODE_OFF, ImageCapture.FLASH_MODE_ON, ImageCapture.FLASH_MODE_AUTO, ImageCapture.FLASH_MODE_OFF),
            (0..3).map { toFlashMode(it) }
        )
        assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, toCameraSelector(0))
        // Index 0 is the front camera, and converting back gives the same index for both 0 and 1.
        assertEquals(listOf(0, 1), listOf(0, 1).map { toCameraSelector(it).toLensFacing() })
    }

    @Test
    fun pinchZoomIsDoubledAndClampedToTheCameraRange() {
        val zoom = object : ZoomState {
            override val zoomRatio = 2f
            override val maxZoomRatio = 4f
            override val minZoomRatio = 1f
        }
        val calculator = ZoomRatioCalculator()
        // From a current ratio of 2, a pinch scale of 1.1 gives 2.4, more than the plain product
        // 2.2.
        assertEquals(2.4f, calculator.computeZoomRatio(zoom, 1.1f), 0.001f)
        // Scale 3 overshoots and 0.2 undershoots, so the results stop at the max 4 and the min 1.
        assertEquals(4f, calculator.computeZoomRatio(zoom, 3f), 0f)
        assertEquals(1f, calculator.computeZoomRatio(zoom, 0.2f), 0f)
    }

    @Test
    fun resolutionChoiceIsKeptPerLensAndMode() {
        // The four lens and mode slots are stored in the shared settings, and they are kept apart.
        // A slot that was never stored reads 0.
        val helper = CameraHelper(FileUtils.getDatabase(app))
        helper.storeIndex(isPhoto = true, isFront = false, index = 2)
        helper.storeIndex(isPhoto = false, isFront = true, index = 1)
        assertEquals(2, helper.pickIndex(true, false))
        assertEquals(0, helper.pickIndex(true, true))
        assertEquals(1, helper.pickIndex(false, true))
        assertEquals(0, helper.pickIndex(false, false))
    }

    @Test
    fun mediaFilesAreNamedByKindAndTime() {
        // A name is a prefix, eight digits, an underscore, six digits and the extension.
        assertTrue(FileUtils.createFileName(app, true).matches(Regex("IMG_\\d{8}_\\d{6}\\.jpg")))
        assertTrue(FileUtils.createFileName(app, false).matches(Regex("VID_\\d{8}_\\d{6}\\.mp4")))
        val path = FileUtils.createFilePath(app, true)
        assertTrue(path.startsWith(FileUtils.getDatabase(app).savePhotoPath + "/IMG_"))
        // 3725 s is 1 h 2 min 5 s, and 125 s is 2 min 5 s. Both calls print the hours field.
        assertEquals("01:02:05", formatTime(3725, false))
        assertEquals("00:02:05", formatTime(125, true))
    }
}
