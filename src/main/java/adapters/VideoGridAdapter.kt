/*
 * Fills the shared cell with a centre-cropped frame loaded from the video's path and a
 * running-time label, and passes that path on a tap.
 */
package adapters

import com.bumptech.glide.Glide
import media.util.formatTime
import model.VideoItem

/** The gallery grid of videos: a frame and the running time each; a tap hands on its position and path. */
class VideoGridAdapter(
    items: ArrayList<VideoItem>,
    private val onClick: (Int?, String?) -> Unit
) : GridItemAdapter<VideoItem>(items) {

    override fun bind(holder: Holder, item: VideoItem) {
        // The duration is divided by 1000 and truncated before formatting, e.g. 65400 becomes 65.
        holder.binding.duration.text = formatTime((item.duration / 1000).toInt(), false)
        Glide.with(holder.binding.thumbnail).load(item.path).centerCrop().into(holder.binding.thumbnail)
        holder.binding.root.setOnClickListener { onClick(holder.bindingAdapterPosition, item.path) }
    }
}
