/*
 * The screen side of the camera engine. CameraController calls these to reshape the UI for photo
 * or video mode, to report captures and recordings, and to run the resolution picker.
 */
package camera

import android.graphics.Bitmap
import android.net.Uri
import app.model.ResolutionOption

/**
 * What the camera engine (preview.CameraController) tells its screen.
 */
interface CameraEventListener {
    /**
     * Receives true in video mode, since bindCamera passes !isPhotoMode.
     */
    fun updatePreviewConstraints(isVideoMode: Boolean)

    /** A recording has started. */
    fun onCameraStarted()

    /** The photo for an image capture intent without an output Uri. */
    fun onBitmapCaptured(bitmap: Bitmap)
    /**
     * The tap's position in the preview view's own pixel coordinates.
     */
    fun drawFocusCircle(x: Float, y: Float)

    /** A recording has ended. */
    fun resetPhotoUi()
    fun onMediaSaved(uri: Uri)
    fun showVideoRecordingUi()
    fun showPhotoUi()
    fun animateShutter()
    fun onCameraReady()
    fun setFlashVisible(visible: Boolean)
    /**
     * The position of the chosen option in the list handed to showResolutionPicker.
     */
    fun onIndexSelected(index: Int)
    fun onResolutionSelected(resolutionOption: ResolutionOption)
    fun showResolutionPicker(
        selectedResolution: ResolutionOption,
        resolutions: List<ResolutionOption>,
        isVideo: Boolean,
        isFrontFacing: Boolean,
        onSelect: (ResolutionOption, Boolean) -> Unit
    )
    fun onCaptureStarted()
    fun onCameraSwitched(isFront: Boolean)
    fun onRecordingStateChanged(isRecording: Boolean)
    /**
     * Called on every recording status event with the time recorded so far, in nanoseconds.
     */
    fun onRecordingTick(durationNanos: Long)
}
