/*
 * Robolectric tests for the command editor. In the full flow, ModActivity starts CommandsActivity,
 * which starts CommandActionsActivity for one Command. The test then walks back up by handing each
 * screen's result to its parent with receiveResult. Actions are added through a chooser dialog
 * followed by an input dialog, which the answer and choose helpers drive in that order. The other
 * tests build the actions screen directly from a ready Command and compare the joined action
 * scripts.
 */
package net.belletix.modmaker.activities

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlinx.android.synthetic.main.activity_commands.*
import kotlinx.android.synthetic.main.activity_mod.*
import modmaker.app.model.Command
import net.belletix.data.CommandAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import razvanmccrafter.modmakermcpe.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommandsTest {

    private val app = RuntimeEnvironment.getApplication()

    // Runs posted work and drawn frames, the reveal animations included.
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    // Types into the latest dialog's fields and presses OK.
    private fun answer(vararg fields: Pair<Int, String>) {
        // The cast is needed for getButton. It fails at once if the newest dialog is not an
        // AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The !! makes a wrong field id fail the test here, instead of leaving the field empty.
        fields.forEach { (id, text) -> dialog.findViewById<EditText>(id)!!.setText(text) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets work posted by the OK handler finish before the caller asserts.
        idle()
    }

    // Picks the action at [index] in the screen's action chooser.
    private fun choose(screen: CommandActionsActivity, index: Int) {
        screen.fab_new_command.performClick()
        idle()
        val chooser = ShadowDialog.getLatestDialog()
        // The index is the child position in the radio group, so it depends on the layout's order.
        // OK leaves the action's own input dialog open for answer to fill.
        chooser.findViewById<RadioGroup>(R.id.rg_command_actions).getChildAt(index).performClick()
        chooser.findViewById<View>(R.id.btn_ok).performClick()
    }

    /**
     * Builds the screen for a command named "kit" holding the given actions, at list position 0.
     * setup drives it to resumed.
     */
    private fun actionsScreen(vararg actions: CommandAction): CommandActionsActivity {
        val intent = Intent(app, CommandActionsActivity::class.java)
            .putExtra(CommandActionsActivity.EXTRA_COMMAND, Command("kit", actions.toMutableList()))
            .putExtra(CommandActionsActivity.EXTRA_POSITION, 0)
        return Robolectric.buildActivity(CommandActionsActivity::class.java, intent).setup().get()
    }

    /**
     * Each action script ends in a newline, so the joined string lists the actions in list order,
     * one per line.
     */
    private fun script(command: Command) = command.actions.joinToString("") { it.getScript() }

    /**
     * The middle entry, AddPlayerExp(5) at index 1, is what the edit and swipe tests act on, so
     * both ends must stay put.
     */
    private val three = arrayOf(CommandAction.SetTime(0), CommandAction.AddPlayerExp(5), CommandAction.SetPlayerFlying(true))

    @Test
    fun commandMadeFromModActivityRunsInProcCmd() {
        // Granted before setup, so the activity is created with storage access already given.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val mod = Robolectric.buildActivity(ModActivity::class.java).setup().get()
        mod.btn_commands.performClick()
        val toCommands = shadowOf(mod).nextStartedActivityForResult
        // The result must be delivered back under this same request, so its intent is kept in
        // toCommands.
        assertEquals(11, toCommands.requestCode)
        val commands = Robolectric.buildActivity(CommandsActivity::class.java, toCommands.intent).setup().get()

        commands.fab_new_command.performClick()
        // Naming the new command is what makes CommandsActivity request the actions screen.
        answer(R.id.et_simple_input to "kit")
        val toActions = shadowOf(commands).nextStartedActivityForResult
        val actions = Robolectric.buildActivity(CommandActionsActivity::class.java, toActions.intent).setup().get()
        assertEquals("kit", actions.title)
        choose(actions, 0)
        answer(R.id.et_simple_input to "hi")
        choose(actions, 2)
        // Per the regex below, the first action writes clientMessage("hi") and the third-choice
        // action writes Player.addItemInventory(264, 3, 0).
        answer(R.id.et_command_id to "264", R.id.et_command_quantity to "3")
        // Leaving (Robolectric's back press skips finish() overrides, so finish directly).
        actions.finish()
        // The actions screen's result goes to the commands screen as the answer to toActions.
        shadowOf(commands).receiveResult(toActions.intent, Activity.RESULT_OK, shadowOf(actions).resultIntent)
        idle()
        val row = commands.rv_commands.getChildAt(0) as TextView
        assertEquals("kit", row.text)
        // A row opens its command at its position, and the result replaces it there.
        row.performClick()
        val edit = shadowOf(commands).nextStartedActivityForResult.intent
        assertEquals(0, edit.getIntExtra(CommandActionsActivity.EXTRA_POSITION, -1))
        // The same result comes back carrying position 0. It must replace the command rather than
        // add one, which single() below confirms.
        val edited = shadowOf(actions).resultIntent.putExtra(CommandActionsActivity.EXTRA_POSITION, 0)
        shadowOf(commands).receiveResult(edit, Activity.RESULT_OK, edited)

        // Finishing sets the commands screen's result, which is then relayed to ModActivity with
        // its own result code.
        commands.finish()
        val result = shadowOf(commands)
        shadowOf(mod).receiveResult(toCommands.intent, result.resultCode, result.resultIntent)
        assertEquals("kit", mod.viewModel.commands.single().name)
        val code = mod.viewModel.generateCode("Kits", "Ann", false, false, "")
        // The regex needs a procCmd function with a line naming "kit", then both actions in the
        // order added, each indented by two tabs. The whole code is the failure message.
        assertTrue(code, code.contains(Regex(
            "function procCmd\\(cmd\\) \\{\n.*\"kit\".*\n\t\tclientMessage\\(\"hi\"\\);\n\t\tPlayer.addItemInventory\\(264, 3, 0\\);\n"
        )))
    }

    @Test
    fun editedActionKeepsItsPlace() {
        val screen = actionsScreen(*three)
        idle()
        val row = screen.rv_commands.getChildAt(1) as TextView
        assertEquals("Add experience: 5", row.text)
        // Clicking row 1 opens its input dialog. Answering 7 changes only that action, and the
        // script shows it still sits second.
        row.performClick()
        answer(R.id.et_simple_input to "7")
        assertEquals("Level.setTime(0);\nPlayer.addExp(7);\nPlayer.setCanFly(true);\n", script(screen.command))
    }

    @Test
    fun swipedActionComesBackWithUndo() {
        val screen = actionsScreen(*three)
        // Removal takes effect at once. The snackbar only appears after idle.
        screen.onItemSwiped(1)
        assertEquals("Level.setTime(0);\nPlayer.setCanFly(true);\n", script(screen.command))
        idle()
        // This is the Material Snackbar's action button. Undo puts the action back at index 1, not
        // at the end.
        screen.findViewById<View>(R.id.snackbar_action).performClick()
        assertEquals("Level.setTime(0);\nPlayer.addExp(5);\nPlayer.setCanFly(true);\n", script(screen.command))
    }

    @Test
    fun renameChangesNameAndTitle() {
        val screen = actionsScreen()
        // Renaming starts from an empty command. The new name must reach both the model and the
        // activity title.
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        answer(R.id.et_simple_input to "heal")
        assertEquals("heal", screen.command.name)
        assertEquals("heal", screen.title)
    }

    @Test
    fun actionScriptsSurviveParcelling() {
        val parcel = Parcel.obtain()
        Command("fx", mutableListOf(
            CommandAction.AddPlayerEffect("poison", 200, false),
            CommandAction.RemoveAllPlayerEffects(),
            CommandAction.SetPlayerHealth(20)
        )).let { parcel.writeParcelable(it, 0) }
        // The parcel is rewound to the start before reading back what was just written.
        parcel.setDataPosition(0)
        // Each action kind must keep its own fields through the parcel. The effect name, its 200,
        // and the health 20 all reappear in the scripts.
        assertEquals(
            "Entity.addEffect(Player.getEntity(), MobEffect.poison, 200, 0, false, false);\n" +
                    "Entity.removeAllEffects(Player.getEntity());\nPlayer.setHealth(20);\n",
            script(parcel.readParcelable(Command::class.java.classLoader)!!)
        )
    }
}
