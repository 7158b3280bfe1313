/*
 * Shows one picture per page, loading it with Glide from the item's uri string into the page's
 * photo view; the list starts empty and changes only through setItems.
 */
package adapters

import android.annotation.SuppressLint
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemAppImageBinding
import com.bumptech.glide.Glide
import com.velmelix.icamera.cameraios.iphonecamera.model.ImageLocal

/** The gallery's full-screen pager: one zoomable picture a page. */
class ImagePagerAdapter : RecyclerView.Adapter<ImagePagerAdapter.Holder>() {
    private var items: List<ImageLocal> = emptyList()

    class Holder(val binding: ItemAppImageBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<ImageLocal>) {
        // The list reference is replaced whole, with no diff, so every page rebinds after a
        // change.
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemAppImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Unlike the grid cells, no centerCrop is applied here.
        Glide.with(holder.binding.photoView).load(Uri.parse(items[position].uri)).into(holder.binding.photoView)
    }
}
