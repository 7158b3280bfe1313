// Stand-in for CameraX (androidx.camera.view.PreviewView), which no registry here serves: the view
// the camera layout holds. The stand-in device draws no frames, so it shows a plain dark surface.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        setBackgroundColor(Color.BLACK)
    }

    /**
     * This provider is an empty object that never receives a surface request, so no frame is ever
     * drawn, unlike CameraX's, which renders the camera's preview.
     */
    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}

    val meteringPointFactory = MeteringPointFactory({ width }, { height })
}
