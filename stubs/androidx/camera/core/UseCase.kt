// Stand-in for CameraX (androidx.camera.core.UseCase): the base of Preview, ImageCapture and
// VideoCapture; it knows the stand-in camera it is bound to.
package androidx.camera.core

import androidx.camera.lifecycle.BoundCamera

abstract class UseCase {
    internal var camera: BoundCamera? = null
}
