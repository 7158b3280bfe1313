// Stand-in for CameraX (androidx.camera.core.CameraSelector), which no registry here serves.
// Only the members the app calls; a selector picks the host's camera by its lens facing.
package androidx.camera.core

class CameraSelector private constructor(val lensFacing: Int) {

    override fun equals(other: Any?) = other is CameraSelector && other.lensFacing == lensFacing

    override fun hashCode() = lensFacing

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}
