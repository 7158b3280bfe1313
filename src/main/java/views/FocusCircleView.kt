/*
 * Shows a ring with a 30 dp radius where the user tapped and hides it one second later.
 * drawFocusCircle stores the point and asks for a redraw. onDraw paints the ring only while a
 * point is set, and a main-thread handler clears the point when the second is up.
 */
package views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Draws the ring where the user tapped to focus; the ring goes away after a second.
 */
class FocusCircleView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.YELLOW
        // Multiplying by the density makes the stroke 2 dp wide on every screen; the radius uses
        // the same scaling.
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val radius = 30 * resources.displayMetrics.density
    private val handler = Handler(Looper.getMainLooper())

    /** The ring's centre while it shows, else null. */
    var focusPoint: Pair<Float, Float>? = null
        private set

    fun setStrokeColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun drawFocusCircle(x: Float, y: Float) {
        focusPoint = x to y
        invalidate()
        // Dropping any pending hide first makes a new tap restart the full second, so an earlier
        // tap's timer can't clear the new ring early.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            focusPoint = null
            invalidate()
        }, 1000)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        focusPoint?.let { (x, y) -> canvas.drawCircle(x, y, radius, paint) }
    }
}
