/*
 * Owns the CameraX session for the camera screen. Once ProcessCameraProvider is ready, it binds a
 * preview and exactly one use case: an ImageCapture in photo mode or a Recorder-backed
 * VideoCapture in video mode. It rebinds whenever the mode, lens or resolution changes. Output
 * goes to the capture intent's Uri when there is one, through MediaStore when the save folder lies
 * on shared storage on Android 10+, and otherwise to a file path from FileUtils. Preferences are
 * read at each bind or capture, so a change applies at the next one, and every outcome goes to the
 * listener, with errors going through errorNotifier.
 */
package preview

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileDescriptorOutputOptions
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.camera.CameraErrorNotifier
import app.camera.CameraHelper
import app.camera.CameraResolutionProvider
import app.camera.ImageDecoder
import app.camera.ResolutionSelector
import app.camera.ZoomRatioCalculator
import app.model.Resolution
import app.model.ResolutionOption
import app.resources.DrawableIds
import camera.CameraEventListener
import enums.CaptureMode
import kotlinx.coroutines.launch
import media.util.FileUtils
import media.util.LocationHelper
import media.util.QualityMapper
import media.util.toCameraSelector
import media.util.toFlashMode
import media.util.toLensFacing
import utils.CountdownBeeper
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The camera engine behind the camera screen: binds the chosen lens in photo or video mode, takes
 * photos and recordings into the chosen folder (or the capture intent's output), and reports to
 * its [listener].
 */
class CameraController(
    private val activity: AppCompatActivity,
    private val previewView: PreviewView,
    private val listener: CameraEventListener,
    private val beeper: CountdownBeeper,
    private val outputUri: Uri?,
    private val isMediaIntent: Boolean,
    private var isPhotoMode: Boolean,
    lifecycle: Lifecycle,
    private val lifecycleOwner: LifecycleOwner,
    private val resolutionSelector: ResolutionSelector,
    private val resolutionProvider: CameraResolutionProvider,
    private val errorNotifier: CameraErrorNotifier,
    private val zoomCalculator: ZoomRatioCalculator,
    private val locationHelper: LocationHelper
) {
    private val prefs = FileUtils.getDatabase(activity)
    /**
     * Keeps the chosen resolution index per mode and lens, written by storeIndex and read by
     * pickIndex.
     */
    private val cameraHelper = CameraHelper(prefs)
    /**
     * Capture and recording callbacks run here, so the listener gets them on the main thread.
     */
    private val mainExecutor = ContextCompat.getMainExecutor(activity)
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    /**
     * At most one of imageCapture and videoCapture is non-null, because each builder clears the
     * other to match the single bound use case.
     */
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture<Recorder>? = null
    /**
     * Non-null from the start of a recording until its Finalize event; while it is set, mode, lens
     * and resolution changes are refused.
     */
    private var recording: Recording? = null
    /**
     * Starts on the lens that switchCamera saved; bindCamera may still fall back if that lens is
     * missing.
     */
    private var cameraSelector = toCameraSelector(prefs.lastUsedCameraLens)
    /**
     * Kept so that an ImageCapture built later still gets the last rotation set.
     */
    private var rotation = 0

    /**
     * Compared with the default front selector, which is the only front value this class assigns.
     */
    private val isFront get() = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA

    init {
        setupTouch()
        // When the lifecycle is destroyed, a running recording is stopped and location updates
        // end.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                recording?.stop()
                locationHelper.stopUpdates()
            }
        })
        // Everything that needs the provider waits here. Earlier bindCamera calls return at once,
        // and the bind at the end applies whatever mode and lens were set in the meantime.
        lifecycle.coroutineScope.launch {
            val provider = ProcessCameraProvider.awaitInstance(activity)
            cameraProvider = provider
            resolutionSelector.loadSupportedQualities(provider)
            // A failure loading the camera list is ignored, so the camera still binds.
            runCatching { resolutionProvider.loadCameras() }
            // Location updates start only when saving location is on, since capture reads
            // locationHelper.location only under that same setting.
            if (prefs.savePhotoVideoLocation) locationHelper.startUpdates()
            bindCamera()
        }
    }

    /** True in photo mode. */
    fun isInPhotoMode() = isPhotoMode

    fun setPhotoMode() = setMode(true)

    fun setVideoMode() = setMode(false)

    private fun setMode(photo: Boolean) {
        // Refused while recording, because bindCamera unbinds every use case.
        if (recording != null) return
        isPhotoMode = photo
        // Only a normal launch stores the mode in initPhotoMode; a capture intent's choice is kept
        // out of the preferences.
        if (!isMediaIntent) prefs.initPhotoMode = photo
        bindCamera()
    }

    fun switchCamera() {
        if (recording != null) return
        // Toggles between the two default selectors. The saved lens is written before binding,
        // even if bindCamera then falls back.
        cameraSelector = if (isFront) CameraSelector.DEFAULT_BACK_CAMERA else CameraSelector.DEFAULT_FRONT_CAMERA
        prefs.lastUsedCameraLens = cameraSelector.toLensFacing()
        bindCamera()
        // Reported after binding, so isFront reflects any fallback bindCamera made.
        listener.onCameraSwitched(isFront)
    }

    /** The capture's target rotation (Surface.ROTATION_*). */
    fun setRotation(rotation: Int) {
        this.rotation = rotation
        // Applied at once only to a live ImageCapture; in video mode just the stored value
        // changes.
        imageCapture?.targetRotation = rotation
    }

    /** The app's flash state: 0 off, 1 on, 2 auto, 3 always on (the torch). */
    fun setFlashMode(state: Int) {
        imageCapture?.flashMode = toFlashMode(state)
        // Only state 3 lights the torch, so any other state, including leaving 3, turns it off.
        camera?.cameraControl?.enableTorch(state == 3)
    }

    /** Zooms to [ratio], clamped to the camera's range. */
    fun setZoom(ratio: Float) {
        val camera = camera ?: return
        val zoom = camera.cameraInfo.zoomState.value ?: return
        // With a range of 1.0 to 8.0, a request of 10 zooms to 8.0 and a request of 0.5 zooms to
        // 1.0.
        camera.cameraControl.setZoomRatio(ratio.coerceIn(zoom.minZoomRatio, zoom.maxZoomRatio))
    }

    private fun bindCamera() {
        // Returns silently until the provider is ready; init binds once it is.
        val provider = cameraProvider ?: return
        // A missing lens falls back to the back camera, then the front one; with neither, the
        // fatal camera error is shown and nothing is bound. The fallback lens isn't saved.
        if (!provider.hasCamera(cameraSelector)) {
            cameraSelector = listOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)
                .firstOrNull { provider.hasCamera(it) } ?: return showUnavailable()
        }
        val preview = Preview.Builder().build().apply { setSurfaceProvider(previewView.surfaceProvider) }
        // Building the use case also sets imageCapture or videoCapture and clears the other.
        val useCase: UseCase = if (isPhotoMode) buildImageCapture() else buildVideoCapture()
        // The old camera's state observer goes first, so errors from the camera being replaced
        // aren't reported after the switch.
        camera?.cameraInfo?.cameraState?.removeObservers(lifecycleOwner)
        // Unbinding everything makes each bind a full replacement of the previous session.
        provider.unbindAll()
        // Any exception from binding is reported as the fatal camera error rather than thrown.
        val camera = try {
            provider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, useCase)
        } catch (e: Exception) {
            return showUnavailable()
        }
        this.camera = camera
        camera.cameraInfo.cameraState.observe(lifecycleOwner) { state ->
            state.error?.let { errorNotifier.showCameraError(it) }
        }
        // Flash and torch are applied after binding, because enableTorch works through the bound
        // camera's control.
        setFlashMode(prefs.flashlightState)
        listener.setFlashVisible(camera.cameraInfo.hasFlashUnit())
        listener.updatePreviewConstraints(!isPhotoMode)
        if (isPhotoMode) listener.showPhotoUi() else listener.showVideoRecordingUi()
        // onCameraReady is sent last, after the flash and mode callbacks.
        listener.onCameraReady()
    }

    /**
     * Wraps a fatal StateError, so a missing or unbindable camera reaches the same notifier as
     * runtime camera errors.
     */
    private fun showUnavailable() =
        errorNotifier.showCameraError(CameraState.StateError.create(CameraState.ERROR_CAMERA_FATAL_ERROR))

    private fun buildImageCapture() = ImageCapture.Builder()
        .setCaptureMode(
            if (prefs.captureMode == CaptureMode.MAXIMIZE_QUALITY) ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY
            else ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY
        )
        .setFlashMode(toFlashMode(prefs.flashlightState))
        .setJpegQuality(prefs.photoQuality)
        .apply {
            // Without a best resolution from the provider for this lens, no target is set and
            // CameraX picks its own.
            resolutionProvider.getBestResolution(cameraSelector)?.let { setTargetResolution(Size(it.width, it.height)) }
        }
        .build().also {
            // Applies the rotation stored by setRotation, since this instance may be built after
            // it was set.
            it.targetRotation = rotation
            imageCapture = it
            videoCapture = null
        }

    private fun buildVideoCapture(): VideoCapture<Recorder> {
        // The quality is whatever resolutionSelector.getDefaultResolution returns for this lens,
        // mapped by QualityMapper, with no other quality allowed.
        val quality = QualityMapper.toResolution(resolutionSelector.getDefaultResolution(cameraSelector))
        val recorder = Recorder.Builder().setQualitySelector(QualitySelector.from(quality)).build()
        return VideoCapture.withOutput(recorder).also {
            videoCapture = it
            imageCapture = null
        }
    }

    /** The shared storage that holds DCIM. */
    private val sharedStorage get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).parentFile!!

    /** MediaStore takes the media when the chosen folder is on the shared storage (Android 10+). */
    private fun useMediaStore() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            File(prefs.savePhotoPath).startsWith(sharedStorage)

    /**
     * Called only when useMediaStore() holds, so the folder lies under sharedStorage; with
     * /storage/emulated/0 as that parent, /storage/emulated/0/DCIM/Camera gives the relative path
     * DCIM/Camera.
     */
    private fun mediaValues(isPhoto: Boolean) = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, FileUtils.createFileName(activity, isPhoto))
        put(MediaStore.MediaColumns.MIME_TYPE, if (isPhoto) "image/jpeg" else "video/mp4")
        put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            File(prefs.savePhotoPath).relativeTo(sharedStorage).path
        )
        // Location is written into the row only for videos; photos carry it through
        // ImageCapture.Metadata in startCapture.
        if (!isPhoto && prefs.savePhotoVideoLocation) locationHelper.location?.let {
            @Suppress("DEPRECATION")
            put(MediaStore.Video.VideoColumns.LATITUDE, it.latitude)
            @Suppress("DEPRECATION")
            put(MediaStore.Video.VideoColumns.LONGITUDE, it.longitude)
        }
    }

    /** Takes a photo; an image capture intent without an output gets the bitmap. */
    fun startCapture() {
        // Returns outside photo mode, since only a photo bind sets imageCapture.
        val imageCapture = imageCapture ?: return
        // Receives the JPEG only in the case of an intent without an output; otherwise it stays
        // empty.
        val jpeg = ByteArrayOutputStream()
        // The known target of a stream output, whose result carries no saved Uri; it stays null
        // for MediaStore and in-memory captures.
        var fileUri: Uri? = null
        // Any exception while opening the target is reported as a file I/O photo error, and no
        // photo is taken.
        val builder = try {
            when {
                // The order matters. An intent without an output Uri captures into memory, an
                // intent with one writes there, and only a normal launch uses the save folder.
                isMediaIntent && outputUri == null -> ImageCapture.OutputFileOptions.Builder(jpeg)
                isMediaIntent -> {
                    fileUri = outputUri
                    // outputUri is non-null here because the branch above handled null.
                    ImageCapture.OutputFileOptions.Builder(activity.contentResolver.openOutputStream(outputUri!!)!!)
                }
                useMediaStore() -> ImageCapture.OutputFileOptions.Builder(
                    activity.contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValues(true)
                )
                else -> {
                    val path = FileUtils.createFilePath(activity, true)
                    // An empty path, or a stream that can't be opened, shows the storage error and
                    // takes no photo.
                    val out = path.takeIf { it.isNotEmpty() }?.let { FileUtils.openOutputStream(activity, it, "image/jpeg") }
                        ?: return errorNotifier.showStorageError()
                    fileUri = Uri.fromFile(File(path))
                    ImageCapture.OutputFileOptions.Builder(out)
                }
            }
        } catch (e: Exception) {
            return errorNotifier.showPhotoError(ImageCapture.ERROR_FILE_IO)
        }
        val metadata = ImageCapture.Metadata().apply {
            // The image is mirrored only for the front camera with flipPhotos on.
            isReversedHorizontal = isFront && prefs.flipPhotos
            // locationHelper.location may be null, in which case no location is attached.
            if (prefs.savePhotoVideoLocation) location = locationHelper.location
        }
        // UI and sound feedback come before takePicture, so they happen at once rather than when
        // the image is written.
        listener.onCaptureStarted()
        if (prefs.sound) beeper.shutter(true)
        listener.animateShutter()
        imageCapture.takePicture(builder.setMetadata(metadata).build(), mainExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // savedUri is set for MediaStore outputs and null for stream outputs, which
                    // fall back to fileUri; a null result means the in-memory case.
                    val uri = outputFileResults.savedUri ?: fileUri
                    if (uri != null) {
                        listener.onMediaSaved(uri)
                    } else {
                        // If decoding fails, no bitmap is delivered.
                        ImageDecoder.decodeSampled(jpeg.toByteArray())?.let { listener.onBitmapCaptured(it) }
                    }
                    // Sent after success and, below, after errors, so the screen learns when every
                    // capture ends.
                    listener.onCameraReady()
                }

                override fun onError(exception: ImageCaptureException) {
                    errorNotifier.showPhotoError(exception.imageCaptureError)
                    listener.onCameraReady()
                }
            })
    }

    /** Starts a recording, or stops the running one. */
    fun toggleRecording() {
        // A call during a recording stops it, and the Finalize event later clears recording.
        recording?.let {
            it.stop()
            return
        }
        // Returns outside video mode, since only a video bind sets videoCapture.
        val videoCapture = videoCapture ?: return
        val options = when {
            // Same order as for photos: an intent's output first, then MediaStore, then a plain
            // file.
            isMediaIntent && outputUri != null -> FileDescriptorOutputOptions.Builder(
                activity.contentResolver.openFileDescriptor(outputUri, "w")!!
            ).build()
            useMediaStore() -> MediaStoreOutputOptions.Builder(
                activity.contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            ).setContentValues(mediaValues(false)).build()
            else -> {
                val path = FileUtils.createFilePath(activity, false)
                // An empty path shows the storage error and starts no recording.
                if (path.isEmpty()) return errorNotifier.showStorageError()
                FileOutputOptions.Builder(File(path)).build()
            }
        }
        val pending = videoCapture.output.prepareRecording(activity, options)
        // Audio is recorded only when RECORD_AUDIO is already granted; otherwise the video has no
        // sound.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        ) pending.withAudioEnabled()
        // Events arrive on the main executor. recording is set here, at the start, so mode and
        // lens changes stay blocked until Finalize.
        recording = pending.start(mainExecutor) { event ->
            when (event) {
                is VideoRecordEvent.Start -> {
                    if (prefs.sound) beeper.shutter(false)
                    listener.onCameraStarted()
                    listener.onRecordingStateChanged(true)
                }
                is VideoRecordEvent.Status -> listener.onRecordingTick(event.recordingStats.recordedDurationNanos)
                is VideoRecordEvent.Finalize -> {
                    // Cleared first, so the controller accepts mode and lens changes again by the
                    // time the listener reacts.
                    recording = null
                    listener.resetPhotoUi()
                    listener.onRecordingStateChanged(false)
                    // A Finalize with an error still resets the UI above, so the screen leaves
                    // recording mode either way.
                    if (event.hasError()) {
                        errorNotifier.showVideoError(event.error)
                    } else {
                        // An intent with an output reports that Uri; otherwise it is the
                        // Recorder's output Uri.
                        listener.onMediaSaved(if (isMediaIntent && outputUri != null) outputUri else event.outputResults.outputUri)
                    }
                }
            }
        }
    }

    /** Opens the resolution picker for the current lens and mode; the choice is stored and bound. */
    fun changeResolution() {
        // Refused while recording, since choosing an option rebinds.
        if (recording != null) return
        // Mode and lens are captured now, so an option stores its index under the mode and lens
        // the picker opened for, even if they change before it runs.
        val isPhoto = isPhotoMode
        val front = isFront
        // Photo entries get one aspect-ratio icon per supported resolution; video entries take
        // each resolution's own icon.
        val icons = if (isPhoto) {
            resolutionProvider.getSupportedResolutions(cameraSelector).map { photoIcon(it) }
        } else {
            resolutionSelector.getResolutionsFor(cameraSelector).map { it.iconRes }
        }
        // With no supported resolutions, the picker doesn't open.
        if (icons.isEmpty()) return
        // Ids count from 1 while the stored index counts from 0, so the third option has id 3 and
        // stores index 2.
        val options = icons.mapIndexed { index, icon ->
            ResolutionOption(index + 1, icon) {
                cameraHelper.storeIndex(isPhoto, front, index)
                bindCamera()
            }
        }
        // A stored index outside the list is clamped: with 3 options, a saved 5 selects the last
        // and a negative one selects the first.
        val selected = options[cameraHelper.pickIndex(isPhoto, front).coerceIn(0, options.lastIndex)]
        // The picker's callback only reports the option's index, and the option itself when
        // restart is true; storing and rebinding happen in the option's select().
        listener.showResolutionPicker(selected, options, !isPhoto, front) { option, restart ->
            listener.onIndexSelected(options.indexOf(option))
            if (restart) listener.onResolutionSelected(option)
        }
    }

    /**
     * Any ratio other than the three listed gets ic_photo_full_vector.
     */
    private fun photoIcon(resolution: Resolution) = when (resolution.aspectRatio(activity)) {
        "4:3" -> DrawableIds.ic_photo_4x3_vector
        "16:9" -> DrawableIds.ic_photo_16x9_vector
        "1:1" -> DrawableIds.ic_photo_1x1_vector
        else -> DrawableIds.ic_photo_full_vector
    }

    /** Pinch zooms within the camera's range; a tap focuses there and shows the focus circle. */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouch() {
        val scaleDetector = ScaleGestureDetector(activity, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val camera = camera ?: return false
                val zoom = camera.cameraInfo.zoomState.value ?: return false
                // The new ratio comes from zoomCalculator, given the current zoom state and this
                // gesture step's scale factor.
                camera.cameraControl.setZoomRatio(zoomCalculator.computeZoomRatio(zoom, detector.scaleFactor))
                return true
            }
        })
        val tapDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val camera = camera ?: return false
                // The metering point factory maps view coordinates onto the camera frame, so focus
                // lands where the tap was even when the preview is scaled or cropped.
                val point = previewView.meteringPointFactory.createPoint(e.x, e.y)
                camera.cameraControl.startFocusAndMetering(FocusMeteringAction.Builder(point).build())
                listener.drawFocusCircle(e.x, e.y)
                return true
            }
        })
        previewView.setOnTouchListener { _, event ->
            scaleDetector.onTouchEvent(event)
            // Taps reach the tap detector only while no pinch is in progress, so lifting fingers
            // after a pinch doesn't refocus.
            if (!scaleDetector.isInProgress) tapDetector.onTouchEvent(event)
            // Consuming every event means the preview view gets no clicks of its own.
            true
        }
    }
}
