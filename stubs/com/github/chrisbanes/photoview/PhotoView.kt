// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry here serves: an
// ImageView that fits its picture and zooms it with a pinch (1x..3x) through its image matrix.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    // Null while the ImageView constructor runs (it may set the drawable before this class's fields).
    private var zoomMatrix: Matrix? = Matrix()
    private var scale = 1f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            val next = (scale * d.scaleFactor).coerceIn(1f, 3f)
            zoomMatrix?.postScale(next / scale, next / scale, d.focusX, d.focusY)
            scale = next
            applyMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        if (changed) resetZoom()
        return changed
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        resetZoom()
    }

    /**
     * Only pinching is handled here, with no drag, fling or double-tap zoom, all of which
     * PhotoView offers, and every touch is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // While zoomed in, the pager must not take the gesture.
        parent?.requestDisallowInterceptTouchEvent(scale > 1f)
        return true
    }

    /** Fits the picture centred in the view at scale 1. */
    private fun resetZoom() {
        val m = zoomMatrix ?: return
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val fit = minOf(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight)
        // The picture always fits centred, whatever scale type was asked for, whereas PhotoView
        // follows the view's scale type.
        m.setScale(fit, fit)
        m.postTranslate((width - d.intrinsicWidth * fit) / 2, (height - d.intrinsicHeight * fit) / 2)
        scale = 1f
        applyMatrix()
    }

    private fun applyMatrix() {
        imageMatrix = zoomMatrix
    }
}
