/*
 * Wires one CameraController to the activity-scoped helpers it needs, so a screen supplies only
 * its preview, listener and capture-intent details. Each create call builds fresh helper
 * instances, so two controllers never share them.
 */
package camera

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.camera.CameraErrorNotifier
import app.camera.CameraResolutionProvider
import app.camera.ResolutionSelector
import app.camera.ZoomRatioCalculator
import media.util.LocationHelper
import preview.CameraController
import utils.CountdownBeeper

/**
 * Builds the camera engine for a screen, with the activity's helpers it works through.
 */
class CameraPreviewFactory(private val activity: AppCompatActivity) {

    /**
     * outputUri and isMediaIntent describe a capture intent, and isPhoto picks the starting mode.
     * The controller begins binding on its own once the camera provider is ready, so the preview
     * view must already exist.
     */
    fun create(
        previewView: PreviewView,
        listener: CameraEventListener,
        beeper: CountdownBeeper,
        outputUri: Uri?,
        isMediaIntent: Boolean,
        isPhoto: Boolean,
        lifecycle: Lifecycle,
        lifecycleOwner: LifecycleOwner
    ) = CameraController(
        activity, previewView, listener, beeper, outputUri, isMediaIntent, isPhoto, lifecycle, lifecycleOwner,
        ResolutionSelector(activity),
        CameraResolutionProvider(activity),
        CameraErrorNotifier(activity),
        ZoomRatioCalculator(),
        LocationHelper(activity)
    )
}
