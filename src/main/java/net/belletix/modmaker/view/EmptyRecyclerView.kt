/*
 * Swaps visibility between the list and an optional empty view. The check runs when an adapter is
 * set, when the empty view is set, and on the adapter's change, insert and remove notifications.
 */
package net.belletix.modmaker.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that shows its empty view instead of itself while the adapter has no items.
 */
class EmptyRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var emptyView: View? = null

    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = update()
        // Item moves and range changes keep the item count, so they are not observed.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The observer moves from the old adapter to the new one, so a replaced adapter no longer
        // toggles the views.
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        update()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        update()
    }

    private fun update() {
        val empty = (adapter?.itemCount ?: 0) == 0
        emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        visibility = if (empty) View.GONE else View.VISIBLE
    }
}
