package net.mcpe.modmaker.viewmodel

import android.content.res.AssetManager
import androidx.lifecycle.ViewModel
import modmaker.app.model.Command
import net.belletix.data.Elements
import net.mcpe.model.ModDatabase
import net.mcpe.model.ModInfo

/**
 * The mod being edited: its elements and commands, the form as last copied in, and its id once
 * saved.
 */
class ModViewModel(private val database: ModDatabase) : ViewModel() {

    val elements: MutableList<Elements> = ArrayList()

    val commands: MutableList<Command> = ArrayList()

    private var mod = ModInfo(0, "", "", false, false, "", elements, commands)

    private var header = ""

    fun setModId(id: Long) {
        mod = mod.copy(id = id)
    }

    fun updateMod(
        modName: String, modAuthor: String, sendInfoMessage: Boolean,
        sendCustomMessage: Boolean, customMessage: String
    ) {
        mod = ModInfo(mod.id, modName, modAuthor, sendInfoMessage, sendCustomMessage, customMessage, elements, commands)
    }

    /**
     * Saves the mod as last updated; its id is kept, so later saves update the same row.
     */
    fun save(): ModInfo {
        mod = mod.copy(id = database.save(mod))
        return mod
    }

    fun delete() {
        if (mod.id != 0L)
            database.delete(mod.id)
    }

    fun loadAssets(assets: AssetManager) {
        header = assets.open("script_header.js").bufferedReader().use { it.readText() }
    }

    /**
     * The whole ModPE script: the element definitions, recipes last, then each hook that has
     * something in it.
     */
    fun generateCode(
        name: String, author: String, sendInfoMessage: Boolean,
        sendCustomMessage: Boolean, customMessage: String
    ): String {
        val script = StringBuilder(header)
        elements.sorted().forEach { script.append(it.getScript()) }

        script.appendHook("modTick()", elements.mapNotNull {
            (it as? Elements.Item)?.getEffectCommand() ?: (it as? Elements.Weapon)?.getEffectCommand()
        })
        script.appendHook(
            "customThrowableHitEntityHook(projectile, itemId, target)",
            elements.filterIsInstance<Elements.Throwable>().map { indent(it.getHitScript(), "\t") }
        )
        script.appendHook(
            "attackHook(attacker, victim)",
            elements.filterIsInstance<Elements.Weapon>().map { indent(it.getAttackScript(), "\t") }
        )

        val messages = ArrayList<String>()
        if (sendInfoMessage)
            messages += "\tclientMessage(\"$name by $author\");\n"
        if (sendCustomMessage)
            messages += "\tclientMessage(\"$customMessage\");\n"
        script.appendHook("newLevel()", messages)

        // The first word typed after the slash selects the command by its name.
        script.appendHook("procCmd(cmd)", commands.map { command ->
            "\tif (cmd.split(\" \")[0] == \"${command.name}\") {\n" +
                    command.actions.joinToString("") { indent(it.getScript(), "\t\t") } + "\t}\n"
        })
        return script.toString()
    }

    override fun onCleared() {
        database.close()
    }

    private fun indent(lines: String, tabs: String) =
        lines.lines().filter { it.isNotEmpty() }.joinToString("") { tabs + it + "\n" }

    private fun StringBuilder.appendHook(function: String, lines: List<String>) {
        if (lines.isNotEmpty())
            append("function $function {\n").append(lines.joinToString("")).append("}\n")
    }
}
