/*
 * Shows the texture paths as a grid of images read straight from the app's assets. setTextures
 * swaps in the whole list and redraws every cell. Each bind opens and decodes its asset on the
 * thread doing the binding, and use closes the stream even if decoding fails.
 */
package net.mcpe.modmaker.adapters

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import net.mcpe.modmaker.activities.TextureClickListener
import razvanmccrafter.modmakermcpe.R

/**
 * Grid of the asset textures; a click gives the texture's path to the listener.
 */
class TexturesAdapter(private val listener: TextureClickListener) :
    RecyclerView.Adapter<TexturesAdapter.Holder>() {

    /**
     * Empty until the first setTextures, so the grid starts with no cells.
     */
    private var textures: List<String> = emptyList()

    fun setTextures(textures: List<String>) {
        this.textures = textures
        notifyDataSetChanged()
    }

    override fun getItemCount() = textures.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_texture, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val path = textures[position]
        val image = holder.itemView as ImageView
        image.context.assets.open(path).use { image.setImageBitmap(BitmapFactory.decodeStream(it)) }
        // Set again on every bind, so a recycled view reports the path it now shows, not an
        // earlier one.
        image.setOnClickListener { listener.onTextureClick(path) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
