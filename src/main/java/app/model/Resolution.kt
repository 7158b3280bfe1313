/*
 * Derives a size's long-to-short ratio, which decides the sizes the picker offers and labels them
 * as a reduced ratio.
 */
package app.model

import android.content.Context
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A photo size. [default] marks the size picked when the user has chosen none.
 */
data class Resolution(val width: Int, val height: Int, val default: Boolean = false) {

    /**
     * Long side over short, so 3024x4032 and 4032x3024 both give 1.333.
     */
    private val ratio get() = max(width, height).toFloat() / min(width, height)

    /**
     * The sizes the picker offers: 4:3 for the default, also 16:9 and 1:1 with [anyRatio].
     */
    fun isBestFit(anyRatio: Boolean): Boolean =
        (if (anyRatio) RATIOS else RATIOS.take(1)).any { abs(it - ratio) < 0.01f }

    /** "w:h" in lowest terms, long side first, e.g. 4032x3024 gives "4:3". */
    fun aspectRatio(context: Context): String {
        val long = max(width, height)
        val short = min(width, height)
        var a = long
        var b = short
        // Euclid's algorithm: for 4032x3024 the pair goes 4032,3024 then 3024,1008 then 1008,0, so
        // a ends at 1008 and the label is 4:3.
        while (b != 0) a = b.also { b = a % b }
        return "${long / a}:${short / a}"
    }

    private companion object {
        val RATIOS = listOf(4f / 3, 16f / 9, 1f)
    }
}
