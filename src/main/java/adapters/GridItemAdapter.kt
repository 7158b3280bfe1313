/*
 * Holds the item list and inflates the shared gallery cell for every position, leaving what a cell
 * shows to subclasses through bind.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemImageGalleryBinding

/** A gallery grid over item_image_gallery: one cell an item. */
abstract class GridItemAdapter<T>(private val items: List<T>) : RecyclerView.Adapter<GridItemAdapter.Holder>() {

    class Holder(val binding: ItemImageGalleryBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Inflated with attachToRoot false, since RecyclerView attaches the cell itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemImageGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder, items[position])

    abstract fun bind(holder: Holder, item: T)
}
