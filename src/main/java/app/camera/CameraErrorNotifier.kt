package app.camera

import android.content.Context
import app.resources.StringIds
import androidx.camera.core.CameraState
import ee.ToastUtils

class CameraErrorNotifier(private val context: Context) {

    fun showCameraError(error: CameraState.StateError?) {
        // A null error gives a null code, which matches no branch, so no toast is shown.
        val code = error?.code
        when {
            // Codes 1 and 2 share one message. Codes not listed here show nothing.
            code == 1 || code == 2 -> {
                ToastUtils.showToast(context, StringIds.camera_in_use_error, 1)
            }
            code == 6 -> {
                ToastUtils.showToast(context, StringIds.camera_unavailable)
            }
            code == 4 -> {
                ToastUtils.showToast(context, StringIds.camera_configure_error)
            }
            code == 5 -> {
                ToastUtils.showToast(context, StringIds.camera_disabled_by_admin_error)
            }
            code == 7 -> {
                ToastUtils.showToast(context, StringIds.camera_dnd_error, 1)
            }
        }
    }

    fun showStorageError() {
        ToastUtils.showToast(context, StringIds.save_error_internal_storage)
    }

    fun showVideoError(error: Int) {
        when (error) {
            // 0 shows nothing. Only 3 gets the storage message, and every other value gets the
            // generic failure.
            0 -> Unit
            3 -> {
                ToastUtils.showToast(context, StringIds.video_capture_insufficient_storage_error)
            }
            else -> {
                ToastUtils.showToast(context, StringIds.video_recording_failed)
            }
        }
    }

    fun showPhotoError(error: Int) {
        // Only 1 maps to "not saved". Any other value, 0 included, shows the capture-failed
        // message.
        if (error == 1) {
            ToastUtils.showToast(context, StringIds.photo_not_saved)
        } else {
            ToastUtils.showToast(context, StringIds.photo_capture_failed)
        }
    }

}
