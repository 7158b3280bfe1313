/*
 * Reads a whole asset as text, decoded as UTF-8 by default, and closes the stream afterwards.
 */
package assets

import android.content.Context

object AssetReader {
    /** The asset's text, or null when it can't be read. */
    fun readAsset(fileName: String, context: Context): String? =
        try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: java.io.IOException) {
            // Only I/O failures, including a missing asset, become null.
            null
        }
}
