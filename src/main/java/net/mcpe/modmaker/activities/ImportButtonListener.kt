package net.mcpe.modmaker.activities

import android.view.View
import android.widget.Toast
import net.belletix.modmaker.activities.TexturesActivity
import net.belletix.modmaker.c.FileChooser
import net.belletix.modmaker.c.FileUtils
import razvanmccrafter.modmakermcpe.R
import java.io.File
import java.io.IOException

/**
 * Lets the user pick a PNG and copies it into a folder of its own in the texture pack as
 * custom_texture__0.png, the name that Elements.getTextureName turns into custom_texture_<id>.
 */
class ImportButtonListener(private val activity: TexturesActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        FileChooser(activity, "png").setOnFileSelectedListener { file ->
            val dir = File(FileUtils.texturePacksDir + "images/items-opaque/" + System.currentTimeMillis())
            val texture = File(dir, "custom_texture__0.png")
            try {
                dir.mkdirs()
                FileUtils.copyFile(file, texture)
                activity.saveResult(true, texture.path)
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(activity, R.string.texture_import_failed, Toast.LENGTH_LONG).show()
            }
        }
    }
}
