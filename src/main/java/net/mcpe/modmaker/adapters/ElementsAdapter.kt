/*
 * Binds the element list to rows and forwards row clicks and remove-button clicks to a
 * CommandItemListener by adapter position. The list is kept by reference and never changed here.
 * Callers such as RemoveElementListener change it and then call a notify method so the rows match
 * again.
 */
package net.mcpe.modmaker.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_element.view.*
import net.belletix.data.Elements
import net.mcpe.modmaker.utils.ElementHelper
import net.mcpe.utils.listeners.CommandItemListener
import razvanmccrafter.modmakermcpe.R

/**
 * One row per element: its kind and its name (the ids for recipes), with a remove button.
 */
class ElementsAdapter(
    private val listener: CommandItemListener,
    private val elements: List<Elements>
) : RecyclerView.Adapter<ElementsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = elements.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_element, parent, false)
        )
        // Listeners are set once per holder and read adapterPosition only when clicked, so after
        // rows are inserted or removed they still report the row's current place.
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
        holder.itemView.btn_remove_element.setOnClickListener {
            listener.onItemRemove(holder.adapterPosition)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val element = elements[position]
        holder.itemView.tv_element_kind.text = ElementHelper.getTitle(element)
        // The when is used as a value and has no else, so it must name every Elements subclass;
        // adding a kind breaks the build until it gets a label here. Recipes show ids instead of a
        // name, e.g. a Recipe with id 600 and data 0 shows "600:0".
        holder.itemView.tv_element_name.text = when (element) {
            is Elements.Item -> element.name
            is Elements.Weapon -> element.name
            is Elements.Food -> element.name
            is Elements.Throwable -> element.name
            is Elements.Block -> element.name
            is Elements.Armor -> element.name
            is Elements.Recipe -> "${element.id}:${element.data}"
            is Elements.FurnaceRecipe -> "${element.inputId} -> ${element.outputId}:${element.dataValue}"
        }
    }

    /**
     * These let callers refresh one row, a new row, or every row after they change the shared
     * list.
     */
    fun notifyElementChanged(position: Int) = notifyItemChanged(position)

    fun notifyElementInserted(position: Int) = notifyItemInserted(position)

    fun notifyElementsChanged() = notifyDataSetChanged()
}
