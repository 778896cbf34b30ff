/*
 * Edits the list of actions of a single Command and hands the edited command back to the caller.
 * The command comes from intent extras or saved state, and its actions are shown in a RecyclerView
 * with touch gestures attached. Tapping an item opens an editor dialog for that action's type, and
 * the new-action chooser is revealed and hidden with a circular animation centred on the fab.
 * Changes to the list go through saveAction or onItemSwiped, and each change is followed by the
 * matching adapter notify call. The presenter is attached and loaded in onCreate and detached in
 * onDestroy.
 */
package net.belletix.modmaker.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.Window
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_commands.*
import kotlinx.android.synthetic.main.dialog_command_add_effect.view.*
import kotlinx.android.synthetic.main.dialog_command_give.view.*
import kotlinx.android.synthetic.main.dialog_command_set_flying.view.*
import kotlinx.android.synthetic.main.dialog_new_command_action.view.*
import kotlinx.android.synthetic.main.dialog_simple_input.view.*
import modmaker.app.common.listeners.CommandItemListener
import net.mcpe.utils.helpers.DialogHelper
import modmaker.app.model.Command
import modmaker.app.ui.adapters.CommandActionsAdapter
import modmaker.app.ui.adapters.ItemTouchCallback
import modmaker.app.ui.listeners.AddExpListener
import modmaker.app.ui.listeners.ChatListener
import modmaker.app.ui.listeners.EffectListener
import modmaker.app.ui.listeners.FlyingListener
import modmaker.app.ui.listeners.GiveItemListener
import modmaker.app.ui.listeners.HealthListener
import modmaker.app.ui.listeners.HungerListener
import modmaker.app.ui.listeners.KeyDismissListener
import modmaker.app.ui.listeners.NavigationClickListener
import modmaker.app.ui.listeners.OkClickListener
import modmaker.app.ui.listeners.RenameListener
import modmaker.app.ui.listeners.RevealEndListener
import modmaker.app.ui.listeners.SaturationListener
import modmaker.app.ui.listeners.ShowDialogListener
import modmaker.app.ui.listeners.SimpleInputListener
import modmaker.app.ui.listeners.TimeListener
import modmaker.app.ui.listeners.UndoListener
import modmaker.app.ui.presenters.CommandActionsPresenter
import net.belletix.data.CommandAction
import razvanmccrafter.modmakermcpe.R

class CommandActionsActivity : AppCompatActivity(), CommandItemListener {

    /**
     * Built with this activity as its target; attach runs in onCreate and detach in onDestroy.
     */
    private val presenter = CommandActionsPresenter(this)

    lateinit var adapter: CommandActionsAdapter
    /**
     * Index of this command in the caller's list, or -1 when the intent gives none; it is sent
     * back unchanged in finish so the caller knows which entry to replace.
     */
    private var position: Int = -1

    /**
     * Placeholder with an empty name and no actions, replaced by the intent's command or the saved
     * one in onCreate before the adapter is built.
     */
    var command = Command("", arrayListOf())

    /**
     * Every exit path, including back and up, returns RESULT_OK with the current command, so edits
     * are always handed back and no cancel result is sent.
     */
    override fun finish() {
        setResult(RESULT_OK, Intent().apply {
            putExtra(EXTRA_COMMAND, command)
            putExtra(EXTRA_POSITION, position)
        })
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_commands)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        position = intent.getIntExtra(EXTRA_POSITION, -1)

        // A full command in the intent wins; the lambda ends in an assignment and returns Unit, so
        // the name extra is read only when no command was passed, and it then names the empty
        // placeholder.
        intent.getParcelableExtra<Command>(EXTRA_COMMAND)?.let {
            command = it
        } ?: intent.getStringExtra(EXTRA_COMMAND_NAME)?.let {
            command.name = it
        }

        // Saved state overrides the intent so edits survive recreation; if the bundle has no
        // command, return@let keeps the value from the intent.
        savedInstanceState?.let {
            command = it.getParcelable(EXTRA_COMMAND) ?: return@let
        }

        title = command.name

        // Built only after command is settled, because it takes command.actions and every later
        // change to that list is notified to it.
        adapter = CommandActionsAdapter(command.actions, this)

        rv_commands.layoutManager = LinearLayoutManager(this)
        rv_commands.adapter = adapter
        rv_commands.setHasFixedSize(true)

        // Adds drag and swipe handling on top of the adapter; swipes reach onItemSwiped through
        // the CommandItemListener interface.
        ItemTouchHelper(ItemTouchCallback(adapter))
            .attachToRecyclerView(rv_commands)

        fab_new_command.setOnClickListener { showNewActionDialog() }

        // attach is called before load.
        presenter.apply {
            attach()
            load()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_command, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_edit -> {
                // The rename dialog starts with the current name, and RenameListener receives the
                // inflated view so it can read the edited text.
                val view = layoutInflater.inflate(R.layout.dialog_simple_input, null)
                view.et_simple_input.apply {
                    inputType = InputType.TYPE_CLASS_TEXT
                    setText(command.name)
                }

                DialogHelper.create(this, title = R.string.command_name).apply {
                    setView(view)

                    setPositiveButton(android.R.string.ok, RenameListener(this@CommandActionsActivity, view))

                    setNegativeButton(android.R.string.cancel, null)

                    show()
                }

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same key as the intent extra, which onCreate reads back on recreation.
        outState.putParcelable(EXTRA_COMMAND, command)

        super.onSaveInstanceState(outState)
    }

    /**
     * Needs no dialog because this action carries no values; -1 makes saveAction append it.
     */
    fun addRemoveAllEffectsAction() =
        saveAction(CommandAction.RemoveAllPlayerEffects(), -1)

    /**
     * Hides the fab first, then builds a bare, transparent dialog so that only the revealed
     * content shows. The show listener and the key listener get the view and dialog so they can
     * run the reveal and the hiding animation.
     */
    fun showNewActionDialog() {
        presenter.hideFab()

        val view = layoutInflater.inflate(R.layout.dialog_new_command_action, null)
        val dialog = Dialog(this, R.style.DialogTheme_NewElement)
        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setOnShowListener(ShowDialogListener(this@CommandActionsActivity, view))
            setOnKeyListener(KeyDismissListener(this@CommandActionsActivity, view, this))
        }

        view.toolbar_dialog.apply {
            setTitle(R.string.title_choose_action)
            navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_close)
            setNavigationOnClickListener(
                NavigationClickListener(this@CommandActionsActivity, view, dialog)
            )
        }

        view.btn_ok.setOnClickListener(
            OkClickListener(this, view, dialog)
        )

        dialog.show()
    }

    /**
     * Guards against a stale index. Each branch passes the action's current values, as text,
     * together with its index, so the listener can write the edited action back at that index
     * instead of appending; RemoveAllPlayerEffects has nothing to edit.
     */
    override fun onItemClick(position: Int) {
        if (position >= command.actions.size) return

        when (val action = command.actions[position]) {
            is CommandAction.ChatMessage -> showChatMessageDialog(action.message, position)

            is CommandAction.SetTime -> showSetTimeDialog(action.time.toString(), position)

            is CommandAction.GiveItem -> showGiveItemDialog(
                action.itemId.toString(), action.count.toString(), position
            )

            is CommandAction.AddPlayerExp -> showAddExpDialog(action.exp.toString(), position)
            is CommandAction.SetPlayerHealth -> showSetHealthDialog(action.health.toString(), position)
            is CommandAction.SetPlayerHunger -> showSetHungerDialog(action.hunger.toString(), position)
            is CommandAction.SetPlayerSaturation -> showSetSaturationDialog(action.saturation.toString(), position)
            is CommandAction.SetPlayerFlying -> showSetFlyingDialog(action.flying, position)

            is CommandAction.AddPlayerEffect -> showAddEffectDialog(action, position)
            is CommandAction.RemoveAllPlayerEffects -> {
            }
        }
    }

    /**
     * maxLength 6 limits the field to six digits; the default position -1 means a new action that
     * saveAction appends.
     */
    fun showSetSaturationDialog(saturation: String? = null, position: Int = -1) =
        showSimpleInputDialog(
            R.string.command_action_player_set_saturation,
            "Saturation",
            InputType.TYPE_CLASS_NUMBER,
            saturation,
            6,
            SaturationListener(this, position)
        )

    /**
     * Allows up to eight digits, for example 24000.
     */
    fun showSetTimeDialog(time: String? = null, position: Int = -1) =
        showSimpleInputDialog(
            R.string.command_action_set_time,
            "Time",
            InputType.TYPE_CLASS_NUMBER,
            time,
            8,
            TimeListener(this, position)
        )

    fun showSetHealthDialog(health: String? = null, position: Int = -1) =
        showSimpleInputDialog(
            R.string.command_action_player_set_health,
            "Half Hearts",
            InputType.TYPE_CLASS_NUMBER,
            health,
            6,
            HealthListener(this, position)
        )

    fun showSetHungerDialog(hunger: String? = null, position: Int = -1) =
        showSimpleInputDialog(
            R.string.command_action_player_set_hunger,
            "Hunger",
            InputType.TYPE_CLASS_NUMBER,
            hunger,
            6,
            HungerListener(this, position)
        )

    /**
     * The action is read before it is removed so UndoListener can restore that same object at the
     * same index.
     */
    override fun onItemSwiped(position: Int) {
        if (position >= command.actions.size) return
        val action = command.actions[position]
        command.actions.removeAt(position)
        adapter.notifyItemRemoved(position)

        val snackbar = Snackbar.make(findViewById<View>(R.id.layout_container), R.string.item_removed, Snackbar.LENGTH_LONG)
        snackbar.setAction(
            R.string.action_undo,
            UndoListener(this, position, action)
        )
        snackbar.show()
    }

    /**
     * Shows the [Dialog] from the fab's position
     */
    fun revealDialog(view: View) {
        // The radius is the dialog's diagonal, so the circle covers the whole view; for a 300 by
        // 400 dialog, hypot gives 500.
        val dialog = view.findViewById<View>(R.id.dialog)

        val radius = Math.hypot(dialog.width.toDouble(), dialog.height.toDouble()).toFloat()
        // The centre is the fab's centre; a fab at x 900 with width 168 gives cx 984.
        val cx = fab_new_command.x.toInt() + fab_new_command.width / 2
        val cy = fab_new_command.y.toInt() + fab_new_command.height / 2 + 12

        dialog.visibility = View.VISIBLE

        // createCircularReveal only exists from Lollipop, and throws IllegalStateException when the
        // view is detached; the dialog is already visible, so it is then shown without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) try {
            val anim = ViewAnimationUtils.createCircularReveal(dialog, cx, cy, 0f, radius)
            anim.apply {
                duration = 400
                start()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * maxLength 0 makes showSimpleInputDialog skip the length filter, so chat text has no limit.
     */
    fun showChatMessageDialog(
        message: String? = null,
        position: Int = -1
    ) = showSimpleInputDialog(
        R.string.command_action_chat_message,
        getString(R.string.hint_message),
        InputType.TYPE_CLASS_TEXT,
        message,
        0,
        ChatListener(this, position)
    )

    /**
     * Animates the hiding of the [dialog]
     */
    fun hideDialog(view: View, dialog: Dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                val dialogView = view.findViewById<View>(R.id.dialog)
                val radius = Math.hypot(dialogView.width.toDouble(), dialogView.height.toDouble()).toFloat()
                val cx = fab_new_command.x.toInt() + fab_new_command.width / 2
                val cy = fab_new_command.y.toInt() + fab_new_command.height / 2 + 12

                val anim = ViewAnimationUtils.createCircularReveal(dialogView, cx, cy, radius, 0f)
                anim.apply {
                    addListener(RevealEndListener(dialog, dialogView))
                    duration = 400
                    start()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                try {
                    dialog.dismiss()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

            }

        } else {
            dialog.dismiss()
        }
    }

    /**
     * Both fields are filled from the given strings; with the null defaults they start empty, as
     * for a new action.
     */
    fun showGiveItemDialog(
        itemId: String? = null,
        count: String? = null,
        position: Int = -1
    ) {
        val view = layoutInflater.inflate(R.layout.dialog_command_give, null)

        view.et_command_id.setText(itemId)
        view.et_command_quantity.setText(count)

        DialogHelper.create(this, R.string.command_action_give_item).apply {
            setView(view)
            setPositiveButton(android.R.string.yes, GiveItemListener(this@CommandActionsActivity, view, position))
            setNegativeButton(android.R.string.cancel, null)

            show()
        }
    }

    fun showAddExpDialog(exp: String? = null, position: Int = -1) =
        showSimpleInputDialog(
            R.string.command_action_player_add_exp,
            "Experience",
            InputType.TYPE_CLASS_NUMBER,
            exp,
            8,
            AddExpListener(this, position)
        )

    /**
     * The checkbox shows the current flag, and FlyingListener reads it from the view when OK is
     * pressed.
     */
    fun showSetFlyingDialog(flying: Boolean, position: Int = -1) {
        val view = layoutInflater.inflate(R.layout.dialog_command_set_flying, null)
        view.cb_set_flying.isChecked = flying

        DialogHelper.create(this, R.string.command_action_player_set_flying).apply {
            setView(view)
            setPositiveButton(android.R.string.ok, FlyingListener(this@CommandActionsActivity, view, position))
            setNegativeButton(android.R.string.cancel, null)

            show()
        }
    }

    fun showAddEffectDialog(
        effect: CommandAction.AddPlayerEffect? = null,
        position: Int = -1
    ) {
        val view = layoutInflater.inflate(R.layout.dialog_command_add_effect, null)

        // Only String entries equal to the effect name are selected; the loop does not break, so
        // the last match wins, and with no match the spinner keeps its default item.
        effect?.let {
            for (i in 0 until view.sp_effect.count) {
                val item = view.sp_effect.getItemAtPosition(i)
                if (item is String && item == effect.effect) {
                    view.sp_effect.setSelection(i)
                }
            }

            // Duration and particle visibility are filled only when editing; a new effect leaves
            // the layout's defaults.
            view.et_command_duration.setText(effect.duration.toString())
            view.cb_command_show_particles.isChecked = effect.visible
        }

        DialogHelper.create(this, R.string.command_action_player_add_effect).apply {
            setView(view)
            setPositiveButton(android.R.string.ok, EffectListener(this@CommandActionsActivity, view, position))
            setNegativeButton(android.R.string.cancel, null)

            show()
        }
    }

    /**
     * Shared path for every single-field dialog. onOk is wrapped in SimpleInputListener together
     * with the inflated view, so the callback receives the view holding the field.
     */
    fun showSimpleInputDialog(
        @StringRes titleRes: Int,
        hint: String,
        inputType: Int,
        initialText: String?,
        maxLength: Int,
        onOk: ((View) -> Unit)
    ) {
        val view = layoutInflater.inflate(R.layout.dialog_simple_input, null)
        view.et_simple_input.apply {
            this.inputType = inputType
            setText(initialText)

            // Assigning filters replaces any existing filters on the field rather than adding to
            // them.
            if (maxLength != 0) filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }

        view.input_layout_simple.hint = hint

        DialogHelper.create(this, titleRes).apply {
            setView(view)
            setPositiveButton(android.R.string.ok, SimpleInputListener(onOk, view))
            setNegativeButton(android.R.string.cancel, null)

            show()
        }
    }

    /**
     * If the position is -1, then add the action to the end of the list
     */
    fun saveAction(action: CommandAction, position: Int) {
        // For example, with three actions and position -1 the action lands at index 3 and
        // notifyItemInserted(3) is called. Any other position must be a current index, which is
        // overwritten in place.
        if (position == -1) {
            command.actions += action
            adapter.notifyItemInserted(command.actions.lastIndex)
        } else {
            command.actions[position] = action
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * EXTRA_COMMAND and EXTRA_POSITION are used both for the caller's intent and for the result,
     * and EXTRA_COMMAND also serves as the saved-state key.
     */
    companion object {

        const val EXTRA_COMMAND_NAME = "command_name"

        const val EXTRA_COMMAND = "command"
        const val EXTRA_POSITION = "position"
    }

}
