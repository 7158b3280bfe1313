/*
 * Turns a pinch scale into a zoom multiplier and applies it to the camera's current zoom ratio,
 * kept within the camera's minimum and maximum.
 */
package app.camera

import androidx.camera.core.ZoomState

class ZoomRatioCalculator {
    fun pinchToZoomRatio(scale: Float): Float {
        // Doubles the distance from 1: scale 1.5 gives 2.0, and 0.75 gives 0.5.
        return if (scale > 1f) 1f + (scale - 1f) * 2 else 1f - (1f - scale) * 2
    }

    fun computeZoomRatio(zoomState: ZoomState, scale: Float): Float {
        val currentRatio = zoomState.zoomRatio
        val deltaZoom = pinchToZoomRatio(scale)
        return (currentRatio * deltaZoom)
            .coerceAtLeast(zoomState.minZoomRatio)
            .coerceAtMost(zoomState.maxZoomRatio)
    }
}
