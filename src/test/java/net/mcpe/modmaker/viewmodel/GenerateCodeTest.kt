/*
 * Robolectric tests for ModViewModel.generateCode on a fresh view model. The tests check that
 * recipes are emitted after other kinds, and that each kind shares one hook function. hook
 * requires its header to appear exactly once and returns the text up to the first closing brace at
 * the start of a line.
 */
package net.mcpe.modmaker.viewmodel

import modmaker.app.model.Command
import net.belletix.data.CommandAction
import net.belletix.data.Elements
import net.mcpe.model.ModDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenerateCodeTest {

    private val viewModel = ModViewModel(ModDatabase(RuntimeEnvironment.getApplication()))

    private fun code() = viewModel.generateCode("M", "A", false, false, "")

    // The body of the one function named so.
    private fun hook(code: String, head: String): String {
        // Splitting on the header gives one more part than it has matches. Two copies would give 3
        // parts, a count of 2, and fail.
        assertEquals(1, code.split("function $head").size - 1)
        return code.substringAfter("function $head").substringBefore("\n}\n")
    }

    @Test
    fun putsRecipesAfterOtherKinds() {
        val recipe = Elements.Recipe(1, 0, arrayOf("5", "", "", "", "", "", "", "", ""))
        val item = Elements.Item("Gem", 600, 64, 0, false, false, false, false, "gem_0.png")
        viewModel.elements += listOf(recipe, item)
        val code = code()
        // The recipe was added first, yet its script must come after the item's.
        assertTrue(code.indexOf(item.getScript()) < code.indexOf(recipe.getScript()))
    }

    @Test
    fun sharesOneHookPerKind() {
        // Weapons 501 and 502 and throwables 511 and 512 must each appear as a check inside a
        // single shared hook for their kind.
        for (id in 501..502) {
            viewModel.elements += Elements.Weapon("W", id, 4f, 9, 0, false, false, false, false, "w_0.png")
            viewModel.elements += Elements.Throwable("T", id + 10, 16, 3, false, false, "t_0.png")
        }
        val heal = CommandAction.SetPlayerHealth(20)
        viewModel.commands += Command("heal", mutableListOf(heal))
        val code = code()
        val attack = hook(code, "attackHook(attacker, victim)")
        assertTrue(attack.contains("== 501)") && attack.contains("== 502)"))
        val hit = hook(code, "customThrowableHitEntityHook(projectile, itemId, target)")
        assertTrue(hit.contains("== 511)") && hit.contains("== 512)"))
        val procCmd = hook(code, "procCmd(cmd)")
        // Inside procCmd, each action line is indented by two tabs.
        assertTrue(procCmd.contains("\"heal\"") && procCmd.contains("\t\t" + heal.getScript()))
    }
}
