package adapters

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemImageGalleryBinding
import com.bumptech.glide.Glide
import com.velmelix.icamera.cameraios.iphonecamera.model.ImageLocal

/** The gallery grid of pictures: a thumbnail each; a tap hands on its position and item. */
class ImageGridAdapter(
    private val items: List<ImageLocal>,
    private val onClick: (Int, ImageLocal) -> Unit
) : RecyclerView.Adapter<ImageGridAdapter.Holder>() {

    class Holder(val binding: ItemImageGalleryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemImageGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.binding.duration.visibility = View.GONE
        Glide.with(holder.binding.thumbnail).load(Uri.parse(item.uri)).centerCrop().into(holder.binding.thumbnail)
        holder.binding.root.setOnClickListener { onClick(holder.bindingAdapterPosition, item) }
    }
}
