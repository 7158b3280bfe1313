/*
 * Fills the shared cell with a centre-cropped picture loaded from the item's uri string, and hides
 * the cell's duration label.
 */
package adapters

import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.velmelix.icamera.cameraios.iphonecamera.model.ImageLocal

/** The gallery grid of pictures: a thumbnail each; a tap hands on its position and item. */
class ImageGridAdapter(
    items: List<ImageLocal>,
    private val onClick: (Int, ImageLocal) -> Unit
) : GridItemAdapter<ImageLocal>(items) {

    override fun bind(holder: Holder, item: ImageLocal) {
        holder.binding.duration.visibility = View.GONE
        Glide.with(holder.binding.thumbnail).load(Uri.parse(item.uri)).centerCrop().into(holder.binding.thumbnail)
        // The position is read at tap time, so it follows later moves, and is
        // RecyclerView.NO_POSITION (-1) once the cell has none.
        holder.binding.root.setOnClickListener { onClick(holder.bindingAdapterPosition, item) }
    }
}
