/*
 * Keeps camera-screen state in top-level vars that any screen can read and write, with no owner
 * and no locking. It also holds small helpers for the mode bar's gestures and tabs.
 */
package utils

import android.view.GestureDetector
import android.view.View
import com.google.android.material.tabs.TabLayout

/** Whether the gallery is showing; the camera screen clears it when it resumes. */
var galleryOpened = false

/** The mode (true = photo) the gallery was opened in from the camera screen. */
var galleryPhotoMode = true
var selectedPhotoMode = true

/** The swipe listener of the camera's mode bar: screens override onDown and onFling. */
open class SwipeGestureListener : GestureDetector.SimpleOnGestureListener()

/** A tab listener where only the selection needs an answer. */
interface OnTabSelectedListenerAdapter : TabLayout.OnTabSelectedListener {
    override fun onTabUnselected(tab: TabLayout.Tab) = Unit
    override fun onTabReselected(tab: TabLayout.Tab) = Unit
}

/** Animates the view's scale to [scale] on both axes. */
fun View.slideScale(scale: Float) {
    // Both axes move to the same target over 200 ms, so the view grows or shrinks evenly.
    animate().scaleX(scale).scaleY(scale).setDuration(200).start()
}
