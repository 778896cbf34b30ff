/*
 * Hands the clicked asset texture's path to saveResult with false, where ImportButtonListener
 * passes true.
 */
package net.mcpe.modmaker.activities

import net.belletix.modmaker.activities.TexturesActivity

class TextureClickListener(private val activity: TexturesActivity) {

    fun onTextureClick(path: String) = activity.saveResult(false, path)
}
