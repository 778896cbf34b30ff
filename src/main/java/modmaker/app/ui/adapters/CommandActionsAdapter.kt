/*
 * Lists a command's actions as single text rows for a RecyclerView and passes a tap on a row to
 * the listener, using the row's current adapter position. ItemTouchCallback reads the same
 * listener to report swipes, so one CommandItemListener handles both gestures for this list. The
 * adapter keeps a reference to the list it was given and reads it on every bind, so code that
 * changes that list must notify the adapter, as UndoListener does.
 */
package modmaker.app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import modmaker.app.common.listeners.CommandItemListener
import net.belletix.data.CommandAction
import razvanmccrafter.modmakermcpe.R

/**
 * One row per action saying what it does, e.g. "Chat message: hi".
 */
class CommandActionsAdapter(
    private val actions: List<CommandAction>,
    val listener: CommandItemListener
) : RecyclerView.Adapter<CommandActionsAdapter.Holder>() {

    /**
     * The row layout's root must be a TextView, because onCreateViewHolder casts the inflated view
     * to one.
     */
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = actions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_command, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val context = holder.text.context
        // Each action kind maps to a title resource and an optional value. The when is used as an
        // expression over the sealed CommandAction, so a new subclass will not compile until it
        // gets a branch here. GiveItem formats its id and count through a second resource, and
        // AddPlayerEffect shows "effect (duration)".
        val (title, value) = when (val action = actions[position]) {
            is CommandAction.ChatMessage -> R.string.command_action_chat_message to action.message
            is CommandAction.SetTime -> R.string.command_action_set_time to action.time
            is CommandAction.GiveItem -> R.string.command_action_give_item to
                    context.getString(R.string.command_give_item_value, action.itemId, action.count)
            is CommandAction.AddPlayerExp -> R.string.command_action_player_add_exp to action.exp
            is CommandAction.SetPlayerHealth -> R.string.command_action_player_set_health to action.health
            is CommandAction.SetPlayerHunger -> R.string.command_action_player_set_hunger to action.hunger
            is CommandAction.SetPlayerSaturation -> R.string.command_action_player_set_saturation to action.saturation
            is CommandAction.SetPlayerFlying -> R.string.command_action_player_set_flying to action.flying
            is CommandAction.AddPlayerEffect -> R.string.command_action_player_add_effect to
                    "${action.effect} (${action.duration})"
            is CommandAction.RemoveAllPlayerEffects -> R.string.command_action_player_remove_effects to null
        }
        // A null value, which only RemoveAllPlayerEffects produces, shows the bare title. Any
        // other value becomes "title: value", so a SetTime of 1000 reads as its title followed by
        // ": 1000".
        holder.text.text = if (value == null) context.getString(title) else "${context.getString(title)}: $value"
        // The position is read at click time rather than captured at bind time, so a row that has
        // moved after inserts or removals still reports where it is now. While the row is being
        // removed, it can be NO_POSITION (-1).
        holder.text.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
    }
}
