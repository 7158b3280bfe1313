// Stand-in for CameraX (androidx.camera.core Camera, CameraControl, CameraInfo, ZoomState,
// FocusMeteringAction, MeteringPoint): the members the app calls, answered by the stand-in camera
// in androidx.camera.lifecycle.BoundCamera. CameraX hands back a ListenableFuture from the control
// calls; the app reads none, and that library is not on the compile path here, so they return
// nothing.
package androidx.camera.core

import androidx.lifecycle.LiveData

interface Camera {
    val cameraControl: CameraControl
    val cameraInfo: CameraInfo
}

interface CameraControl {
    /** A ratio out of the camera's range fails, as in CameraX: the zoom stays unchanged. */
    fun setZoomRatio(ratio: Float)
    /** Fails on a camera without a flash unit. */
    fun enableTorch(torch: Boolean)
    fun startFocusAndMetering(action: FocusMeteringAction)
}

interface CameraInfo {
    val zoomState: LiveData<ZoomState>
    val cameraState: LiveData<CameraState>
    val torchState: LiveData<Int>
    val lensFacing: Int
    fun hasFlashUnit(): Boolean
}

interface ZoomState {
    val zoomRatio: Float
    val maxZoomRatio: Float
    val minZoomRatio: Float
}

/** A point of the preview, x and y from 0 to 1. */
class MeteringPoint internal constructor(val x: Float, val y: Float)

open class MeteringPointFactory(private val width: () -> Int, private val height: () -> Int) {
    fun createPoint(x: Float, y: Float) =
        MeteringPoint(x / width().coerceAtLeast(1), y / height().coerceAtLeast(1))
}

/**
 * Holds a single point with no metering modes, whereas CameraX's action keeps separate point lists
 * for AF, AE and AWB.
 */
class FocusMeteringAction private constructor(val meteringPoint: MeteringPoint) {
    class Builder(private val point: MeteringPoint) {
        fun build() = FocusMeteringAction(point)
    }
}
