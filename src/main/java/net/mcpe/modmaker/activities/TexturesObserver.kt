/*
 * Pushes each new texture list from the view model's LiveData into TexturesAdapter, which then
 * redraws the whole grid.
 */
package net.mcpe.modmaker.activities

import androidx.lifecycle.Observer
import net.mcpe.modmaker.adapters.TexturesAdapter

class TexturesObserver(private val adapter: TexturesAdapter) : Observer<List<String>> {

    override fun onChanged(textures: List<String>) = adapter.setTextures(textures)
}
