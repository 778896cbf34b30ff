/*
 * Row callbacks from ElementsAdapter, given the row's adapter position at the moment of the click.
 */
package net.mcpe.utils.listeners

interface CommandItemListener {
    fun onItemClick(position: Int)

    fun onItemRemove(position: Int)
}
