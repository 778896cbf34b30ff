package net.mcpe.modmaker.activities

import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import net.belletix.data.Elements
import net.belletix.modmaker.activities.ModActivity
import net.belletix.modmaker.c.FileUtils
import net.belletix.modmaker.c.ZipUtils
import razvanmccrafter.modmakermcpe.R
import java.io.File

// Saving, export and deletion of ModActivity's mod.

class ExportClickListener(private val activity: ModActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.saveMod()
}

/**
 * Saves the mod, writes its script and custom textures into its folder under FileUtils.modMakerDir,
 * zips the folder to <name>.modpkg and tells the user where it is.
 */
class SaveModCoroutine(private val activity: ModActivity, private val modName: String) :
    suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.saveFormFields()
        val mod = activity.viewModel.save()

        val modDir = FileUtils.modMakerDir + modName + "/"
        val texturesDir = File(modDir + "images/items-opaque/")
        texturesDir.mkdirs()
        File(modDir + modName + ".js").writeText(
            activity.viewModel.generateCode(
                mod.name, mod.author, mod.sendInfoMessage, mod.sendCustomMessage, mod.customMessage
            )
        )

        // An imported texture is named custom_texture__0.png; the mod gets it as
        // custom_texture_<id>_0.png, the name that the element's script uses.
        for (element in mod.elements) {
            if (File(element.texturePath).name != "custom_texture__0.png")
                continue
            val id = when (element) {
                is Elements.Item -> element.id
                is Elements.Weapon -> element.id
                is Elements.Food -> element.id
                is Elements.Throwable -> element.id
                is Elements.Block -> element.id
                is Elements.Armor -> element.id
                else -> continue
            }
            FileUtils.copyFile(File(element.texturePath), File(texturesDir, element.getTextureName(id) + "_0.png"))
        }

        val modPackage = FileUtils.modMakerDir + modName + ".modpkg"
        ZipUtils.zipToFile(modDir, modPackage)
        Toast.makeText(activity, activity.getString(R.string.mod_exported, modPackage), Toast.LENGTH_LONG).show()
    }
}

class DeleteConfirmListener(private val activity: ModActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.viewModel.delete()
        activity.skipSave = true
        activity.finish()
    }
}
