/*
 * Decodes JPEG bytes into a bitmap shrunk to about a pixel budget. The first pass reads only the
 * image size. That size picks a sample step that is a power of two or a multiple of eight, and a
 * second pass decodes at that step.
 */
package app.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sqrt

object ImageDecoder {

    fun decodeSampled(jpegData: ByteArray, maxPixels: Int = 256 * 200): Bitmap? {
        return try {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.size, options)

            // A width or height of -1 means the header could not be read, so the full decode is
            // skipped and null returned; running out of memory also returns null.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null
            }

            options.apply {
                inSampleSize = computeSampleSize(options, -1, maxPixels)
                inJustDecodeBounds = false
                inDither = false
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.size, options)
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    // Rounds the scale up to a power of two while it is at most 8, otherwise to a multiple of 8.
    fun computeSampleSize(options: BitmapFactory.Options, minSideLength: Int, maxNumOfPixels: Int): Int {
        val initialSize = calculateSampleScale(options, minSideLength, maxNumOfPixels)
        return if (initialSize <= 8) {
            var i = 1
            while (i < initialSize) i = i shl 1
            i
        } else 8 * ((initialSize + 7) / 8)
    }

    fun calculateSampleScale(options: BitmapFactory.Options, minSideLength: Int, maxNumOfPixels: Int): Int {
        val w = options.outWidth.toDouble()
        val h = options.outHeight.toDouble()
        // Example: a 4000x3000 image with the default budget of 51200 pixels gives
        // ceil(sqrt(234.375)) = 16, which computeSampleSize keeps as 16, decoding to about
        // 250x187.
        val lowerBound = if (maxNumOfPixels < 0) 1 else ceil(sqrt(w * h / maxNumOfPixels)).toInt()
        val upperBound = if (minSideLength < 0) 128 else floor(w / minSideLength).coerceAtMost(floor(h / minSideLength)).toInt()
        return when {
            upperBound < lowerBound -> lowerBound
            maxNumOfPixels < 0 && minSideLength < 0 -> 1
            minSideLength < 0 -> lowerBound
            else -> upperBound
        }
    }
}
