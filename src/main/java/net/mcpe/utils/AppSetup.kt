package net.mcpe.utils

import net.belletix.modmaker.c.FileUtils
import java.io.File

/**
 * Makes the app's folders: the one mods are exported to and the texture pack's image folders.
 */
object AppSetup {
    fun init() {
        File(FileUtils.modMakerDir).mkdirs()
        File(FileUtils.texturePacksDir + "images/items-opaque/").mkdirs()
        File(FileUtils.texturePacksDir + "images/terrain-atlas/").mkdirs()
    }
}
