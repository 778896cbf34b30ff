/*
 * Callbacks for a tapped or swiped row, given by its adapter position.
 */
package modmaker.app.common.listeners

interface CommandItemListener {
    fun onItemClick(position: Int)

    fun onItemSwiped(position: Int)
}
