// Stand-in for CameraX (androidx.camera.core.Preview). The stand-in device draws no frames: the
// preview only ties the camera to the PreviewView that shows it.
package androidx.camera.core

class Preview private constructor() : UseCase() {

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    /** What shows the preview (PreviewView's). */
    interface SurfaceProvider

    class Builder {
        fun build() = Preview()
    }
}
