/*
 * Wraps the shared preferences from BaseConfig as typed properties: getters read one key with a
 * default, and setters write that key with apply(), which updates the in-memory value at once and
 * saves to disk in the background. TimerMode and CaptureMode are stored by ordinal, so reordering
 * either enum changes what saved values mean. The photo path getter also repairs a saved folder
 * that no longer exists.
 */
package app.camera

import android.content.Context
import android.os.Environment
import androidx.camera.core.CameraSelector
import com.simplemobiletools.commons.helpers.BaseConfig
import enums.CaptureMode
import options.TimerMode
import java.io.File

class AppPreferences(context: Context): BaseConfig(context) {

    /**
     * A saved ordinal past the last TimerMode constant yields null from getOrNull, so the mode
     * falls back to OFF.
     */
    var timerMode: TimerMode
        get() = TimerMode.values().getOrNull(
            prefs.getInt("timer_mode", TimerMode.OFF.ordinal)
        ) ?: TimerMode.OFF
        set(value) {
            prefs.edit().putInt("timer_mode", value.ordinal).apply()
        }


    var lastUsedCameraLens: Int
        get() = prefs.getInt("last_used_camera_lens", CameraSelector.LENS_FACING_BACK)
        set(value) {
            prefs.edit().putInt("last_used_camera_lens", value).apply()
        }

    /**
     * Unlike timerMode, this indexes the array directly, so a saved ordinal past the last
     * CaptureMode constant throws instead of falling back.
     */
    var captureMode: CaptureMode
        get() = CaptureMode.values()[
            prefs.getInt("capture_mode", CaptureMode.MINIMIZE_LATENCY.ordinal)
        ]
        set(value) {
            prefs.edit().putInt("capture_mode", value.ordinal).apply()
        }

    var flashlightState: Int
        get() = prefs.getInt("flashlight_state", 0)
        set(value) {
            prefs.edit().putInt("flashlight_state", value).apply()
        }

    var flipPhotos: Boolean
        get() = prefs.getBoolean("flip_photos", true)
        set(value) {
            prefs.edit().putBoolean("flip_photos", value).apply()
        }

    var savePhotoPath: String
        get() {
            var path = prefs.getString(
                "save_photos",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
            )
            // If the saved folder is missing or is a plain file, the public DCIM folder is used
            // and written back, so later reads pass this check until the folder disappears again.
            if (!File(path).exists() || !File(path).isDirectory) {
                path =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                savePhotoPath = path
            }
            return path!!
        }
        set(value) {
            prefs.edit().putString("save_photos", value).apply()
        }



    /**
     * Any Int is stored as given; no range is enforced here.
     */
    var photoQuality: Int
        get() = prefs.getInt("photo_quality", 80)
        set(value) {
            prefs.edit().putInt("photo_quality", value).apply()
        }



    var volumeButtonsAsShutter: Boolean
        get() = prefs.getBoolean("volume_buttons_as_shutter", false)
        set(value) {
            prefs.edit().putBoolean("volume_buttons_as_shutter", value).apply()
        }

    /**
     * Read-only here: no setter in this class writes this key, so from this class it reads its
     * default of true.
     */
    val savePhotoMetadata: Boolean
        get() = prefs.getBoolean("save_photo_metadata", true)

    var initPhotoMode: Boolean
        get() = prefs.getBoolean("init_photo_mode", true)
        set(value) {
            prefs.edit().putBoolean("init_photo_mode", value).apply()
        }

    var listRecent: String?
        get() = prefs.getString("listRecent", "")
        set(value) {
            prefs.edit().putString("listRecent", value).apply()
        }

    var showUiChangeStore: Boolean
        get() = prefs.getBoolean("showUIChangeStore", false)
        set(value) {
            prefs.edit().putBoolean("showUIChangeStore", value).apply()
        }

    var frontPhotoResolutionIndex: Int
        get() = prefs.getInt("front_photo_resolution_index_3", 0)
        set(value) {
            prefs.edit().putInt("front_photo_resolution_index_3", value).apply()
        }

    var backPhotoResolutionIndex: Int
        get() = prefs.getInt("back_photo_resolution_index_3", 0)
        set(value) {
            prefs.edit().putInt("back_photo_resolution_index_3", value).apply()
        }

    var frontVideoResolutionIndex: Int
        get() = prefs.getInt("front_video_resolution_index_3", 0)
        set(value) {
            prefs.edit().putInt("front_video_resolution_index_3", value).apply()
        }

    var backVideoResolutionIndex: Int
        get() = prefs.getInt("back_video_resolution_index_3", 0)
        set(value) {
            prefs.edit().putInt("back_video_resolution_index_3", value).apply()
        }

    /**
     * The key is spelled differently from the property name; changing it would leave values
     * already saved under the old key unread.
     */
    var gridView: Boolean
        get() = prefs.getBoolean("girdView", false)
        set(value) {
            prefs.edit().putBoolean("girdView", value).apply()
        }

    var sound: Boolean
        get() = prefs.getBoolean("sound", false)
        set(value) {
            prefs.edit().putBoolean("sound", value).apply()
        }

    var savePhotoVideoLocation: Boolean
        get() = prefs.getBoolean("SAVE_PHOTO_VIDEO_LOCATION", false)
        set(value) {
            prefs.edit().putBoolean("SAVE_PHOTO_VIDEO_LOCATION", value).apply()
        }

    var unlockReward: Boolean
        get() = prefs.getBoolean("unlockReward", false)
        set(value) {
            prefs.edit().putBoolean("unlockReward", value).apply()
        }

    /**
     * With no value saved, each read returns the current time, so the result moves forward until a
     * value is written.
     */
    var timeUnlockReward: Long
        get() = prefs.getLong("timeUnLockReward", System.currentTimeMillis())
        set(value) {
            prefs.edit().putLong("timeUnLockReward", value).apply()
        }

    var loadAd: Boolean
        get() = prefs.getBoolean("loadAd", false)
        set(value) {
            prefs.edit().putBoolean("loadAd", value).apply()
        }

    /**
     * Unlike the other flags here, this one reads true until a value is first written.
     */
    var purchased: Boolean
        get() = prefs.getBoolean("pu", true)
        set(value) {
            prefs.edit().putBoolean("pu", value).apply()
        }

    var checkIap: Int
        get() = prefs.getInt("checkIap", 0)
        set(value) {
            prefs.edit().putInt("checkIap", value).apply()
        }

    /**
     * The getter never yields null, and the setter unwraps its argument, so assigning null throws
     * NullPointerException.
     */
    var rateApp: Boolean?
        get() = prefs.getBoolean("rateApp", false)
        set(value) {
            prefs.edit().putBoolean("rateApp", value!!).apply()
        }

    /**
     * How many times the app has started; MainActivity adds one on each start. The exit screen's
     * banner and the gallery's collapsible banner wait for the second start.
     */
    fun getLaunchCount(): Int = prefs.getInt("launchCount", 0)

    fun setLaunchCount(value: Int) {
        prefs.edit().putInt("launchCount", value).apply()
    }

    /**
     * Each call builds a fresh instance; nothing is cached here.
     */
    companion object factory {
        fun create(context: Context): AppPreferences {
            return AppPreferences(context)
        }
    }
}
