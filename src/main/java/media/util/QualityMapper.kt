package media.util

import c1.z_2
import video.VideoQuality

/**
 * This when is exhaustive over VideoQuality, so a new quality needs a branch here to compile.
 */
fun toResolution(quality: VideoQuality): z_2 =
    when (quality) {
        VideoQuality.SD -> z_2.a
        VideoQuality.HD -> z_2.b
        VideoQuality.FHD -> z_2.c
        VideoQuality.UHD -> z_2.d
    }

fun toQualityLevel(resolution: z_2): VideoQuality =
    when (resolution) {
        z_2.a -> VideoQuality.SD
        z_2.b -> VideoQuality.HD
        z_2.c -> VideoQuality.FHD
        z_2.d -> VideoQuality.UHD
        else -> throw IllegalArgumentException("Unsupported quality: $resolution")
    }
