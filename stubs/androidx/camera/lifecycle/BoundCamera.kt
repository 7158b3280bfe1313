// Part of the CameraX stand-in: the camera a ProcessCameraProvider binds. It opens the host's
// camera2 device, reports its state as CameraX does (a device taken by another client ends in
// ERROR_CAMERA_IN_USE), and answers zoom, torch and focus from the camera's characteristics.
package androidx.camera.lifecycle

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.graphics.ImageFormat
import android.os.Handler
import android.os.Looper
import android.util.Size
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class BoundCamera internal constructor(
    val context: Context,
    private val cameraManager: CameraManager,
    val cameraId: String,
    override val lensFacing: Int
) : Camera, CameraControl, CameraInfo {

    internal val useCases = mutableListOf<UseCase>()
    private val characteristics = cameraManager.getCameraCharacteristics(cameraId)
    private var device: CameraDevice? = null
    /**
     * The range is always 1 up to the maximum digital zoom; CameraX reads the zoom ratio range on
     * newer devices, where the minimum can fall below 1.
     */
    private val maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f

    private data class Zoom(
        override val zoomRatio: Float,
        override val maxZoomRatio: Float,
        override val minZoomRatio: Float
    ) : ZoomState

    override val cameraControl: CameraControl get() = this
    override val cameraInfo: CameraInfo get() = this
    override val zoomState = MutableLiveData<ZoomState>(Zoom(1f, maxZoom, 1f))
    override val cameraState = MutableLiveData(CameraState.create(CameraState.Type.OPENING))
    override val torchState = MutableLiveData(0)

    init {
        try {
            cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    device = camera
                    cameraState.postValue(CameraState.create(CameraState.Type.OPEN))
                }

                // CameraX takes a disconnect as the camera being taken by another client.
                override fun onDisconnected(camera: CameraDevice) = onError(camera, ERROR_CAMERA_IN_USE)

                override fun onError(camera: CameraDevice, error: Int) {
                    val code = when (error) {
                        ERROR_CAMERA_IN_USE -> CameraState.ERROR_CAMERA_IN_USE
                        ERROR_MAX_CAMERAS_IN_USE -> CameraState.ERROR_MAX_CAMERAS_IN_USE
                        ERROR_CAMERA_DISABLED -> CameraState.ERROR_CAMERA_DISABLED
                        else -> CameraState.ERROR_CAMERA_FATAL_ERROR
                    }
                    close()
                    cameraState.postValue(CameraState.create(CameraState.Type.CLOSED, CameraState.StateError.create(code)))
                }
            }, Handler(Looper.getMainLooper()))
        } catch (e: SecurityException) {
            cameraState.postValue(CameraState.create(
                CameraState.Type.CLOSED, CameraState.StateError.create(CameraState.ERROR_CAMERA_DISABLED, e)
            ))
        }
    }

    internal fun close() {
        device?.close()
        device = null
        useCases.forEach { it.camera = null }
        useCases.clear()
    }

    override fun hasFlashUnit() = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true

    /** The largest JPEG size the camera reports, else VGA. */
    internal fun largestJpegSize(): Size = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        ?.getOutputSizes(ImageFormat.JPEG)?.maxByOrNull { it.width * it.height } ?: Size(640, 480)

    override fun setZoomRatio(ratio: Float) {
        if (ratio in 1f..maxZoom) zoomState.value = Zoom(ratio, maxZoom, 1f)
    }

    override fun enableTorch(torch: Boolean) {
        if (!hasFlashUnit()) return
        cameraManager.setTorchMode(cameraId, torch)
        torchState.value = if (torch) 1 else 0
    }

    /** The stand-in device has no lens to move: focus is always sharp. */
    override fun startFocusAndMetering(action: FocusMeteringAction) = Unit
}
