/*
 * The two photo capture trade-offs, each carrying the string resource that names it.
 */
package enums

import app.resources.StringIds

/**
 * Stored by AppPreferences as the ordinal, so the order must stay stable. The camera maps it to
 * ImageCapture's capture mode.
 */
enum class CaptureMode(val titleRes: Int) {
    MINIMIZE_LATENCY(StringIds.minimize_latency),
    MAXIMIZE_QUALITY(StringIds.maximize_quality)
}
