package app.camera

import android.content.Context
import android.widget.Toast
import app.resources.StringIds
import androidx.camera.core.CameraState
import androidx.camera.core.ImageCapture
import androidx.camera.video.VideoRecordEvent
import com.simplemobiletools.commons.extensions.toast

class CameraErrorNotifier(private val context: Context) {

    fun showCameraError(error: CameraState.StateError?) {
        // A null error gives a null code, which matches no branch, so no toast is shown.
        val code = error?.code
        when {
            // The two in-use codes share one message. Codes not listed here show nothing.
            code == CameraState.ERROR_MAX_CAMERAS_IN_USE || code == CameraState.ERROR_CAMERA_IN_USE -> {
                context.toast(StringIds.camera_in_use_error, Toast.LENGTH_LONG)
            }
            code == CameraState.ERROR_CAMERA_FATAL_ERROR -> {
                context.toast(StringIds.camera_unavailable)
            }
            code == CameraState.ERROR_STREAM_CONFIG -> {
                context.toast(StringIds.camera_configure_error)
            }
            code == CameraState.ERROR_CAMERA_DISABLED -> {
                context.toast(StringIds.camera_disabled_by_admin_error)
            }
            code == CameraState.ERROR_DO_NOT_DISTURB_MODE_ENABLED -> {
                context.toast(StringIds.camera_dnd_error, Toast.LENGTH_LONG)
            }
        }
    }

    fun showStorageError() {
        context.toast(StringIds.save_error_internal_storage)
    }

    fun showVideoError(error: Int) {
        when (error) {
            // ERROR_NONE shows nothing. Only ERROR_INSUFFICIENT_STORAGE gets the storage message, and
            // every other value gets the generic failure.
            VideoRecordEvent.Finalize.ERROR_NONE -> Unit
            VideoRecordEvent.Finalize.ERROR_INSUFFICIENT_STORAGE -> {
                context.toast(StringIds.video_capture_insufficient_storage_error)
            }
            else -> {
                context.toast(StringIds.video_recording_failed)
            }
        }
    }

    fun showPhotoError(error: Int) {
        // Only ERROR_FILE_IO maps to "not saved". Any other value, 0 included, shows the capture-failed
        // message.
        if (error == ImageCapture.ERROR_FILE_IO) {
            context.toast(StringIds.photo_not_saved)
        } else {
            context.toast(StringIds.photo_capture_failed)
        }
    }

}
