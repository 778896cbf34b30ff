/*
 * Small listener classes that connect CommandActionsActivity's dialogs to its methods. The action
 * chooser is revealed when shown and is closed through hideDialog by back, by the navigation
 * button or by OK, and OK then opens the dialog of the picked action. Each action dialog's
 * positive button builds a CommandAction from its views and hands it to saveAction with the
 * position the dialog was opened for. A number field that does not parse as an Int leaves the
 * action unsaved. Rename and undo write straight into the activity's command, and undo also
 * notifies its adapter.
 */
package modmaker.app.ui.listeners

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import kotlinx.android.synthetic.main.dialog_command_add_effect.view.*
import kotlinx.android.synthetic.main.dialog_command_give.view.*
import kotlinx.android.synthetic.main.dialog_command_set_flying.view.*
import kotlinx.android.synthetic.main.dialog_new_command_action.view.*
import kotlinx.android.synthetic.main.dialog_simple_input.view.*
import net.belletix.data.CommandAction
import net.belletix.modmaker.activities.CommandActionsActivity
import net.mcpe.modmaker.activities.BackKeyListener

// Listeners of CommandActionsActivity's action chooser, its action dialogs and its list.

private fun EditText.number() = text.toString().toIntOrNull()

/**
 * Starts the activity's reveal of the view when the dialog shows, not when it is built.
 */
class ShowDialogListener(private val activity: CommandActionsActivity, private val view: View) :
    DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) = activity.revealDialog(view)
}

/**
 * Hands BackKeyListener a lambda that closes through hideDialog, the same path
 * NavigationClickListener uses.
 */
class KeyDismissListener(activity: CommandActionsActivity, view: View, dialog: Dialog) :
    BackKeyListener({ activity.hideDialog(view, dialog) })

class NavigationClickListener(
    private val activity: CommandActionsActivity,
    private val view: View,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View) = activity.hideDialog(view, dialog)
}

/** Dismisses the dialog once its view has shrunk into the fab, as ModActivity's chooser does. */
typealias RevealEndListener = net.mcpe.modmaker.activities.AnimatorEndListener

/** Opens the dialog of the action picked in the chooser, in the chooser's order. */
class OkClickListener(
    private val activity: CommandActionsActivity,
    private val view: View,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        val group = view.rg_command_actions
        // The pick is the checked button's index among the group's children, so the radio buttons'
        // order in the layout must match the branches below. With nothing checked,
        // findViewById(-1) gives null, indexOfChild gives -1, and the else branch runs.
        val picked = group.indexOfChild(group.findViewById(group.checkedRadioButtonId))
        // The chooser is closed before the next dialog is opened.
        activity.hideDialog(view, dialog)
        when (picked) {
            0 -> activity.showChatMessageDialog()
            1 -> activity.showSetTimeDialog()
            2 -> activity.showGiveItemDialog()
            3 -> activity.showAddExpDialog()
            4 -> activity.showSetHealthDialog()
            5 -> activity.showSetHungerDialog()
            6 -> activity.showSetSaturationDialog()
            7 -> activity.showSetFlyingDialog(false)
            8 -> activity.showAddEffectDialog()
            else -> activity.addRemoveAllEffectsAction()
        }
    }
}

/**
 * Adapts a dialog button to a function of the dialog's view, so the simple-input dialog can take
 * ChatListener or any NumberInputListener as its OK action.
 */
class SimpleInputListener(private val onOk: (View) -> Unit, private val view: View) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = onOk(view)
}

/**
 * The text is saved as typed, an empty message included.
 */
class ChatListener(private val activity: CommandActionsActivity, private val position: Int) : (View) -> Unit {
    override fun invoke(view: View) =
        activity.saveAction(CommandAction.ChatMessage(view.et_simple_input.text.toString()), position)
}

/** Saves the action made from the number typed in the simple input; an empty field saves nothing. */
abstract class NumberInputListener(
    private val activity: CommandActionsActivity,
    private val position: Int,
    private val action: (Int) -> CommandAction
) : (View) -> Unit {
    /**
     * The function given by each subclass wraps the parsed Int in its action. Input such as "12a"
     * or "" parses to null and nothing is saved, while "-5" is saved as -5.
     */
    override fun invoke(view: View) {
        view.et_simple_input.number()?.let { activity.saveAction(action(it), position) }
    }
}

/**
 * These five classes differ only in which CommandAction the parsed number goes into.
 */
class TimeListener(activity: CommandActionsActivity, position: Int) :
    NumberInputListener(activity, position, { CommandAction.SetTime(it) })

class AddExpListener(activity: CommandActionsActivity, position: Int) :
    NumberInputListener(activity, position, { CommandAction.AddPlayerExp(it) })

class HealthListener(activity: CommandActionsActivity, position: Int) :
    NumberInputListener(activity, position, { CommandAction.SetPlayerHealth(it) })

class HungerListener(activity: CommandActionsActivity, position: Int) :
    NumberInputListener(activity, position, { CommandAction.SetPlayerHunger(it) })

class SaturationListener(activity: CommandActionsActivity, position: Int) :
    NumberInputListener(activity, position, { CommandAction.SetPlayerSaturation(it) })

class GiveItemListener(
    private val activity: CommandActionsActivity,
    private val view: View,
    private val position: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Both the id and the count must parse; if either is empty or not a number, the click
        // saves nothing.
        val id = view.et_command_id.number() ?: return
        val count = view.et_command_quantity.number() ?: return
        activity.saveAction(CommandAction.GiveItem(id, count), position)
    }
}

class FlyingListener(
    private val activity: CommandActionsActivity,
    private val view: View,
    private val position: Int
) : DialogInterface.OnClickListener {
    /**
     * The checkbox state is saved whether or not the user changed it.
     */
    override fun onClick(dialog: DialogInterface, which: Int) =
        activity.saveAction(CommandAction.SetPlayerFlying(view.cb_set_flying.isChecked), position)
}

class EffectListener(
    private val activity: CommandActionsActivity,
    private val view: View,
    private val position: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only the duration is checked. The effect is the spinner's shown text, which becomes the
        // MobEffect member name in the script.
        val duration = view.et_command_duration.number() ?: return
        activity.saveAction(
            CommandAction.AddPlayerEffect(
                view.sp_effect.selectedItem.toString(), duration, view.cb_command_show_particles.isChecked
            ),
            position
        )
    }
}

/** The command takes the typed name, and the screen's title with it. */
class RenameListener(private val activity: CommandActionsActivity, private val view: View) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The typed text is stored as is, an empty name included.
        activity.command.name = view.et_simple_input.text.toString()
        activity.title = activity.command.name
    }
}

/** Puts a swiped action back at the place it was removed from. */
class UndoListener(
    private val activity: CommandActionsActivity,
    private val position: Int,
    private val action: CommandAction
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The stored position puts the action back where it was, provided the list has not shrunk
        // below it since the swipe.
        activity.command.actions.add(position, action)
        // notifyItemInserted lets the RecyclerView animate the row back in instead of rebinding
        // the whole list.
        activity.adapter.notifyItemInserted(position)
    }
}
