/*
 * Keeps four resolution indices in the preferences, one for each pairing of photo or video with
 * front or back lens; pickIndex reads and storeIndex writes the same slot for the same two flags.
 */
package app.camera

/**
 * The stored resolution choice, one index per lens and mode.
 */
class CameraHelper(private val prefs: AppPreferences) {

    fun pickIndex(isPhoto: Boolean, isFront: Boolean): Int = when {
        isPhoto && isFront -> prefs.frontPhotoResolutionIndex
        isPhoto -> prefs.backPhotoResolutionIndex
        isFront -> prefs.frontVideoResolutionIndex
        else -> prefs.backVideoResolutionIndex
    }

    fun storeIndex(isPhoto: Boolean, isFront: Boolean, index: Int) = when {
        isPhoto && isFront -> prefs.frontPhotoResolutionIndex = index
        isPhoto -> prefs.backPhotoResolutionIndex = index
        isFront -> prefs.frontVideoResolutionIndex = index
        else -> prefs.backVideoResolutionIndex = index
    }
}
