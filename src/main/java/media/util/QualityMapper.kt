/*
 * Converts between the app's VideoQuality levels and CameraX Quality values one to one.
 */
package media.util

import androidx.camera.video.Quality
import video.VideoQuality

object QualityMapper {

fun toResolution(quality: VideoQuality): Quality =
    when (quality) {
        VideoQuality.SD -> Quality.SD
        VideoQuality.HD -> Quality.HD
        VideoQuality.FHD -> Quality.FHD
        VideoQuality.UHD -> Quality.UHD
    }

/**
 * The reverse map accepts only SD, HD, FHD and UHD; any other Quality, such as Quality.HIGHEST,
 * throws IllegalArgumentException.
 */
fun toQualityLevel(resolution: Quality): VideoQuality =
    when (resolution) {
        Quality.SD -> VideoQuality.SD
        Quality.HD -> VideoQuality.HD
        Quality.FHD -> VideoQuality.FHD
        Quality.UHD -> VideoQuality.UHD
        else -> throw IllegalArgumentException("Unsupported quality: $resolution")
    }
}
