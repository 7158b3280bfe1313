/*
 * Runs the camera screen. It first asks for permissions in a fixed chain, then builds a
 * CameraController through CameraPreviewFactory and acts as that controller's CameraEventListener,
 * turning callbacks such as onCameraStarted, onRecordingTick and onMediaSaved into view changes.
 * User input flows the other way: shutter, tabs, swipes, zoom labels and the flash and timer menus
 * call into the controller, or write settings through getDatabase and redraw the matching labels.
 * The controller, beeper, countdown timer and orientation listener are shared fields, and whether
 * each is null or initialized decides what later calls do. When a capture intent started the
 * activity, the saved media becomes the activity result and the activity finishes.
 */
package com.velmelix.icamera.cameraios.iphonecamera.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import camera.CameraEventListener
import camera.CameraPreviewFactory
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.velmelix.icamera.cameraios.iphonecamera.CameraSession
import com.velmelix.icamera.cameraios.iphonecamera.MainActivity
import com.velmelix.icamera.cameraios.iphonecamera.model.ImageLocal
import constants.isOMr1OrLater
import constants.isTiramisuOrLater
import app.binding.CameraFragmentBinding
import extensions.invisible
import extensions.disable
import extensions.enable
import extensions.getMediaId
import utils.navigationBarHeight
import media.util.getPermissionName
import media.util.checkPermission as hasPermission
import extensions.hide
import extensions.isViewVisible
import extensions.setTint
import extensions.setVisible
import extensions.show
import com.simplemobiletools.commons.extensions.toast
import media.util.formatTime
import media.util.FileUtils.getDatabase
import media.util.FileUtils.loadMediaList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.ResolutionOption
import options.TimerMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import preview.AppEvent
import preview.CameraController
import com.velmelix.icamera.cameraios.iphonecamera.R
import utils.CountdownBeeper
import utils.OnTabSelectedListenerAdapter
import utils.SwipeGestureListener
import utils.galleryOpened
import utils.galleryPhotoMode
import utils.selectedPhotoMode
import app.camera.setOnDebouncedClickListener
import app.camera.setOnThrottledTouchListener
import app.camera.setPressScaleListener
import app.camera.setSubtleScaleListener
import app.camera.showResolutionDialog
import app.camera.slideInDown
import app.camera.slideInUp
import app.camera.slideOutDown
import app.camera.slideOutUp
import utils.slideScale
import views.FocusCircleView
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue

/**
 * Implements CameraEventListener. setupCamera passes this same instance to
 * CameraPreviewFactory.create twice, once right after previewView and once as the last argument.
 */
class CameraFragment : Fragment(), CameraEventListener {
    /**
     * Set only when onViewCreated runs with an activity attached. onDestroy unregisters through
     * it, so a null here skips the unregister.
     */
    private var eventBus: EventBus? = null

    /**
     * Assigned in setupOrientationListener only when an activity is attached. onResume and onPause
     * touch it only after their permission checks pass.
     */
    private lateinit var mOrientationEventListener: OrientationEventListener
    /**
     * Created and added to rootLayout in setupCamera, so it exists only after the permission chain
     * reaches that step. Every reader must run after that.
     */
    private lateinit var mFocusCircleView: FocusCircleView

    /**
     * Replaced in initCountdownBeeper and released in onDestroy. setupCamera hands it to the
     * factory and builds no controller while it is null.
     */
    private var countdownBeeper: CountdownBeeper? = null

    /**
     * Null until setupCamera and again after onDestroy. Most callers use ?., so their action does
     * nothing while it is null, and isPhotoMode then falls back to the intent and stored settings.
     */
    private var cameraController: CameraController? = null

    /**
     * Uri of the item last shown in the thumbnail, written by both updateLastMediaUri and
     * setLastUri.
     */
    private var savedUri: Uri? = null

    /**
     * Inflated on first access from the fragment's own layoutInflater and kept for the fragment's
     * lifetime, so every call to onCreateView returns the same root view.
     */
    private val binding by lazy { CameraFragmentBinding.inflate(layoutInflater) }

    private var initialized = false

    /**
     * Passed to loadMediaList on the first photo save and cleared only after that load succeeds,
     * so later saves pass false.
     */
    private var checkRecentUris = true

    /**
     * Last rotation handed to rotateControlViews, always one of 0, -90, 90 or 180. It starts at 0,
     * so a first upright reading animates nothing.
     */
    private var lastOrientation = 0
    /**
     * Non-null while a photo countdown runs. onShutterPressed treats non-null as a cancel request,
     * and cancelTimer sets it back to null.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * A single shared instance, so removeTabListener and addTabListener detach and reattach the
     * same object. Every selection that reaches it asks for permission code 4 before
     * onTabPermissionResult switches mode, including a selection of the photo tab.
     */
    private val tabSelectedListener = object : OnTabSelectedListenerAdapter {
        override fun onTabSelected(tab: TabLayout.Tab) {
            requestPermissionWithCode(4) { hasPermission ->
                onTabPermissionResult(tab, hasPermission)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. The orientation listener must exist before setupCamera or onResume
        // touches it. initCountdownBeeper must run before the permission chain, because
        // setupCamera builds the controller only when countdownBeeper is already set.
        activity?.run {
            setupOrientationListener()
            initCountdownBeeper()
            requestCameraPermission()
            try {
                eventBus = EventBus.getDefault()
                // Any registration failure is swallowed, and onShutterEvent then never receives AppEvent.
                eventBus!!.register(this@CameraFragment)
            } catch (ex: Exception) {
            }
        }
        // Hides the system bars and lets the window appear over the lock screen. It guards itself
        // with activity?.run.
        setupWindow()

        // The callback is bound to this fragment as lifecycle owner, so it stops receiving back
        // presses once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            handleBackPressed()
        }
    }

    /**
     * Drops the controller reference and releases the beeper created in initCountdownBeeper.
     * Unregistering stops onShutterEvent from firing after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraController = null
        countdownBeeper?.release()
        eventBus?.unregister(this)
    }

    /**
     * In video mode the preview sits between topOptions and cameraModeHolder. Otherwise it spans
     * the whole parent. The set is cloned from the live layout first, so every other constraint is
     * kept and only the preview's top and bottom edges change.
     */
    override fun updatePreviewConstraints(isVideoMode: Boolean) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.rootLayout)

        if (isVideoMode) {
            constraintSet.connect(
                binding.previewView.id,
                ConstraintSet.TOP,
                binding.topOptions.id,
                ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                binding.previewView.id,
                ConstraintSet.BOTTOM,
                binding.cameraModeHolder.id,
                ConstraintSet.TOP
            )
        } else {
            constraintSet.connect(
                binding.previewView.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                binding.previewView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
        }

        constraintSet.applyTo(binding.rootLayout)
    }

    /**
     * Back works in three levels. An open timer or flash sub-menu returns to the main menu through
     * setMenuVisible(true). An open main menu closes. Otherwise the app navigates to the exit
     * screen.
     */
    private fun handleBackPressed() {
        if (binding.timerMenu.root.visibility == View.VISIBLE || binding.flashMenu.root.visibility == View.VISIBLE) {
            setMenuVisible(true)
        } else if (binding.menuView.visibility == View.VISIBLE) {
            setMenuVisible(false)
            binding.cameraModeTab2.slideOutUp(250)
        } else {
            // Navigation happens only when the current destination is this fragment. Any exception
            // from the !! or from navigate is dropped, and the press then does nothing.
            try {
                if (findNavController().currentDestination!!.id == R.id.cameraFragment) {
                    findNavController().navigate(R.id.action_cameraFragment_to_exitFragment)
                }
            } catch (ex: Exception) {
            }

        }
    }

    /**
     * Hides the status and navigation bars and lets them reappear briefly on a swipe. When
     * isOMr1OrLater() is true, the activity methods are used. The other path sets window flags,
     * which also keep the screen on.
     */
    private fun setupWindow() {
        activity?.run {
            val windowInsetsController =
                ViewCompat.getWindowInsetsController(window.decorView)
            windowInsetsController?.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            windowInsetsController?.hide(WindowInsetsCompat.Type.systemBars())
            if (isOMr1OrLater()) {
                setShowWhenLocked(true)
                setTurnScreenOn(true)
            } else {
                @Suppress("Deprecation")
                window.addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                )
            }
        }
    }

    /**
     * Resets galleryOpened. Only when the current mode's permissions are held does it refresh the
     * thumbnail, restore the focus circle color, re-enable the shutter and resume the orientation
     * updates that onPause disabled.
     */
    override fun onResume() {
        super.onResume()
        galleryOpened = false
        activity?.run {
            if (hasRequiredPermissions()) {
                updateLastMediaUri(isPhotoMode())

                mFocusCircleView.setStrokeColor(Color.YELLOW)
                setShutterClickable(true)
                mOrientationEventListener.enable()
            }
            // Keeping the screen on is added here and cleared again in onPause.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setNavigationBarTransparent()
            val windowInsetsController =
                ViewCompat.getWindowInsetsController(window.decorView)
            // With no WindowInsetsController available, falls back to the systemUiVisibility flags
            // to lay out under the navigation bar and hide the status bar.
            if (windowInsetsController == null) {
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        }
    }

    private fun setNavigationBarTransparent() {
        activity?.let {
            it.window.navigationBarColor =
                ContextCompat.getColor(it, android.R.color.transparent)
        }
    }

    /**
     * Locks the mode switcher, camera toggle, thumbnail and HD label, and marks the shutter
     * selected. resetPhotoUi undoes each of these. The selection is posted and skipped if the
     * activity is destroyed by the time it runs.
     */
    override fun onCameraStarted() {
        binding.cameraModeHolder.invisible()
        binding.toggleCamera.disable()
        binding.lastPhotoVideoPreview.disable()
        binding.tvHD.isEnabled = false
        binding.shutter.post {
            if (requireActivity().isDestroyed) return@post
            binding.shutter.isSelected = true
        }
    }

    /**
     * Acts only for image capture intents: the bitmap goes back in the "data" extra and the
     * activity finishes. In any other case the bitmap is ignored here.
     */
    override fun onBitmapCaptured(bitmap: Bitmap) {
        if (isImageCaptureIntent()) {
            val intent = Intent().apply {
                putExtra("data", bitmap)
            }
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    override fun drawFocusCircle(x: Float, y: Float) {
        mFocusCircleView.drawFocusCircle(x, y)
    }

    /**
     * Reverses onCameraStarted and zeroes all three timer labels, using the same formatTime
     * variants as onRecordingTick, with transparent backgrounds.
     */
    override fun resetPhotoUi() {
        binding.cameraModeHolder.show()
        binding.toggleCamera.enable()
        binding.lastPhotoVideoPreview.enable()
        binding.videoRecCurrTimer.text = formatTime(0, true)
        binding.videoRecCurrTimer.setBackgroundColor(Color.TRANSPARENT)
        binding.tvTime90.text = formatTime(0)
        binding.tvTime90.setBackgroundColor(Color.TRANSPARENT)
        binding.tvTime270.text = formatTime(0)
        binding.tvTime270.setBackgroundColor(Color.TRANSPARENT)
        binding.shutter.isSelected = false
        binding.tvHD.isEnabled = true
    }

    /**
     * In photo mode, appends the new item to the stored recent list. In every mode it then updates
     * the thumbnail. For capture intents it returns the uri and finishes the activity.
     */
    override fun onMediaSaved(uri: Uri) {
        if (isPhotoMode()) {
            // launch(Dispatchers.Main) overrides the IO scope, so loading the list and writing
            // listRecent run on the main thread. Any exception is dropped, and the stored list
            // then stays as it was.
            CoroutineScope(Dispatchers.IO).launch(Dispatchers.Main) {
                Log.i("dasdasdasdasdasdasdaaa", "vao3")
                val activity: FragmentActivity? = activity
                if (activity != null) {
                    try {
                        val recentListContainer = loadMediaList(
                            activity,
                            checkRecentUris
                        )
                        checkRecentUris = false
                        // The MediaStore id of the saved item is narrowed with toInt() for
                        // ImageLocal.
                        val imageId = getMediaId(
                            activity,
                            uri
                        )
                        recentListContainer.add(
                            ImageLocal(
                                imageId.toInt(), 0,
                                "", uri.toString(), uri.toString(),
                                System.currentTimeMillis()
                            )
                        )
                        // The whole list, including the new entry, is serialized with Gson and
                        // written back in a single assignment.
                        getDatabase(activity).listRecent = Gson().toJson(recentListContainer)
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // Unlike the recent-list update above, the thumbnail update runs in both modes.
        setLastUri(uri)
        // Image and video capture intents get the same reply: the saved uri as data, readable by
        // the caller through FLAG_GRANT_READ_URI_PERMISSION.
        if (isImageCaptureIntent()) {
            val intent = Intent().apply {
                data = uri
                flags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            activity?.run {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else if (isVideoCaptureIntent()) {
            val intent = Intent().apply {
                data = uri
                flags =
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            activity?.run {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Switches the controls to video. Zoom returns to 1x, the photo-only timer label, quality,
     * settings and menu hide, and the recording timer shows. The thumbnail points to the newest
     * video.
     */
    override fun showVideoRecordingUi() {
        resetZoomLabels()
        binding.shutter.setImageResource(R.drawable.ic_video_rec_animated)
        binding.tvHD.show()
        binding.tvTimer.hide()
        binding.quality.hide()
        binding.ivSetting.hide()
        binding.videoRecCurrTimer.show()
        binding.ivMenu.hide()
        binding.viewMenu.hide()

        updateLastMediaUri(false)

        // The default argument detaches the tab listener during selection, so this UI update does
        // not trigger another mode change.
        setVideoTabSelected()

        binding.tvVideo.setTextColor(Color.parseColor("#fad551"))
        binding.tvPhoto.setTextColor(Color.WHITE)
    }

    /**
     * Mirrors showVideoRecordingUi for photo mode. The timer label follows the stored timerMode:
     * OFF hides it and TIMER_3 shows "3s". Any other value shows "10s", including the null result
     * when no activity is attached.
     */
    override fun showPhotoUi() {
        resetZoomLabels()
        binding.shutter.setImageResource(R.drawable.ic_shutter_animated)
        binding.ivMenu.show()
        binding.viewMenu.show()
        binding.tvHD.hide()
        binding.tvPhoto.setTextColor(Color.parseColor("#fad551"))
        binding.tvVideo.setTextColor(Color.WHITE)
        binding.ivSetting.show()
        binding.videoRecCurrTimer.hide()

        updateLastMediaUri(true)

        when (activity?.let { getDatabase(it).timerMode }) {
            TimerMode.OFF -> {
                binding.tvTimer.hide()
            }

            TimerMode.TIMER_3 -> {
                binding.tvTimer.text = "3s"
                binding.tvTimer.show()
            }

            else -> {
                binding.tvTimer.text = "10s"
                binding.tvTimer.show()
            }
        }
        binding.quality.show()
        setPhotoTabSelected()
    }

    /**
     * Flashes the overlay: its opacity jumps to 1, then fades to 0 over 500 ms.
     */
    override fun animateShutter() {
        binding.shutterAnimation.alpha = 1f
        binding.shutterAnimation.animate()?.alpha(0f)?.setDuration(500)?.start()
    }

    override fun onCameraReady() {
        setShutterClickable(true)
    }

    override fun setFlashVisible(visible: Boolean) {
        binding.ivChangeFlash.setVisible(visible)
    }

    override fun onIndexSelected(index: Int) {
    }

    override fun onResolutionSelected(resolutionOption: ResolutionOption) {
        resolutionOption.select()
    }

    /**
     * The dialog reports an index into resolutions plus a restart flag. The index is mapped back
     * to its option before onSelect runs. Nothing is shown when the fragment is detached.
     */
    override fun showResolutionPicker(
        selectedResolution: ResolutionOption,
        resolutions: List<ResolutionOption>,
        isVideo: Boolean,
        isFrontFacing: Boolean,
        onSelect: (ResolutionOption, Boolean) -> Unit
    ) {
        activity?.let {
            it.showResolutionDialog(selectedResolution, resolutions, isVideo, isFrontFacing) { i, restart -> onSelect(resolutions[i], restart) }
        }
    }

    override fun onCaptureStarted() {
    }

    /**
     * Only a switch to the back camera resets the controller's rotation to ROTATION_0. The front
     * camera keeps whatever rotation the controller already had.
     */
    override fun onCameraSwitched(isFront: Boolean) {
        if (!isFront) {
            cameraController?.setRotation(Surface.ROTATION_0)
        }
    }

    /**
     * Every start or stop of recording returns zoom and labels to 1x through resetZoomLabels.
     */
    override fun onRecordingStateChanged(isRecording: Boolean) {
        resetZoomLabels()
    }

    /**
     * EventBus delivers AppEvent on the main thread. Every such event counts as a shutter press
     * whatever its contents, but only between registration in onViewCreated and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShutterEvent(event: AppEvent) {
        onShutterPressed()
    }

    override fun onPause() {
        super.onPause()
        activity?.run {
            // The keep-screen-on flag is cleared even when a permission dialog is what paused the
            // activity.
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // A permission request may be pending. The system permission dialog
            // pauses the activity, so the countdown and the orientation listener are kept alive in
            // that case.
            if (!CameraSession.isPermissionRequestPending && countDownTimer != null) {
                cancelTimer()
            }
            if (hasRequiredPermissions() && !CameraSession.isPermissionRequestPending) {
                mOrientationEventListener.disable()
            }
        }
    }

    /**
     * Duration arrives in nanoseconds and is floored to whole seconds; for example, 61_900_000_000
     * ns gives 61. The main label uses formatTime(seconds, true) and the two side labels use the
     * plain form. Each label gets a rounded background that resetPhotoUi removes.
     */
    override fun onRecordingTick(durationNanos: Long) {
        val seconds = TimeUnit.NANOSECONDS.toSeconds(durationNanos).toInt()
        binding.videoRecCurrTimer.text = formatTime(seconds, true)
        binding.videoRecCurrTimer.setBackgroundResource(
            R.drawable.background_radius2
        )
        binding.tvTime90.text = formatTime(seconds)
        binding.tvTime90.setBackgroundResource(
            R.drawable.background_radius2_alpha
        )
        binding.tvTime270.text = formatTime(seconds)
        binding.tvTime270.setBackgroundResource(
            R.drawable.background_radius2_alpha
        )
    }

    /**
     * Returns zoom to 1x in both the controller and the labels. The 1x label gets the accent
     * color, a 1.3 scale and the "x" suffix, and the others lose theirs. The controller receives
     * 1f here, while tapping the 1x label sends 1.1f.
     */
    private fun resetZoomLabels() {
        binding.tvZoom05x.setTextColor(Color.WHITE)
        binding.tvZoom1x.setTextColor(Color.parseColor("#fad551"))
        binding.tvZoom2x.setTextColor(Color.WHITE)
        cameraController?.setZoom(1f)
        binding.tvZoom1x.slideScale(1.3f)
        binding.tvZoom2x.slideScale(1f)
        binding.tvZoom05x.slideScale(1f)
        binding.tvZoom1x.text = "1x"
        binding.tvZoom2x.text = "2"
        binding.tvZoom05x.text = "0,5"
    }

    /**
     * The timer label in the top bar is shown only while isPhotoMode() is true. It is hidden
     * when the timer is off.
     */
    private fun updateTimerIcon() {
        activity?.let {
            when (getDatabase(it).timerMode) {
                // Each branch colors the chosen entry in the timer menu with the accent color and
                // the other two white.
                TimerMode.OFF -> {
                    binding.tvTimer.hide()
                    binding.timerMenu.timerOff.setTextColor(Color.parseColor("#fad551"))
                    binding.timerMenu.timer3s.setTextColor(Color.WHITE)
                    binding.timerMenu.timer10s.setTextColor(Color.WHITE)
                }

                TimerMode.TIMER_3 -> {
                    binding.tvTimer.text = "3s"
                    if (isPhotoMode()) {
                        binding.tvTimer.show()
                    }
                    binding.timerMenu.timer3s.setTextColor(Color.parseColor("#fad551"))
                    binding.timerMenu.timerOff.setTextColor(Color.WHITE)
                    binding.timerMenu.timer10s.setTextColor(Color.WHITE)
                }

                else -> {
                    binding.tvTimer.text = "10s"
                    if (isPhotoMode()) {
                        binding.tvTimer.show()
                    }
                    binding.timerMenu.timer10s.setTextColor(Color.parseColor("#fad551"))
                    binding.timerMenu.timerOff.setTextColor(Color.WHITE)
                    binding.timerMenu.timer3s.setTextColor(Color.WHITE)
                }
            }
        }
    }

    /**
     * Reads the stored gridView flag, shows or hides all four grid lines together and tints the
     * grid icon to match. The ivGird touch handler flips the flag and then calls this.
     */
    private fun updateGridVisibility() {
        activity?.let {
            if (getDatabase(it).gridView) {
                binding.ivGird.setTint(Color.parseColor("#fad551"))
                binding.gridHorizontal1.show()
                binding.gridVertical1.show()
                binding.gridVertical2.show()
                binding.gridHorizontal2.show()
            } else {
                binding.ivGird.setTint(Color.WHITE)
                binding.gridHorizontal1.hide()
                binding.gridVertical1.hide()
                binding.gridVertical2.hide()
                binding.gridHorizontal2.hide()
            }
        }
    }

    /**
     * Pushes the stored flash state to the controller first, then redraws. States 0, 1 and 2 each
     * have their own drawable with a white tint and highlight their own menu entry. Any other
     * value reuses flash_on, tints it with the accent color and highlights tvAllFlash.
     */
    private fun updateFlashIcon() {
        applyFlashMode(getDatabase(requireActivity()).flashlightState)
        when (getDatabase(requireActivity()).flashlightState) {
            0 -> {
                binding.ivChangeFlash.setImageResource(R.drawable.flash_off)
                binding.ivChangeFlash.setTint(Color.WHITE)
                binding.flashMenu.tvFlashOff.setTextColor(Color.parseColor("#fad551"))
                binding.flashMenu.tvFlashOn.setTextColor(Color.WHITE)
                binding.flashMenu.tvFlashAuto.setTextColor(Color.WHITE)
                binding.flashMenu.tvAllFlash.setTextColor(Color.WHITE)
            }

            1 -> {
                binding.ivChangeFlash.setImageResource(R.drawable.flash_on)
                binding.ivChangeFlash.setTint(Color.WHITE)
                binding.flashMenu.tvFlashOn.setTextColor(Color.parseColor("#fad551"))
                binding.flashMenu.tvFlashAuto.setTextColor(Color.WHITE)
                binding.flashMenu.tvFlashOff.setTextColor(Color.WHITE)
                binding.flashMenu.tvAllFlash.setTextColor(Color.WHITE)
            }

            2 -> {
                binding.ivChangeFlash.setImageResource(R.drawable.ic_flash_auto_vector)
                binding.ivChangeFlash.setTint(Color.WHITE)
                binding.flashMenu.tvFlashAuto.setTextColor(Color.parseColor("#fad551"))
                binding.flashMenu.tvFlashOn.setTextColor(Color.WHITE)
                binding.flashMenu.tvFlashOff.setTextColor(Color.WHITE)
                binding.flashMenu.tvAllFlash.setTextColor(Color.WHITE)
            }

            else -> {
                binding.flashMenu.tvAllFlash.setTextColor(Color.parseColor("#fad551"))
                binding.flashMenu.tvFlashAuto.setTextColor(Color.WHITE)
                binding.flashMenu.tvFlashOff.setTextColor(Color.WHITE)
                binding.flashMenu.tvFlashOn.setTextColor(Color.WHITE)
                binding.ivChangeFlash.setTint(Color.parseColor("#fad551"))
                binding.ivChangeFlash.setImageResource(R.drawable.flash_on)
            }
        }
    }

    private fun applyFlashMode(flashMode: Int) {
        cameraController?.setFlashMode(flashMode)
    }

    /**
     * A running countdown makes the shutter act as cancel. Otherwise isPhotoMode() chooses
     * between a photo capture (immediate or delayed by the stored timer mode) and toggling
     * recording, which first needs permission code 4.
     */
    private fun onShutterPressed() {
        if (countDownTimer != null) {
            cancelTimer()
        } else if (isPhotoMode()) {
            val timerMode = getDatabase(requireActivity()).timerMode
            if (timerMode == TimerMode.OFF) {
                cameraController?.startCapture()
            } else {
                startCountdown(timerMode)
            }
        } else {
            // Recording toggles only once code 4 is granted. On denial the photo tab is selected
            // with the listener detached, so the tab changes in the UI without calling
            // setPhotoMode.
            requestPermissionWithCode(4) { hasPermission ->
                if (hasPermission) {
                    // Exceptions from toggleRecording are dropped and the UI stays as it was.
                    try {
                        cameraController?.toggleRecording()
                    } catch (e: Exception) {
                    }
                } else {
                    activity?.toast(R.string.no_audio_permissions)
                    setPhotoTabSelected()
                }
            }
        }
    }

    /**
     * Hides the toggle and thumbnail, switches the shutter drawable to its timer-cancel state and
     * shows the counter. The timer ticks every 1000 ms for timerMode.duration() ms.
     */
    private fun startCountdown(timerMode: TimerMode) {
        hideCaptureButtons()

        binding.shutter.setImageState(intArrayOf(R.attr.state_timer_cancel), true)

        binding.timerText.show()
        val durationMillis = timerMode.duration()

        var isTimerPlaying = true

        countDownTimer = object : CountDownTimer(durationMillis, 1000) {
            override fun onTick(millis: Long) {
                // CountDownTimer reports the time remaining, which floors to one below the count
                // to show, so 1 is added. For example, with 2400 ms left toSeconds gives 2 and the
                // label shows 3.
                binding.timerText.text = (TimeUnit.MILLISECONDS.toSeconds(millis) + 1).toString()
                // isTimerPlaying is local to this countdown, so the beeper starts at most once per
                // run. While more than 2001 ms remain, each tick pauses it. The first tick at or
                // below 2001 ms plays it and ends further calls. With sound off, neither call is
                // made.
                if (isTimerPlaying && getDatabase(activity!!).sound) {
                    if (millis <= 2000 + 1) {
                        countdownBeeper?.play()
                        isTimerPlaying = false
                    } else {
                        countdownBeeper?.pause()
                    }
                }
            }

            // cancelTimer runs first, so countDownTimer is null and the controls are back before
            // the capture starts. The !! needs a controller to exist when the countdown ends.
            override fun onFinish() {
                cancelTimer()
                cameraController!!.startCapture()
            }
        }.start()
    }

    /**
     * Both sub-menus are hidden in either direction, so showing the main menu also acts as a back
     * step from the timer or flash menu. Showing slides menuView and cameraModeTab2 in, turns
     * ivMenu 180 degrees and tints it. Hiding reverses each step.
     */
    private fun setMenuVisible(visible: Boolean) {
        if (visible) {
            binding.timerMenu.root.hide()
            binding.flashMenu.root.hide()
            binding.menuView.slideInDown(250)
            binding.cameraModeTab2.slideInUp(250)
            binding.ivMenu.rotation = 180f
            binding.ivMenu.setTint(Color.parseColor("#fad551"))
        } else {
            binding.timerMenu.root.hide()
            binding.flashMenu.root.hide()
            binding.menuView.slideOutDown(250)
            binding.cameraModeTab2.slideOutUp(250)
            binding.ivMenu.rotation = 0f
            binding.ivMenu.setTint(Color.WHITE)
        }
    }

    /**
     * Stops the beeper before the timer and clears the field, so the shutter stops acting as
     * cancel. With no timer running, it still restores the controls.
     */
    private fun cancelTimer() {
        countdownBeeper?.cancel()
        countDownTimer?.cancel()
        countDownTimer = null
        showCameraControls()
    }

    /**
     * Re-enables and shows the toggle, thumbnail and mode switcher. It sets the shutter's drawable
     * state to state_timer_cancel2, replacing the state_timer_cancel applied in startCountdown.
     */
    private fun showCameraControls() {
        for (view in listOf(
            binding.toggleCamera,
            binding.lastPhotoVideoPreview,
            binding.cameraModeHolder
        )) {
            view.enable()
            view.show()
        }
        binding.timerText.hide()
        binding.shutter.setImageState(intArrayOf(R.attr.state_timer_cancel2), true)
    }

    /**
     * Calls back at once, on the calling thread, when the permission is already held. Otherwise it
     * stores the callback in CameraSession.permissionCallback and requests getPermissionName(code)
     * under CameraSession.permissionRequestCode. Only one callback is stored at a time, so a
     * second request made before the first result replaces the first callback.
     */
    private fun requestPermissionWithCode(code: Int, callback: (Boolean) -> Unit) {
        CameraSession.permissionCallback = null
        val activity = this.activity
        if (activity != null && hasPermission(activity, code)) {
            callback(true)
        } else {
            // Marking the request pending keeps onPause from cancelling the countdown while the
            // system dialog is shown.
            CameraSession.isPermissionRequestPending = true
            CameraSession.permissionCallback = callback
            // With no activity attached, no request is sent, yet the pending flag and the callback
            // stay set.
            this.activity?.let {
                ActivityCompat.requestPermissions(
                    it,
                    arrayOf(getPermissionName(it, code)),
                    CameraSession.permissionRequestCode
                )
            }
        }
    }

    private fun isVideoOrImageIntent(): Boolean =
        isVideoCaptureIntent() || isImageCaptureIntent()

    /**
     * Both the plain and the secure image capture actions count. A missing activity or intent
     * compares as null and yields false.
     */
    private fun isImageCaptureIntent(): Boolean =
        activity?.intent?.action == MediaStore.ACTION_IMAGE_CAPTURE ||
                activity?.intent?.action == MediaStore.ACTION_IMAGE_CAPTURE_SECURE

    private fun isVideoCaptureIntent(): Boolean =
        MediaStore.ACTION_VIDEO_CAPTURE == activity?.intent?.action

    /**
     * All three codes must be granted. The first code is 19 when isTiramisuOrLater() is true and 2
     * otherwise. Returns false with no activity.
     */
    private fun hasVideoPermissions(): Boolean {
        val act: Activity = activity ?: return false
        return if (isTiramisuOrLater()) {
            hasPermission(act, 19) &&
                    hasPermission(act, 3) &&
                    hasPermission(act, 4)
        } else {
            hasPermission(act, 2) &&
                    hasPermission(act, 3) &&
                    hasPermission(act, 4)
        }
    }

    /**
     * Needs codes 18, 19 and 3 when isTiramisuOrLater() is true, otherwise 2 and 3. These are the
     * same codes that requestStoragePermissions and requestCameraPermission ask for.
     */
    private fun hasPhotoPermissions(): Boolean {
        val act: Activity = activity ?: return false
        return if (isTiramisuOrLater()) {
            hasPermission(act, 18) &&
                    hasPermission(act, 19) &&
                    hasPermission(act, 3)
        } else {
            hasPermission(act, 2) &&
                    hasPermission(act, 3)
        }
    }

    // Passing true keeps the tab listener attached, so the selection triggers a mode change
    private fun setPhotoTabSelected(fromSwipe: Boolean = false) {
        if (!fromSwipe) {
            removeTabListener()
        }
        // TabLayout does not call onTabSelected for a tab that is already selected, so selecting
        // the current tab never reaches the listener.
        binding.cameraModeTab.getTabAt(PHOTO_TAB_INDEX)?.select()
        addTabListener()
    }

    private fun setVideoTabSelected(fromSwipe: Boolean = false) {
        if (!fromSwipe) {
            removeTabListener()
        }
        binding.cameraModeTab.getTabAt(VIDEO_TAB_INDEX)?.select()
        addTabListener()
    }

    private fun removeTabListener() = binding.cameraModeTab.removeOnTabSelectedListener(
        tabSelectedListener
    )

    private fun addTabListener() = binding.cameraModeTab.addOnTabSelectedListener(
        tabSelectedListener
    )

    /**
     * The permission set depends on the current mode, so the result can change after a mode switch
     * even when no permission changed.
     */
    private fun hasRequiredPermissions(): Boolean {
        return if (isPhotoMode()) {
            hasPhotoPermissions()
        } else {
            hasVideoPermissions()
        }
    }

    /**
     * Controller state wins once a controller exists. Before that, a video capture intent means
     * video and an image capture intent means photo. Otherwise the stored initPhotoMode decides,
     * and the result is true with no activity. onAudioPermissionResult relies on the stored
     * branch.
     */
    private fun isPhotoMode(): Boolean {
        return cameraController?.isInPhotoMode() ?: when {
            isVideoCaptureIntent() -> false
            isImageCaptureIntent() -> true
            else -> activity?.let { getDatabase(it).initPhotoMode } ?: true
        }
    }

    /**
     * Builds a package uri for this app and opens the system app-details screen. Any exception is
     * dropped.
     */
    private fun goToSetting() {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", context?.packageName, null)
            context?.startActivity(intent)
        } catch (ex: Exception) {
        }
    }

    /**
     * Sorts the sensor angle into quarter turns and rotates the controls with the sign flipped.
     * For example, a reading of 100 falls in 45..134 and gives -90, while readings from 315 to 359
     * and from 0 to 44 give 0. Only a change of bucket calls rotateControlViews.
     */
    private fun setupOrientationListener() {
        activity?.let {
            mOrientationEventListener = object : OrientationEventListener(it) {
                override fun onOrientationChanged(orientation: Int) {
                    // ORIENTATION_UNKNOWN is reported while the device lies flat. It is ignored,
                    // so the controls keep their last rotation.
                    if (orientation == ORIENTATION_UNKNOWN) return
                    val degrees = when (orientation) {
                        in 45..134 -> -90
                        in 135..224 -> 180
                        in 225..314 -> 90
                        else -> 0
                    }
                    if (degrees != lastOrientation) {
                        lastOrientation = degrees
                        rotateControlViews(degrees)
                    }
                }
            }
        }
    }

    /**
     * When isTiramisuOrLater() is true, asks for code 18 and, only if that is granted, code 19, so
     * the callback sees one combined result. Otherwise it makes a single request for code 2.
     */
    private fun requestStoragePermissions(callback: (Boolean) -> Unit) {
        if (isTiramisuOrLater()) {
            requestPermissionWithCode(18) { hasPermission ->
                onMediaImagesPermissionResult(callback, hasPermission)
            }
        } else {
            requestPermissionWithCode(
                2,
                callback
            )
        }
    }

    private fun onMediaImagesPermissionResult(callback: (Boolean) -> Unit, hasPermission: Boolean) {
        if (hasPermission) {
            requestPermissionWithCode(
                19,
                callback
            )
        } else callback(false)
    }

    /**
     * When granted, the tab position picks the controller mode, and any position other than the
     * two constants throws. When denied, the photo tab is reselected with the listener detached,
     * and for a video capture intent the activity finishes.
     */
    private fun onTabPermissionResult(tab: TabLayout.Tab, granted: Boolean) {
        if (granted) {
            when (tab.position) {
                VIDEO_TAB_INDEX -> cameraController?.setVideoMode()
                PHOTO_TAB_INDEX -> cameraController?.setPhotoMode()
                else -> throw IllegalStateException("Unsupported tab position ${tab.position}")
            }
        } else {
            activity?.toast(R.string.no_audio_permissions)
            setPhotoTabSelected()
            if (isVideoCaptureIntent()) {
                activity?.finish()
            }
        }
    }

    /**
     * getMediaId on the collection uri gives the id for the thumbnail. A result of 0 leaves
     * savedUri and the thumbnail unchanged. Otherwise the id is appended, so for id 42 the uri
     * ends in /42.
     */
    private fun updateLastMediaUri(isPhoto: Boolean) {
        activity?.run {
            val baseUri = if (isPhoto) MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val id = getMediaId(this, baseUri)
            if (id == 0L) return@run
            val uri = Uri.withAppendedPath(baseUri, id.toString())
            savedUri = uri
            setLastUri(uri)
        }
    }

    /**
     * Posts to the UI thread, so any thread may call it. Glide is bound to this fragment, so the
     * load follows the fragment's lifecycle. A null uri still overwrites savedUri but leaves the
     * image as it was.
     */
    private fun setLastUri(uri: Uri?) {
        try {
            savedUri = uri
            val activity = activity
            if (activity != null) {
                activity.runOnUiThread {
                    if (!activity.isDestroyed && uri != null) {
                        Glide.with(this)
                            .load(uri)
                            .placeholder(R.drawable.ic_default2)
                            .into(binding.lastPhotoVideoPreview)
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Permission chain: camera (code 3), then the storage/media codes in requestStoragePermissions,
     * then either setupCamera(true) or code 4 followed by setupCamera(false). Denial of code 3 or
     * of the storage step finishes the activity and opens the app settings page.
     */
    private fun requestCameraPermission() {
        val activity = this.activity ?: return
        requestPermissionWithCode(3) { handleCameraPermission(activity, it) }
    }

    private fun handleCameraPermission(activity: FragmentActivity, hasPermission: Boolean) {
        if (hasPermission) {
            requestStoragePermissions { granted ->
                onCameraPermissionResult(activity, granted)
            }
        } else {
            activity.toast(R.string.no_camera_permissions)
            activity.finish()
            goToSetting()
        }
    }

    /**
     * Photo mode goes straight to setupCamera(true). Only video mode also asks for code 4, so a
     * start in photo mode never asks for it at this step.
     */
    private fun onCameraPermissionResult(activity: FragmentActivity, hasPermission: Boolean) {
        if (hasPermission) {
            if (isPhotoMode()) {
                setupCamera(true)
            } else {
                requestPermissionWithCode(4) { granted ->
                    onAudioPermissionResult(activity, granted)
                }
            }
        } else {
            activity.toast(R.string.no_storage_permissions)
            activity.finish()
            goToSetting()
        }
    }

    /**
     * Outside capture intents, a denied code 4 stores initPhotoMode = true and restarts the chain.
     * With no controller yet, isPhotoMode() then reads true, so the second pass ends in
     * setupCamera(true) without asking for code 4 again.
     */
    private fun onAudioPermissionResult(activity: FragmentActivity, granted: Boolean) {
        if (granted) {
            setupCamera(false)
        } else {
            activity.toast(R.string.no_audio_permissions)
            if (isVideoOrImageIntent()) {
                activity.finish()
            } else {
                getDatabase(activity).initPhotoMode = true
                requestCameraPermission()
            }
        }
    }

    /**
     * Runs once the chain has granted everything, and does nothing with no activity. The insets
     * listener gives layoutTop the cutout-safe top plus marin_top. It gives the shutter the
     * cutout-safe bottom plus the navigation bar height plus bigger_margin. Returning CONSUMED
     * keeps the insets from reaching child views.
     */
    private fun setupCamera(isPhoto: Boolean) {
        val activity = activity ?: return
        setupClickListeners()
        setupGestures()
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { _, windowInsets ->
            val safeInsetBottom = windowInsets.displayCutout?.safeInsetBottom ?: 0
            val safeInsetTop = windowInsets.displayCutout?.safeInsetTop ?: 0
            binding.layoutTop.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = safeInsetTop + resources.getDimensionPixelSize(R.dimen.marin_top)
            }
            // For example, a 0 px cutout, a 126 px navigation bar and a 48 px bigger_margin place
            // the shutter 174 px above the bottom edge.
            val marginBottom = safeInsetBottom + activity.navigationBarHeight +
                    resources.getDimensionPixelSize(R.dimen.bigger_margin)
            binding.shutter.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = marginBottom
            }
            WindowInsetsCompat.CONSUMED
        }
        // The tab is selected with the listener detached, so only the UI changes. The controller
        // receives isPhoto through create below.
        if (isPhoto) {
            setPhotoTabSelected()
        } else {
            setVideoTabSelected()
        }

        // A capture intent's EXTRA_OUTPUT is handed to the controller when it is a Uri. Any other
        // value becomes null.
        val uri = activity.intent.extras?.get(MediaStore.EXTRA_OUTPUT) as? Uri
        val isMediaIntent = isVideoOrImageIntent()
        cameraController = countdownBeeper?.let {
            // The activity is cast to MainActivity, so this fragment must be hosted by that
            // activity.
            CameraPreviewFactory(activity as MainActivity).create(
                binding.previewView,
                this@CameraFragment,
                it,
                uri,
                isMediaIntent,
                isPhoto,
                lifecycle,
                this@CameraFragment
            )
        }

        // Each call adds a new FocusCircleView with a generated id on top of rootLayout's existing
        // children.
        mFocusCircleView = FocusCircleView(activity).apply {
            id = View.generateViewId()
        }
        binding.rootLayout.addView(mFocusCircleView)
        // Always loads the newest image thumbnail here, even when setting up video mode.
        updateLastMediaUri(true)
        initFlashLabel()
        initTimerLabel()
        // Capture intents hide the mode switcher and the thumbnail, leaving only the capture
        // controls.
        if (isMediaIntent) {
            showPreviewOnly()
        }
    }

    private fun initFlashLabel() {
        getString(R.string.toggle_flash)
    }

    private fun initTimerLabel() {
        getString(R.string.toggle_timer)
    }

    /**
     * Only releases the beeper of an earlier view, then creates and starts a new one. !! throws if
     * the fragment has no context, so this must run while attached.
     */
    private fun initCountdownBeeper() {
        initialized = false
        countdownBeeper?.release()
        val beeper = context?.let { CountdownBeeper(it) }!!
        countdownBeeper = beeper
        countdownBeeper?.start()
    }

    private fun showPreviewOnly() {
        binding.cameraModeHolder.hide()
        binding.lastPhotoVideoPreview.invisible()
    }

    /**
     * Disables and hides the camera toggle and the thumbnail for the countdown. showCameraControls
     * reverses both.
     */
    private fun hideCaptureButtons() {
        for (v in listOf(binding.toggleCamera, binding.lastPhotoVideoPreview)) {
            v.disable()
            v.invisible()
        }
    }

    /**
     * Runs on the UI thread so controller callbacks can call it. The flag also gates previewView
     * and the camera toggle.
     */
    private fun setShutterClickable(isClickable: Boolean) {
        activity?.runOnUiThread {
            binding.shutter.isClickable = isClickable
            binding.previewView.isEnabled = isClickable
            binding.toggleCamera.isClickable = isClickable
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupGestures() {
        // Swipes on cameraModeTab2 switch modes. onDown returns true because GestureDetector
        // reports a fling only when the down event was consumed.
        val detector = GestureDetectorCompat(
            requireActivity(),
            object : SwipeGestureListener() {
                override fun onDown(e: MotionEvent): Boolean = true
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    if (e1 != null && e2 != null) {
                        // diffX is start minus end, so positive means a leftward swipe. For
                        // example, 300 to 150 gives 150, which reaches the threshold and calls
                        // selectPhotoTabBySwipe.
                        val diffX = e1.x - e2.x
                        // The fling must cover at least SWIPE_THRESHOLD pixels horizontally.
                        // Vertical distance and velocity are not checked.
                        if (diffX.absoluteValue >= SWIPE_THRESHOLD) {
                            if (diffX > 0) selectPhotoTabBySwipe() else selectVideoTabBySwipe()
                        }
                    }
                    return true
                }
            })

        // The detector's result is returned, and since onDown returns true, every touch on
        // cameraModeTab2 is consumed.
        binding.cameraModeTab2.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
    }

    /**
     * Listeners that need the activity are set only while it is attached. The zoom, menu, timer
     * and settings listeners after the if block are set either way.
     */
    private fun setupClickListeners() {
        val activity = activity
        if (activity != null) {
            // The !! relies on setupCamera having built a controller before the toggle is tapped.
            binding.toggleCamera.setOnClickListener { cameraController!!.switchCamera() }
            // Storage permission is checked on every tap, and only a grant opens the gallery, in
            // the mode isPhotoMode() reports. When loadAd and purchased are both true,
            // showInterstitial runs, hideInterstitial follows after 500 ms, and navigation comes
            // 110 ms later if the view still exists.
            binding.lastPhotoVideoPreview.setPressScaleListener(500) {
                requestStoragePermissions {
                    if (it) {
                        if (getDatabase(requireContext()).loadAd && getDatabase(requireContext()).purchased) {
                            (this.activity as MainActivity).showInterstitial()
                            Handler(Looper.getMainLooper()).postDelayed({
                                (this.activity as? MainActivity)?.hideInterstitial()
                                Handler(Looper.getMainLooper()).postDelayed({
                                    if (view == null) return@postDelayed
                                    // The gallery opens in the mode that isPhotoMode() reports
                                    // at tap time.
                                    selectedPhotoMode = isPhotoMode()
                                    galleryPhotoMode = selectedPhotoMode
                                    if (selectedPhotoMode) {
                                        // Checking the current destination keeps navigate from
                                        // throwing when the action does not exist from another
                                        // destination, for example after a double tap.
                                        if (findNavController().currentDestination!!.id == R.id.cameraFragment) {
                                            findNavController().navigate(R.id.action_cameraFragment_to_imageFragment)
                                        }
                                    } else {
                                        if (findNavController().currentDestination!!.id == R.id.cameraFragment) {
                                            findNavController().navigate(R.id.action_cameraFragment_to_videoFragment)
                                        }
                                    }
                                }, 110)
                            }, 500)
                        } else {
                            selectedPhotoMode = isPhotoMode()
                            galleryPhotoMode = selectedPhotoMode
                            if (selectedPhotoMode) {
                                if (findNavController().currentDestination!!.id == R.id.cameraFragment) {
                                    findNavController().navigate(R.id.action_cameraFragment_to_imageFragment)
                                }
                            } else {
                                if (findNavController().currentDestination!!.id == R.id.cameraFragment) {
                                    findNavController().navigate(R.id.action_cameraFragment_to_videoFragment)
                                }
                            }
                        }
                    }
                }
            }

            // Switching to video asks for code 4 first. On denial only a toast appears and the
            // mode stays. The photo button below needs no request.
            binding.tvVideo.setOnDebouncedClickListener(200) {
                requestPermissionWithCode(4) {
                    if (it) {
                        cameraController?.setVideoMode()
                    } else {
                        context?.toast(R.string.no_audio_permissions)
                    }

                }
            }

            binding.tvPhoto.setOnDebouncedClickListener(200) {
                cameraController?.setPhotoMode()
            }

            binding.shutter.setOnClickListener { onShutterPressed() }

            // quality, quality3 and tvHD all start the controller's resolution change.
            binding.quality.setOnClickListener { cameraController?.changeResolution() }
            binding.quality3.setOnClickListener { cameraController?.changeResolution() }
            // Opening a sub-menu hides menuView at once and slides the sub-menu down.
            // setMenuVisible later hides both sub-menus.
            binding.timerOn.setPressScaleListener(250) {
                binding.menuView.hide()
                binding.timerMenu.root.slideInDown(250)
            }
            binding.toggleFlash2.setPressScaleListener(250) {
                binding.menuView.hide()
                binding.flashMenu.root.slideInDown(250)
            }
            binding.tvHD.setOnClickListener { cameraController?.changeResolution() }
            // Draws the stored timer choice once, when the listeners are set.
            updateTimerIcon()

            // When isPhotoMode() is true, flash cycles 0, 1, 2, 3 and back to 0. Otherwise it
            // only toggles between 0 and 3.
            binding.ivChangeFlash.setPressScaleListener(300) {
                if (isPhotoMode()) {
                    when (getDatabase(requireActivity()).flashlightState) {
                        0 -> getDatabase(requireActivity()).flashlightState = 1
                        1 -> getDatabase(requireActivity()).flashlightState = 2
                        2 -> getDatabase(requireActivity()).flashlightState = 3
                        else -> getDatabase(requireActivity()).flashlightState = 0
                    }

                } else {
                    if (getDatabase(requireActivity()).flashlightState == 0) {
                        getDatabase(requireActivity()).flashlightState = 3
                    } else {
                        getDatabase(requireActivity()).flashlightState = 0
                    }
                }

                // updateFlashIcon both applies the new state to the controller and redraws the
                // icon and menu.
                updateFlashIcon()
            }

            // Each flash menu entry stores its state, applies and draws it, then closes the whole
            // menu.
            binding.flashMenu.tvFlashOff.setPressScaleListener(200) {
                getDatabase(requireActivity()).flashlightState = 0
                updateFlashIcon()
                setMenuVisible(false)
            }

            binding.flashMenu.tvFlashOn.setPressScaleListener(200) {
                getDatabase(requireActivity()).flashlightState = 1
                updateFlashIcon()
                setMenuVisible(false)
            }

            binding.flashMenu.tvFlashAuto.setPressScaleListener(200) {
                getDatabase(requireActivity()).flashlightState = 2
                updateFlashIcon()
                setMenuVisible(false)
            }

            binding.flashMenu.tvAllFlash.setPressScaleListener(200) {
                getDatabase(requireActivity()).flashlightState = 3
                updateFlashIcon()
                setMenuVisible(false)
            }
            // First draw of flash and grid from the stored values. This also applies the stored
            // flash state to the newly built controller.
            updateFlashIcon()
            updateGridVisibility()
            // Each accepted touch inverts the stored gridView flag, then redraws the grid.
            binding.ivGird.setOnThrottledTouchListener {
                getDatabase(activity).gridView = !getDatabase(
                    activity
                ).gridView
                updateGridVisibility()
            }
        }
        // Starts with the 1x label enlarged to 1.3, as resetZoomLabels does.
        binding.tvZoom1x.slideScale(1.3f)
        // Each zoom label enlarges itself to 1.3, shrinks the others to 1 and moves the "x" suffix
        // onto its own text. This one passes 1f, the same value resetZoomLabels uses.
        binding.tvZoom05x.setSubtleScaleListener(500) {
            binding.tvZoom1x.setTextColor(Color.WHITE)
            binding.tvZoom05x.setTextColor(Color.parseColor("#fad551"))
            binding.tvZoom2x.setTextColor(Color.WHITE)
            cameraController?.setZoom(1f)
            binding.tvZoom1x.slideScale(1f)
            binding.tvZoom2x.slideScale(1f)
            binding.tvZoom05x.slideScale(1.3f)
            binding.tvZoom1x.text = "1"
            binding.tvZoom2x.text = "2"
            binding.tvZoom05x.text = "0,5x"
        }
        binding.tvZoom1x.setSubtleScaleListener(500) {
            binding.tvZoom1x.setTextColor(Color.parseColor("#fad551"))
            binding.tvZoom05x.setTextColor(Color.WHITE)
            binding.tvZoom2x.setTextColor(Color.WHITE)
            binding.tvZoom1x.slideScale(1.3f)
            binding.tvZoom2x.slideScale(1f)
            binding.tvZoom05x.slideScale(1f)
            // The 1x label sends 1.1f, not the 1f used by resetZoomLabels and the 0,5 label.
            cameraController?.setZoom(1.1f)
            binding.tvZoom1x.text = "1x"
            binding.tvZoom2x.text = "2"
            binding.tvZoom05x.text = "0,5"
        }
        binding.tvZoom2x.setSubtleScaleListener(500) {
            binding.tvZoom1x.setTextColor(Color.WHITE)
            binding.tvZoom05x.setTextColor(Color.WHITE)
            binding.tvZoom2x.setTextColor(Color.parseColor("#fad551"))
            // The 2x label passes 2f to the controller.
            cameraController?.setZoom(2f)
            binding.tvZoom1x.slideScale(1f)
            binding.tvZoom2x.slideScale(1.3f)
            binding.tvZoom05x.slideScale(1f)
            binding.tvZoom1x.text = "1"
            binding.tvZoom2x.text = "2x"
            binding.tvZoom05x.text = "0,5"
        }

        // Toggles between fully closed and the main menu. An open sub-menu counts as open, so a
        // tap then closes everything.
        binding.viewMenu.setPressScaleListener(250) {
            toggleMenu()
        }
        // Timer entries close the menu, store the mode, then redraw both the top label and the
        // menu highlight through updateTimerIcon.
        binding.timerMenu.timerOff.setPressScaleListener(300) {
            setMenuVisible(false)
            getDatabase(requireActivity()).timerMode = TimerMode.OFF
            updateTimerIcon()
        }

        binding.timerMenu.timer3s.setPressScaleListener(300) {
            setMenuVisible(false)
            getDatabase(requireActivity()).timerMode = TimerMode.TIMER_3
            updateTimerIcon()
        }

        binding.timerMenu.timer10s.setPressScaleListener(300) {
            setMenuVisible(false)
            getDatabase(requireActivity()).timerMode = TimerMode.TIMER_10
            updateTimerIcon()
        }

        // Tapping the top timer label opens the main menu, not the timer sub-menu.
        binding.tvTimer.setPressScaleListener(250) { showTimerOptions() }

        // Closing a sub-menu returns to the main menu instead of closing everything.
        binding.timerMenu.timerIcon.setPressScaleListener(200) {
            onCloseTimerClick()
        }

        binding.flashMenu.ivFlashClose.setPressScaleListener(200) { onCloseFlashClick() }
        // Both settings buttons follow the same flow as the thumbnail: an optional interstitial,
        // 500 ms, hide, 110 ms, then navigation only if the view still exists and the current
        // destination is this fragment.
        binding.ivSetting3.setPressScaleListener(500) {
            if (getDatabase(requireContext()).loadAd && getDatabase(requireContext()).purchased) {
                (this.activity as MainActivity).showInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    (this.activity as? MainActivity)?.hideInterstitial()
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (view == null) return@postDelayed
                        if (findNavController().currentDestination!!.id == R.id.cameraFragment) {
                            findNavController().navigate(R.id.action_cameraFragment_to_settingFragment)
                        }
                    }, 110)
                }, 500)
            } else {
                if (findNavController().currentDestination!!.id == R.id.cameraFragment) {
                    findNavController().navigate(R.id.action_cameraFragment_to_settingFragment)
                }
            }
        }
        binding.ivSetting.setPressScaleListener(500) {
            if (getDatabase(requireContext()).loadAd && getDatabase(requireContext()).purchased) {
                (this.activity as MainActivity).showInterstitial()
                Handler(Looper.getMainLooper()).postDelayed({
                    (this.activity as? MainActivity)?.hideInterstitial()
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (view == null) return@postDelayed
                        if (findNavController().currentDestination!!.id == R.id.cameraFragment) {
                            findNavController().navigate(R.id.action_cameraFragment_to_settingFragment)
                        }
                    }, 110)
                }, 500)
            } else {
                if (findNavController().currentDestination!!.id == R.id.cameraFragment) {
                    findNavController().navigate(R.id.action_cameraFragment_to_settingFragment)
                }
            }
        }
    }

    /**
     * Animates six controls to the same absolute rotation. Exceptions are caught per view, so one
     * view that throws does not stop the rest.
     */
    private fun rotateControlViews(degrees: Int) {
        try {
            val controls = listOf(
                binding.toggleCamera,
                binding.shutter,
                binding.lastPhotoVideoPreview,
                binding.tvZoom05x,
                binding.tvZoom1x,
                binding.tvZoom2x,
            )
            controls.forEach {
                try {
                    it.rotateView(degrees)
                } catch (ex: Exception) {
                }

            }
        } catch (ex: Exception) {
        }
    }

    /**
     * rotation() takes an absolute target angle, so repeated calls with the same degrees do not
     * add up.
     */
    private fun View.rotateView(degrees: Int) {
        animate().rotation(degrees.toFloat()).start()
    }

    private fun toggleMenu() {
        if (binding.menuView.visibility == View.VISIBLE ||
            binding.timerMenu.root.visibility == View.VISIBLE ||
            binding.flashMenu.root.visibility == View.VISIBLE
        ) {
            setMenuVisible(false)
        } else {
            setMenuVisible(true)
        }
    }

    private fun showTimerOptions() {
        setMenuVisible(true)
    }

    private fun onCloseTimerClick() {
        binding.timerMenu.root.hide()
        setMenuVisible(true)
    }

    private fun onCloseFlashClick() {
        binding.flashMenu.root.hide()
        setMenuVisible(true)
    }

    /**
     * Swipes are ignored for capture intents and whenever cameraModeHolder is not visible. Passing
     * true keeps the listener attached, so a swipe goes through permission code 4 and
     * onTabPermissionResult.
     */
    private fun selectPhotoTabBySwipe() {
        if (!isVideoOrImageIntent()) {
            if (binding.cameraModeHolder.isViewVisible()) {
                setPhotoTabSelected(true)
            }
        }
    }

    private fun selectVideoTabBySwipe() {
        if (!isVideoOrImageIntent()) {
            if (binding.cameraModeHolder.isViewVisible()) {
                setVideoTabSelected(true)
            }
        }
    }

    /**
     * The tab indices put video first and photo second in cameraModeTab. SWIPE_THRESHOLD is the
     * horizontal distance in pixels that a fling must cover.
     */
    companion object {
        private const val VIDEO_TAB_INDEX = 0
        private const val PHOTO_TAB_INDEX = 1

        private const val SWIPE_THRESHOLD = 100f
    }
}
