/*
 * Starts the app through AppStart and checks what follows. It covers the camera screen as the
 * first destination, the exit path when the camera permission is denied, and the launch counter.
 * It also covers the ad gate set by the consent preference, the resume overlay after returning and
 * the volume keys acting as the shutter. Each test calls AppStart.start, which resets the shared
 * static state, so no test depends on another having run first.
 */
package com.velmelix.icamera.cameraios.iphonecamera

import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import media.util.FileUtils.getDatabase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import preview.AppEvent

@RunWith(RobolectricTestRunner::class)
class CoreStartTest {
    @Test
    fun startShowsTheCameraScreenWithItsControls() {
        val activity = AppStart.start().get()
        assertEquals(R.id.cameraFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.shutter).visibility)
        // Once every dialog has been answered, no permission request may still be marked as
        // pending.
        assertFalse(CameraSession.isPermissionRequestPending)
    }

    @Test
    fun deniedCameraPermissionEndsInTheToastAndTheSettingsPage() {
        // allow = false denies every request made at start, including the camera permission.
        val activity = AppStart.start(allow = false).get()
        assertEquals(activity.getString(R.string.no_camera_permissions), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // After the toast, the activity finishes and the next activity it started is the app's
        // details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(CameraSession.isPermissionRequestPending)
    }

    @Test
    fun eachStartCountsOneLaunch() {
        // The launch counter lives in the app's stored data, which outlives the destroyed
        // activity, so two starts in one test read 2.
        AppStart.start().destroy()
        val activity = AppStart.start().get()
        assertEquals(2, getDatabase(activity).getLaunchCount())
    }

    @Test
    fun consentAtTheStartOpensTheAdGateOnlyWhenItSucceeds() {
        // With no IABTCF_gdprApplies preference stored, the start leaves loadAd false.
        val refused = AppStart.start().get()
        assertFalse(getDatabase(refused).loadAd)
        refused.finish()
        // IABTCF_gdprApplies is the IAB TCF consent key in the default shared preferences, and 0
        // says GDPR does not apply. commit() writes it before the second start reads it, and that
        // start then sets loadAd true.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putInt("IABTCF_gdprApplies", 0).commit()
        assertTrue(getDatabase(AppStart.start().get()).loadAd)
    }

    @Test
    fun comingBackShowsTheResumeOverlayUnlessTheUserLeftToShare() {
        val controller = AppStart.start()
        val activity = controller.get()
        // A full trip to the background and back, through every lifecycle step the system would
        // run.
        controller.pause().stop().restart().start().resume()
        assertEquals(View.VISIBLE, activity.binding.layoutResume.visibility)
        activity.binding.btnResume.performClick()
        assertEquals(View.GONE, activity.binding.layoutResume.visibility)
        // Marks the next absence as leaving to share, so the return below must not show the
        // overlay.
        activity.onShareApp()
        controller.pause().stop().restart().start().resume()
        assertEquals(View.GONE, activity.binding.layoutResume.visibility)
    }

    /**
     * Counts AppEvent posts on the default bus. The default POSTING thread mode delivers them in
     * the poster's thread, so presses is already up to date when onKeyDown returns.
     */
    class Shutter {
        var presses = 0

        @Subscribe
        fun on(event: AppEvent) {
            presses++
        }
    }

    @Test
    fun volumeKeysPressTheShutterOnlyWhenTheSettingIsOn() {
        val activity = AppStart.start().get()
        val shutter = Shutter().also { EventBus.getDefault().register(it) }
        try {
            // With the setting off, onKeyDown returns false: the key is not consumed and no
            // shutter event is posted.
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
            getDatabase(activity).volumeButtonsAsShutter = true
            // Once volumeButtonsAsShutter is true, volume up is consumed and posts exactly one
            // AppEvent.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
            assertEquals(1, shutter.presses)
        } finally {
            // Unregistering in finally keeps the bus from holding this subscriber even when an
            // assertion fails.
            EventBus.getDefault().unregister(shutter)
        }
    }
}
