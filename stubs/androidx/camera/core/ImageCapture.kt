// Stand-in for CameraX (androidx.camera.core.ImageCapture), which no registry here serves.
// The stand-in device takes a drawn scene of the chosen size (a colour gradient under soft rings,
// with a camera photo's detail and size) and writes it as a real JPEG, at the chosen quality, with
// the EXIF a camera writes (flash, mirror, location), to the output the app asks for: a file, a
// MediaStore insert or an OutputStream.
package androidx.camera.core

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.location.Location
import android.net.Uri
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.OutputStream
import java.util.concurrent.Executor

class ImageCapture private constructor(builder: Builder) : UseCase() {

    var flashMode: Int = builder.flashMode
    val captureMode: Int = builder.captureMode
    val jpegQuality: Int = builder.jpegQuality
    val targetResolution: Size? = builder.targetResolution

    /** Surface.ROTATION_*: at 90 and 270 degrees the frame is taken upright, its sides swapped. */
    var targetRotation: Int = 0

    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val camera = camera ?: return executor.execute {
            callback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null))
        }
        // The whole capture, JPEG write and output copy run on the calling thread before
        // takePicture returns, and only the callback goes through the executor; CameraX instead
        // captures and saves in the background and returns at once.
        val result = try {
            // The target resolution is used exactly as given, even when the camera lists no such
            // size; CameraX treats it as a target and picks a supported size near it.
            val sensor = targetResolution ?: camera.largestJpegSize()
            val size = if (targetRotation % 2 == 1) Size(sensor.height, sensor.width) else sensor
            val jpeg = File.createTempFile("capture", ".jpg", camera.context.cacheDir)
            val frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
            drawScene(frame)
            jpeg.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, jpegQuality, it) }
            writeExif(jpeg, camera.hasFlashUnit(), options.metadata)
            val savedUri = options.write(jpeg)
            jpeg.delete()
            Result.success(OutputFileResults(savedUri))
        } catch (e: Exception) {
            Result.failure(ImageCaptureException(ERROR_FILE_IO, "Failed to write the image", e))
        }
        executor.execute {
            result.fold({ callback.onImageSaved(it) }, { callback.onError(it as ImageCaptureException) })
        }
    }

    private fun drawScene(frame: Bitmap) {
        val (w, h) = frame.width.toFloat() to frame.height.toFloat()
        val canvas = Canvas(frame)
        canvas.drawPaint(Paint().apply {
            shader = LinearGradient(0f, 0f, w, h, Color.rgb(30, 60, 140), Color.rgb(230, 160, 60), Shader.TileMode.CLAMP)
        })
        canvas.drawPaint(Paint().apply {
            shader = RadialGradient(w / 2, h / 2, h / 40, Color.argb(90, 255, 255, 255), Color.TRANSPARENT, Shader.TileMode.MIRROR)
        })
    }

    private fun writeExif(jpeg: File, hasFlash: Boolean, metadata: Metadata) {
        val exif = ExifInterface(jpeg)
        val flash = when {
            !hasFlash -> 0x20 // no flash function
            flashMode == FLASH_MODE_ON -> 0x09 // fired, compulsory
            flashMode == FLASH_MODE_AUTO -> 0x18 // auto, not fired
            else -> 0x10 // off
        }
        exif.setAttribute(ExifInterface.TAG_FLASH, flash.toString())
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
        if (metadata.isReversedHorizontal) exif.flipHorizontally()
        metadata.location?.let { exif.setGpsInfo(it) }
        exif.saveAttributes()
    }

    class Builder {
        internal var flashMode = FLASH_MODE_OFF
        internal var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY
        /**
         * Stays 95 whatever the capture mode, unlike CameraX, whose default is 100 under
         * CAPTURE_MODE_MAXIMIZE_QUALITY and 95 otherwise.
         */
        internal var jpegQuality = 95
        internal var targetResolution: Size? = null

        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setCaptureMode(mode: Int) = apply { captureMode = mode }
        /**
         * Any value is taken unchecked, unlike CameraX, which rejects one outside 1 to 100 here; a
         * value such as 101 only fails later in Bitmap.compress and reaches onError as
         * ERROR_FILE_IO.
         */
        fun setJpegQuality(quality: Int) = apply { jpegQuality = quality }
        fun setTargetResolution(size: Size) = apply { targetResolution = size }
        fun build() = ImageCapture(this)
    }

    class Metadata {
        var isReversedHorizontal = false
        var location: Location? = null
    }

    class OutputFileOptions private constructor(
        private val file: File?,
        private val resolver: ContentResolver?,
        private val collection: Uri?,
        private val values: ContentValues?,
        private val stream: OutputStream?,
        val metadata: Metadata
    ) {
        /** Copies the finished JPEG to the output; returns the saved Uri (none for a stream). */
        internal fun write(jpeg: File): Uri? = when {
            file != null -> {
                jpeg.copyTo(file, overwrite = true)
                Uri.fromFile(file)
            }
            resolver != null -> {
                val uri = resolver.insert(collection!!, values ?: ContentValues())
                    ?: throw IllegalStateException("Failed to insert a MediaStore row")
                resolver.openOutputStream(uri)!!.use { out -> jpeg.inputStream().use { it.copyTo(out) } }
                uri
            }
            else -> {
                jpeg.inputStream().use { it.copyTo(stream!!) }
                stream!!.close()
                null
            }
        }

        class Builder private constructor(
            private val file: File?,
            private val resolver: ContentResolver?,
            private val collection: Uri?,
            private val values: ContentValues?,
            private val stream: OutputStream?
        ) {
            private var metadata = Metadata()

            constructor(file: File) : this(file, null, null, null, null)
            constructor(resolver: ContentResolver, collection: Uri, values: ContentValues) :
                    this(null, resolver, collection, values, null)
            constructor(stream: OutputStream) : this(null, null, null, null, stream)

            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, resolver, collection, values, stream, metadata)
        }
    }

    class OutputFileResults internal constructor(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val ERROR_FILE_IO = 1
        const val ERROR_INVALID_CAMERA = 4
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) :
    Exception(message, cause)
