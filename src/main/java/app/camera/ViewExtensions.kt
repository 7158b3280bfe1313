/*
 * Gives views touch feedback, click throttling, slide animations and a connectivity check. The
 * three touch listeners share one flow: DOWN saves the view's bounds and dims or shrinks it, a
 * later event outside those bounds or a cancel restores it and returns false, and UP restores it
 * and runs the action once the throttle allows. The throttled listener checks one time shared by
 * every view, while the scale listeners and the debounced click listener each keep their own. The
 * slide helpers show the view before sliding in and hide it after sliding out.
 */
package app.camera

import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import extensions.hide
import extensions.show
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

/**
 * Shared by every throttled touch listener, so a tap on any one of them throttles all the others.
 */
var lastTapTime = 0L
/**
 * Returns true only if a network reported as WIFI or MOBILE is connected. Other network types are
 * not counted, and any exception gives false.
 */
fun View.hasNetworkConnection(): Boolean {
    var hasConnected: Boolean = false
    try {
        val cm: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val allNetworks: Array<NetworkInfo> =
            cm.allNetworkInfo
        var hasWifiConnected: Boolean = false
        var hasMobileConnected: Boolean = false
        // Every reported network is checked, so one connected Wi-Fi or mobile network is enough;
        // type names match in any letter case.
        for (ni in allNetworks) {
            if (ni.getTypeName().equals("WIFI", ignoreCase = true)) if (ni.isConnected()) hasWifiConnected =
                true
            if (ni.getTypeName().equals("MOBILE", ignoreCase = true)) if (ni.isConnected()) hasMobileConnected =
                true
        }
        hasConnected = hasWifiConnected || hasMobileConnected
    } catch (e: java.lang.Exception) {
        // The exception is only printed to standard error.
        System.err.println(e.toString())
    }
    return hasConnected
}

/**
 * The view is hidden only when the animation ends. An exception from hide() is swallowed, so the
 * callback never throws.
 */
fun View.slideOutDown(duration: Long) {
    YoYo.with(Techniques.SlideOutDown)
        .duration(duration)
        .onEnd {
            try {
                hide()
            } catch (x: Exception) {
            }
        }
        .playOn(this)
}

/**
 * Same as slideOutDown, sliding upward before hiding.
 */
fun View.slideOutUp(duration: Long) {
    YoYo.with(Techniques.SlideOutUp)
        .duration(duration)
        .onEnd {
            try {
                hide()
            } catch (x: Exception) {
            }
        }
        .playOn(this)
}

/**
 * The time is recorded after the action returns, so the delay runs from the end of the last
 * handled click.
 */
fun View.setOnDebouncedClickListener(delay: Long = 500L, action: () -> Unit) {
    setOnClickListener(object : android.view.View.OnClickListener {
        // lastClickTime is a field of this listener object, so each view debounces on its own.
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            // With delay 500, a click at 1000 ms whose action ends at 1100 is handled, and a click
            // at 1500 is dropped because only 400 ms have passed since 1100.
            if (SystemClock.elapsedRealtime() - lastClickTime < delay) return
            action.invoke()
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * Dims the view while pressed. Dragging outside the press-time bounds, or a cancel, restores full
 * opacity and lets the event go unhandled.
 */
fun View.setOnThrottledTouchListener(
    throttleDuration: Long = 200L,
    action: () -> Unit
) {
    // Captured by the listener below and replaced on each DOWN; it stays null until the first
    // DOWN.
    var pressedBounds: Rect? = null

    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Bounds are in parent coordinates, like v.left + event.x below, so both sides of
                // the containment check use the same frame.
                pressedBounds = Rect(v.left, v.top, v.right, v.bottom)
                // 0.4 alpha is the pressed look; every path that ends the press sets it back to 1.
                v.alpha = 0.4f
            }

            else -> {
                // With no DOWN seen yet the bounds check is skipped, so only the UP branch can
                // act.
                val bounds = pressedBounds
                if (bounds != null) {
                    val x = v.left + event.x.toInt()
                    val y = v.top + event.y.toInt()

                    if (event.action == MotionEvent.ACTION_CANCEL || !bounds.contains(x, y)) {
                        v.alpha = 1f
                        // Returning false lets View hand the event on to its own onTouchEvent.
                        return@setOnTouchListener false
                    }
                }

                if (event.action == MotionEvent.ACTION_UP) {
                    v.alpha = 1f
                    // Compares against the file-level lastTapTime, not a per-view time. With the
                    // default 200 ms, a second tap 150 ms after a tap on any view is dropped.
                    if (SystemClock.elapsedRealtime() - lastTapTime >= throttleDuration) {
                        lastTapTime = SystemClock.elapsedRealtime()
                        action.invoke()
                    }
                }
            }
        }
        // Consuming ACTION_DOWN is what lets the later MOVE and UP events reach this listener.
        true
    }
}

/**
 * Unlike the throttled listener, each view keeps its own lastClickTime, so views do not throttle
 * one another.
 */
fun View.setPressScaleListener(delay: Long = 500L, action: () -> Unit) {
    var lastClickTime = 0L
    var pressedBounds: android.graphics.Rect? = null

    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Save the view's bounds at press time
                pressedBounds = android.graphics.Rect(v.left, v.top, v.right, v.bottom)
                v.setScale(0.9f)
            }

            else -> {
                val bounds = pressedBounds
                if (bounds != null) {
                    val x = v.left + event.x.toInt()
                    val y = v.top + event.y.toInt()

                    // If finger goes outside, or the parent cancels the gesture → cancel click
                    if (event.action == MotionEvent.ACTION_CANCEL || !bounds.contains(x, y)) {
                        v.setScale(1f)
                        return@setOnTouchListener false
                    }
                }

                if (event.action == MotionEvent.ACTION_UP) {
                    v.setScale(1f)

                    // The time is stored before the action runs, unlike the debounced listener:
                    // with delay 500, taps at 10000 and 10400 ms run once, and a third at 10500
                    // runs again.
                    if (SystemClock.elapsedRealtime() - lastClickTime >= delay) {
                        lastClickTime = SystemClock.elapsedRealtime()
                        action.invoke()
                    }
                }
            }
        }
        true
    }
}

/**
 * Same flow as setPressScaleListener, but shrinks only to 98% for a lighter press effect.
 */
fun View.setSubtleScaleListener(delay: Long, action: () -> Unit) {
    var lastClickTime = 0L
    var pressedBounds: android.graphics.Rect? = null

    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Save the view's bounds at press time
                pressedBounds = android.graphics.Rect(v.left, v.top, v.right, v.bottom)
                v.setScale(0.98f)
            }

            else -> {
                val bounds = pressedBounds
                if (bounds != null) {
                    val x = v.left + event.x.toInt()
                    val y = v.top + event.y.toInt()

                    // If finger goes outside, or the parent cancels the gesture → cancel click
                    if (event.action == MotionEvent.ACTION_CANCEL || !bounds.contains(x, y)) {
                        v.setScale(1f)
                        return@setOnTouchListener false
                    }
                }

                if (event.action == MotionEvent.ACTION_UP) {
                    v.setScale(1f)

                    if (SystemClock.elapsedRealtime() - lastClickTime >= delay) {
                        lastClickTime = SystemClock.elapsedRealtime()
                        action.invoke()
                    }
                }
            }
        }
        true
    }
}

/**
 * Both axes get the same factor, so the view shrinks evenly about its pivot, its centre unless a
 * pivot was set.
 */
fun View.setScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}

/**
 * The view is shown before the animation starts so the slide-in is visible.
 */
fun View.slideInDown(duration: Long) {
    show()
    YoYo.with(Techniques.SlideInDown)
        .duration(duration)
        .playOn(this)
}

fun View.slideInUp(duration: Long) {
    // Same as slideInDown, sliding in upward.
    show()
    YoYo.with(Techniques.SlideInUp)
        .duration(duration)
        .playOn(this)
}
