/*
 * Builds a running app for tests and for the start command. It registers two cameras with
 * Robolectric's camera manager shadow and installs MediaProvider under the media store authority.
 * It then clears process-wide static state, launches MainActivity through a launcher intent, and
 * answers every runtime permission request the activity makes. start does the registration and the
 * resets before buildActivity(...).setup(), so the activity's creation already sees them.
 * answerPermissions keeps running the main looper until no new request appears, so requests made
 * one after another are all answered. The returned controller lets tests drive later lifecycle
 * steps such as pause, stop or destroy.
 */
package com.velmelix.icamera.cameraios.iphonecamera

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import com.android.providers.media.MediaProvider
import app.camera.AppFlags
import app.camera.lastTapTime
import com.example.iaplibrary.IapConnectorV2
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.util.ReflectionHelpers

/**
 * The host's part of the start, for the start command and the tests: a back ("0") and a front ("1")
 * camera registered with Robolectric's camera manager, MainActivity started by the launcher intent,
 * the media store stand-in registered, and each runtime permission dialog answered (Allow unless
 * [allow] is false).
 */
object AppStart {
    /** JPEG as the camera HAL lists it (the map reports it as ImageFormat.JPEG). */
    private const val HAL_PIXEL_FORMAT_BLOB = 0x21

    /**
     * Returns at once when the camera manager already lists cameras, so a second start within one
     * test does not add ids "0" and "1" again. Each camera gets its facing, a flash only when it
     * faces back, a maximum digital zoom of 4 and the same three output sizes.
     */
    fun registerCameras() {
        val app = RuntimeEnvironment.getApplication()
        val cameras = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        if (cameras.cameraIdList.isNotEmpty()) return
        val manager = shadowOf(cameras)
        listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT).forEach { (id, facing) ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            val shadow = shadowOf(characteristics)
            shadow.set(CameraCharacteristics.LENS_FACING, facing)
            // Evaluates to true for "0" (back) and false for "1" (front), so only the back camera
            // reports a flash unit.
            shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraCharacteristics.LENS_FACING_BACK)
            shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
            // Only these three sizes are offered in HAL_PIXEL_FORMAT_BLOB, so any size the app
            // picks is one of 1920x1080, 1280x720 or 640x480.
            shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(HAL_PIXEL_FORMAT_BLOB, Size(1920, 1080)).addOutputSize(HAL_PIXEL_FORMAT_BLOB, Size(1280, 720))
                .addOutputSize(HAL_PIXEL_FORMAT_BLOB, Size(640, 480)).build())
            manager.addCamera(id, characteristics)
        }
    }

    /**
     * Passes allow on to answerPermissions, so every request at start is either granted or denied,
     * never a mix.
     */
    fun start(allow: Boolean = true): ActivityController<MainActivity> {
        registerCameras()
        // Runs on every start, so content resolver calls on MediaStore uris reach MediaProvider in
        // each test.
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        // The intent a launcher sends: ACTION_MAIN with CATEGORY_LAUNCHER, aimed explicitly at
        // MainActivity.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, MainActivity::class.java.name)
        // A new process starts afresh, but Robolectric keeps process-wide state between the tests of one JVM:
        // the EventBus (earlier tests' screens stay subscribed), the purchase listeners, the tap throttle, the flags.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        // Empties IapConnectorV2's static listener list in place rather than replacing it.
        ReflectionHelpers.getStaticField<MutableList<*>>(IapConnectorV2::class.java, "listeners").clear()
        // Zero makes the first tap of this test compare against time zero rather than an earlier
        // test's tap.
        lastTapTime = 0
        // Each flag is given a fixed value on every start, whatever an earlier test left in it.
        AppFlags.trialMode = false
        AppFlags.premiumUnlocked = false
        AppFlags.debugLogging = false
        AppFlags.adsEnabled = true
        AppFlags.betaFeatures = false
        // setup() drives create, start, resume and makes the window visible, so any permission
        // request made during these steps is already pending.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Runs after setup because the requests are made while the activity starts.
        answerPermissions(controller.get(), allow)
        return controller
    }

    /** Answers each permission request the app makes, until it asks no more. */
    fun answerPermissions(activity: MainActivity, allow: Boolean) {
        // Robolectric's lastRequestedPermission keeps returning the same object until a new
        // request replaces it. The identity check (===) against answered therefore tells "no new
        // request" apart from a fresh request for the same permissions.
        var answered: ShadowActivity.PermissionsRequest? = null
        while (true) {
            // Running the main looper first carries out posted work, including a request the
            // previous result may have triggered.
            shadowOf(Looper.getMainLooper()).idle()
            val request = shadowOf(activity).lastRequestedPermission
            if (request == null || request === answered) return
            answered = request
            // When allow is false nothing is granted, so checks of the permission also report it
            // as denied, matching the result array.
            if (allow) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
            // As the system delivers a result: the activity takes the next request only after this.
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
            // Every entry gets the same result; for example, a request for CAMERA and RECORD_AUDIO
            // with allow false receives [DENIED, DENIED].
            val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { result })
        }
    }
}
