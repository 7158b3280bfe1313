/*
 * End-to-end Robolectric tests of the camera screen. Each test starts MainActivity with the
 * camera, audio and media permissions granted. It reads the camera screen's binding from the nav
 * host's first child fragment and drives it with clicks, touches, keys and pinches. The main
 * looper is moved forward so posted work and timers run. Results are checked in the shared
 * settings, the MediaStore rows, the saved files and their EXIF, the camera shadows, dialogs and
 * toasts. Every activity started is recorded and torn down after the test.
 */
package camera

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.exifinterface.media.ExifInterface
import androidx.navigation.fragment.NavHostFragment
import app.binding.CameraFragmentBinding
import app.camera.CameraResolutionProvider
import com.android.providers.media.MediaProvider
import com.velmelix.icamera.cameraios.iphonecamera.AppStart
import com.velmelix.icamera.cameraios.iphonecamera.MainActivity
import com.velmelix.icamera.cameraios.iphonecamera.R
import kotlinx.coroutines.runBlocking
import media.util.FileUtils
import options.TimerMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import views.FocusCircleView

/** The camera screen's jobs, each from the app's start with a back and a front camera. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * These getters run again on every access, so each read sees what the screen has just written.
     */
    private val prefs get() = FileUtils.getDatabase(app)
    private val cameraManager get() = app.getSystemService(CameraManager::class.java)

    /**
     * Holds every controller a test starts, so stop() can tear down all of them even when a test
     * starts several.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /** The app's start ([AppStart]) with the permissions granted; a capture intent, or a host whose cameras are [register]ed already or absent, the same way. */
    private fun start(intent: Intent? = null, register: Boolean = true): MainActivity {
        // The permissions are granted before the activity exists, so the screen finds them already
        // held.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
        )
        // AppStart.start() is used only for a default start with cameras registered. Any intent,
        // or register = false, builds the activity here, installing the media provider and
        // answering the permission request.
        val controller = if (intent == null && register) AppStart.start() else {
            // register = false relies on an earlier start in the same test having registered the
            // cameras, or leaves the host with no camera.
            if (register) AppStart.registerCameras()
            // Installing the provider makes saved photos and videos appear as MediaStore rows that
            // rows() can query.
            Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
            Robolectric.buildActivity(MainActivity::class.java, intent ?: Intent(Intent.ACTION_MAIN)).setup()
                .also { AppStart.answerPermissions(it.get(), true) }
        }
        started += controller
        // The looper runs once, so the screen's start-up work is done before the test acts.
        return controller.get().also { idle() }
    }

    @After
    fun stop() = started.forEach { it.pause().stop().destroy() }

    /**
     * Moves the clock forward by the given seconds and runs every main-looper task that falls due.
     * With 0, only tasks already due run.
     */
    private fun idle(seconds: Long = 0) = ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS)

    /**
     * At start the camera screen is the nav host's first child fragment; after navigating
     * elsewhere, this lookup points at another screen.
     */
    private val MainActivity.fragment
        get() = (supportFragmentManager.fragments.first() as NavHostFragment).childFragmentManager.fragments.first()
    /**
     * A new binding is made on each access, so it always wraps the fragment's current view.
     */
    private val MainActivity.ui get() = CameraFragmentBinding.bind(fragment.requireView())

    /** A click, or a touch for the controls that listen to touches. */
    private fun tap(view: View) {
        // A second passes first, so time-gated work from the previous step has run and the clock
        // has moved on.
        idle(1)
        // Views with click listeners get performClick. The others get a down and up 50 ms apart at
        // (1, 1) in the view's own coordinates.
        if (view.hasOnClickListeners()) view.performClick() else {
            val t = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }
        idle()
    }

    /** A finger where [view] is drawn on the screen: whatever shows on top there takes it. */
    private fun touch(activity: MainActivity, view: View) {
        idle(1)
        // The window position plus half the size gives the centre: a 100×40 view at (20, 300) is
        // touched at (70, 320).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val (x, y) = at[0] + view.width / 2f to at[1] + view.height / 2f
        val t = SystemClock.uptimeMillis()
        // Sending the touch through the decor view lets the window's hit testing choose the
        // topmost view at that spot, while tap() goes straight to the view.
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /**
     * Builds a content uri from each row's _ID in cursor order; shoot() takes the last one.
     */
    private fun rows(collection: Uri): List<Uri> = app.contentResolver.query(collection, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!
        .use { c -> List(c.count) { c.moveToPosition(it); Uri.withAppendedPath(collection, c.getLong(0).toString()) } }

    /** Presses the shutter and returns the photo saved. */
    private fun shoot(activity: MainActivity): Uri {
        tap(activity.ui.shutter)
        // The extra second lets the capture and save finish before the rows are read.
        idle(1)
        return rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).last()
    }

    private fun photo(uri: Uri): Bitmap = app.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }

    private fun exif(uri: Uri) = app.contentResolver.openInputStream(uri)!!.use { ExifInterface(it) }

    /**
     * single() fails unless the provider reports exactly one camera.
     */
    private fun zoomRatio() = runBlocking { ProcessCameraProvider.awaitInstance(app) }.availableCameraInfos.single().zoomState.value!!.zoomRatio

    @Test
    fun shutterSavesPhotoThatJoinsTheRecentList() {
        val activity = start()
        val saved = shoot(activity)
        // With the default resolution choice, the saved photo is 640 pixels wide.
        assertEquals(640, photo(saved).width)
        // The recent list holds saved uris as strings.
        assertTrue(prefs.listRecent!!.contains(saved.toString()))
    }

    @Test
    fun photoGoesIntoTheChosenFolderOffTheSharedStorage() {
        // The save path points at a folder under the app's files dir, so the photo is a plain file
        // rather than a MediaStore row, and its recent entry is a file uri.
        val folder = java.io.File(app.filesDir, "Camera").apply { mkdirs() }
        prefs.savePhotoPath = folder.path
        val activity = start()
        tap(activity.ui.shutter)
        // single() also proves that exactly one file was written.
        val saved = folder.listFiles()!!.single()
        assertTrue(saved.name.startsWith("IMG_"))
        assertEquals(640, BitmapFactory.decodeFile(saved.path).width)
        assertTrue(prefs.listRecent!!.contains(Uri.fromFile(saved).toString()))
    }

    @Test
    fun volumeKeyTakesAPhotoWithTheLocationWhenTheSettingIsOn() {
        // Fine location and a last known GPS fix are set before the start, and both settings are
        // on, so the key press must capture a photo and tag it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.5; longitude = 2.25; accuracy = 5f })
        prefs.savePhotoVideoLocation = true
        prefs.volumeButtonsAsShutter = true
        val activity = start()
        // Only a key down is sent, so the capture has to start on the down event.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        idle(1)
        val saved = rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).single()
        val latLong = exif(saved).latLong!!
        // Only the latitude is compared, within 1e-4.
        assertEquals(48.5, latLong[0], 1e-4)
    }

    @Test
    fun selfTimerCapturesAtTheEndAndASecondPressCancels() {
        val activity = start()
        // Opens the menu and then the timer submenu, and picks 3 s.
        tap(activity.ui.viewMenu)
        tap(activity.ui.timerOn)
        tap(activity.ui.timerMenu.timer3s)
        assertEquals(TimerMode.TIMER_3, prefs.timerMode)
        // The first press starts the countdown and shows the timer text.
        tap(activity.ui.shutter)
        assertEquals(View.VISIBLE, activity.ui.timerText.visibility)
        // A second press during the countdown cancels it, so 4 s later, past the 3 s mark, no
        // photo exists.
        tap(activity.ui.shutter)
        idle(4)
        assertTrue(rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty())
        // A third press starts a new countdown, and after 4 s exactly one photo exists.
        tap(activity.ui.shutter)
        idle(4)
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size)
    }

    @Test
    fun swipeToVideoModeRecordsWithRunningTimeAndLabelGoesBack() {
        val activity = start()
        val t = SystemClock.uptimeMillis()
        // A horizontal drag from x 50 to x 300, sent as three events 10 ms apart on the mode tabs,
        // switches the screen to video mode.
        listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 175f, MotionEvent.ACTION_UP to 300f).forEachIndexed { i, (action, x) ->
            activity.ui.cameraModeTab2.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, action, x, 10f, 0))
        }
        idle()
        assertFalse(prefs.initPhotoMode)
        tap(activity.ui.shutter)
        // Three seconds of looper time show as 00:00:03 on the running timer.
        idle(3)
        assertEquals("00:00:03", activity.ui.videoRecCurrTimer.text.toString())
        tap(activity.ui.shutter)
        // The second press stops recording, and exactly one non-empty video row must exist.
        val video = rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).single()
        assertTrue(app.contentResolver.openInputStream(video)!!.use { it.readBytes() }.isNotEmpty())
        // The label is touched through the window, so whatever lies on top at that spot receives
        // the touch.
        touch(activity, activity.ui.tvPhoto)
        assertTrue(prefs.initPhotoMode)
        // The menu is opened and closed again before the switch back to video.
        tap(activity.ui.viewMenu)
        tap(activity.ui.viewMenu)
        touch(activity, activity.ui.tvVideo)
        assertFalse(prefs.initPhotoMode)
    }

    @Test
    fun switchCameraTakesTheNextPhotoWithTheFrontCameraMirrored() {
        val activity = start()
        tap(activity.ui.toggleCamera)
        // 0 is the front lens, the same index toCameraSelector maps to DEFAULT_FRONT_CAMERA.
        assertEquals(0, prefs.lastUsedCameraLens)
        assertFalse(activity.ui.ivChangeFlash.isShown) // the front camera has no flash
        assertTrue(activity.ui.toggleCamera.isShown)
        val saved = shoot(activity)
        // The front photo's mirroring is checked through its EXIF orientation tag, not its pixels.
        assertEquals(ExifInterface.ORIENTATION_FLIP_HORIZONTAL, exif(saved).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
    }

    @Test
    fun flashButtonCyclesAndReachesTheCapture() {
        val activity = start()
        tap(activity.ui.ivChangeFlash)
        assertEquals(1, prefs.flashlightState)
        // One tap moves the state from 0 to 1, and the next photo's EXIF flash tag must carry the
        // expected value.
        assertEquals(0x09, exif(shoot(activity)).getAttributeInt(ExifInterface.TAG_FLASH, -1))
        tap(activity.ui.ivChangeFlash)
        tap(activity.ui.ivChangeFlash)
        // Two more taps reach state 3, which turns on the torch of camera "0".
        assertEquals(3, prefs.flashlightState)
        assertTrue(shadowOf(cameraManager).getTorchMode("0"))
        // A fourth tap wraps the state to 0 and turns the torch off.
        tap(activity.ui.ivChangeFlash)
        assertEquals(0, prefs.flashlightState)
        assertFalse(shadowOf(cameraManager).getTorchMode("0"))
        tap(activity.ui.tvVideo)
        // After tvVideo, a touch on the flash button through the window sets state 3 and opens no
        // dialog, while a touch on tvHD opens one.
        touch(activity, activity.ui.ivChangeFlash)
        assertEquals(3, prefs.flashlightState)
        assertEquals(null, ShadowDialog.getLatestDialog())
        touch(activity, activity.ui.tvHD)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun flashMenuStoresTheChoiceAndTheIconFollows() {
        val activity = start()
        // Each choice is paired with the icon it must set. Round i expects state (i + 1) % 4, so
        // on, auto, all and off store 1, 2, 3 and 0.
        listOf(activity.ui.flashMenu.tvFlashOn to R.drawable.flash_on, activity.ui.flashMenu.tvFlashAuto to R.drawable.ic_flash_auto_vector,
            activity.ui.flashMenu.tvAllFlash to R.drawable.flash_on, activity.ui.flashMenu.tvFlashOff to R.drawable.flash_off
        ).forEachIndexed { i, (choice, icon) ->
            tap(activity.ui.viewMenu)
            // Each round reopens the menu and the flash submenu before picking a choice.
            tap(activity.ui.toggleFlash2)
            assertEquals(View.VISIBLE, activity.ui.flashMenu.root.visibility)
            tap(choice)
            assertEquals((i + 1) % 4, prefs.flashlightState)
            // createdFromResId shows which drawable resource the icon was loaded from.
            assertEquals(icon, shadowOf(activity.ui.ivChangeFlash.drawable).createdFromResId)
        }
    }

    @Test
    fun zoomLabelIsClampedToTheCameraRange() {
        val activity = start()
        tap(activity.ui.tvZoom2x)
        assertEquals(2f, zoomRatio())
        // Spreading the fingers from 300 to 900 px asks for more than the camera's range, and the
        // ratio stops at the max 4.
        pinch(activity.ui.previewView, 300f, 900f)
        assertEquals(4f, zoomRatio())
        tap(activity.ui.tvZoom05x)
        // tvZoom05x ends at the camera's minimum ratio of 1.
        assertEquals(1f, zoomRatio())
    }

    private fun pinch(view: View, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        // Two pointers sit on one row at y 100: the first at x 100, the second span px to its
        // right.
        val ids = Array(2) { i -> MotionEvent.PointerProperties().apply { id = i } }
        fun fingers(action: Int, span: Float) = MotionEvent.obtain(t, t, action, 2, ids,
            arrayOf(MotionEvent.PointerCoords().apply { x = 100f; y = 100f }, MotionEvent.PointerCoords().apply { x = 100f + span; y = 100f }),
            0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        // The pointer index 1 in the index bits marks the second finger going down. No up events
        // follow, so the gesture stays open.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from))
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, (from + to) / 2))
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, to))
    }

    @Test
    fun gridToggleIsRemembered() {
        val activity = start()
        tap(activity.ui.viewMenu)
        tap(activity.ui.ivGird)
        assertTrue(prefs.gridView)
        // A second start with a plain main intent and no new camera registration must show the
        // grid from the stored setting alone.
        val again = start(Intent(Intent.ACTION_MAIN), register = false)
        assertEquals(View.VISIBLE, again.ui.gridHorizontal1.visibility)
    }

    @Test
    fun resolutionChoiceIsStoredPerLensAndUsedByTheNextPhoto() {
        val activity = start()
        tap(activity.ui.quality)
        // The dialog's options are the children of its layoutRoot, and child 1 is the second
        // choice.
        val options = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<ViewGroup>(R.id.layoutRoot)
        tap(options.getChildAt(1))
        assertEquals(1, prefs.backPhotoResolutionIndex)
        // Only the back lens's photo slot changes, and the next photo is 1920 pixels wide.
        assertEquals(0, prefs.frontPhotoResolutionIndex)
        assertEquals(1920, photo(shoot(activity)).width)
    }

    @Test
    fun tapOnThePreviewDrawsTheFocusCircle() {
        // Unlike start(), no permissions are granted here and the looper isn't idled before the
        // taps.
        val activity = AppStart.start().also { started += it }.get()
        val t = SystemClock.uptimeMillis()
        activity.ui.previewView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 60f, 0))
        activity.ui.previewView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50f, 60f, 0))
        // The ring view is looked for among rootLayout's direct children, and single() requires
        // exactly one.
        val circle = (0 until activity.ui.rootLayout.childCount).map { activity.ui.rootLayout.getChildAt(it) }
            .filterIsInstance<FocusCircleView>().single()
        assertEquals(50f to 60f, circle.focusPoint)
        val drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).also { circle.draw(android.graphics.Canvas(it)) }
        // The most opaque pixel is taken as part of the ring. Its alpha is forced to 0xFF because
        // anti-aliased pixels may be partly transparent.
        val ring = IntArray(200 * 200).also { drawn.getPixels(it, 0, 200, 0, 0, 200, 200) }.maxBy { it ushr 24 }
        assertEquals(Color.YELLOW, ring or (0xFF shl 24))
    }

    @Test
    fun captureIntentsReturnTheirResult() {
        // Image capture without an output returns a bitmap in the data extra and finishes the
        // activity.
        val image = start(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
        tap(image.ui.shutter)
        assertEquals(Activity.RESULT_OK, shadowOf(image).resultCode)
        assertTrue(shadowOf(image).resultIntent.getParcelableExtra<Bitmap>("data") != null)
        assertTrue(image.isFinishing)

        val jpeg = java.io.File(app.cacheDir, "shot.jpg")
        // With EXTRA_OUTPUT, the photo is written to that file and the file's uri comes back as
        // the result data. The cameras are already registered by the first start.
        val imageToFile = start(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(jpeg)), register = false)
        tap(imageToFile.ui.shutter)
        assertEquals(Uri.fromFile(jpeg), shadowOf(imageToFile).resultIntent.data)
        assertEquals(640, BitmapFactory.decodeFile(jpeg.path).width)

        val out = java.io.File(app.cacheDir, "clip.mp4")
        // Video capture records between two presses 2 s apart, writes the given file and returns
        // its uri.
        val video = start(Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)), register = false)
        tap(video.ui.shutter)
        idle(2)
        tap(video.ui.shutter)
        assertEquals(Uri.fromFile(out), shadowOf(video).resultIntent.data)
        assertTrue(out.length() > 0)
    }

    @Test
    fun videoCaptureIntentWithoutOutputReturnsTheSavedClip() {
        // Without an output, the clip is saved through the media store and its uri comes back as
        // the result.
        val video = start(Intent(MediaStore.ACTION_VIDEO_CAPTURE))
        tap(video.ui.shutter)
        idle(2)
        tap(video.ui.shutter)
        assertEquals(Activity.RESULT_OK, shadowOf(video).resultCode)
        val clip = shadowOf(video).resultIntent.data!!
        assertTrue(app.contentResolver.openInputStream(clip)!!.use { it.readBytes() }.isNotEmpty())
        assertTrue(video.isFinishing)
    }

    @Test
    fun backClosesSubmenuThenMenuThenOpensExitScreen() {
        val activity = start()
        tap(activity.ui.viewMenu)
        tap(activity.ui.timerOn)
        assertEquals(View.VISIBLE, activity.ui.timerMenu.root.visibility)
        // Each back press is followed by a second of looper time. The first press closes the timer
        // submenu but keeps the menu, the second closes the menu, and the third navigates to
        // exitFragment.
        activity.onBackPressedDispatcher.onBackPressed(); idle(1)
        assertEquals(View.VISIBLE, activity.ui.menuView.visibility)
        assertEquals(View.GONE, activity.ui.timerMenu.root.visibility)
        activity.onBackPressedDispatcher.onBackPressed(); idle(1)
        assertFalse(activity.ui.menuView.isShown)
        activity.onBackPressedDispatcher.onBackPressed(); idle(1)
        val nav = (activity.supportFragmentManager.fragments.first() as NavHostFragment).navController
        assertEquals(R.id.exitFragment, nav.currentDestination!!.id)
    }

    @Test
    fun cameraErrorsEndInToasts() {
        start()
        // A camera disconnect from the shadow camera manager must end in the camera-in-use toast.
        shadowOf(cameraManager).triggerDisconnect()
        idle()
        assertEquals(app.getString(R.string.camera_in_use_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noCameraEndsInTheUnavailableToast() {
        // With no registered cameras, the start shows the unavailable toast and the resolution
        // provider finds nothing for the front camera.
        val activity = start(register = false)
        assertEquals(app.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast())
        assertNull(CameraResolutionProvider(activity).getBestResolution(CameraSelector.DEFAULT_FRONT_CAMERA))
    }
}
