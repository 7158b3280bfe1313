/*
 * Starts the app as a launcher would, then reports which screen it reached by the navigation
 * destination's resource entry name. It draws the whole decor view into an ARGB_8888 bitmap and
 * saves it as PNG. Native graphics mode and the fixed qualifiers make the picture show real
 * rendering at a known size.
 */
package com.velmelix.icamera.cameraios.iphonecamera

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.navigation.findNavController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): runs the app as a launcher would, prints the screen that shows
 * and writes a picture of the window to target/start.png (or -Dstart.png=FILE).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val activity = AppStart.start().get()
        val destination = activity.findNavController(R.id.nav_host_fragment).currentDestination!!
        println("Screen: " + activity.resources.getResourceEntryName(destination.id))
        val window = activity.window.decorView
        // The bitmap takes the decor view's laid-out size; 360 by 720 dp at xhdpi's factor of 2
        // gives a 720 by 1440 pixel screen.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // The start.png system property overrides the output path; a relative path resolves
        // against the working directory.
        val file = File(System.getProperty("start.png") ?: "target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: " + file.absolutePath)
    }
}
