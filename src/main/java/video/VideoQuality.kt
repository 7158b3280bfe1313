/*
 * Video qualities, each with a sort rank from 0 to 3 and the drawable shown for that quality.
 */
package video

import androidx.annotation.DrawableRes
import app.resources.DrawableIds

/**
 * Video qualities the camera may record, sortOrder rising with the frame size.
 */
enum class VideoQuality(val sortOrder: Int, @DrawableRes val iconRes: Int) {
    SD(0, DrawableIds.ic_video_sd_vector),
    HD(1, DrawableIds.ic_video_hd_vector),
    FHD(2, DrawableIds.ic_video_fhd_vector),
    UHD(3, DrawableIds.ic_video_uhd_vector)
}
