// Stand-in for CameraX (androidx.camera.core.CameraState): the camera's state and its error, with
// CameraX's error codes.
package androidx.camera.core

class CameraState private constructor(val type: Type, val error: StateError?) {

    /**
     * Only three of CameraX's five types: PENDING_OPEN and CLOSING are never reported here.
     */
    enum class Type { OPENING, OPEN, CLOSED }

    class StateError private constructor(val code: Int, val cause: Throwable?) {
        companion object {
            @JvmStatic
            @JvmOverloads
            fun create(code: Int, cause: Throwable? = null) = StateError(code, cause)
        }
    }

    companion object {
        const val ERROR_MAX_CAMERAS_IN_USE = 1
        const val ERROR_CAMERA_IN_USE = 2
        const val ERROR_STREAM_CONFIG = 4
        const val ERROR_CAMERA_DISABLED = 5
        const val ERROR_CAMERA_FATAL_ERROR = 6
        const val ERROR_DO_NOT_DISTURB_MODE_ENABLED = 7

        @JvmStatic
        @JvmOverloads
        fun create(type: Type, error: StateError? = null) = CameraState(type, error)
    }
}
