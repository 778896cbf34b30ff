/*
 * Shows the mod's commands in a list and opens CommandActionsActivity either for an existing
 * command or for a new name. The edited command comes back through onActivityResult, which
 * replaces an entry or extends the list. The list is read from saved state or the intent and kept
 * across recreation by onSaveInstanceState. finish returns it to the caller, so back, the up
 * button and any other finish all hand back the current list.
 */
package net.belletix.modmaker.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_commands.*
import kotlinx.android.synthetic.main.dialog_simple_input.view.*
import modmaker.app.model.Command
import modmaker.app.ui.adapters.CommandActionsAdapter
import net.mcpe.utils.helpers.ContextHelper
import net.mcpe.utils.helpers.DialogHelper
import razvanmccrafter.modmakermcpe.R

/**
 * The mod's commands by name. Each one is made or edited in CommandActionsActivity; leaving
 * returns the whole list as "commands".
 */
class CommandsActivity : AppCompatActivity() {

    /**
     * Set in onCreate before the adapter can read it; reading it earlier throws.
     */
    private lateinit var commands: ArrayList<Command>

    /**
     * Reuses CommandActionsAdapter's row holder and layout, but binds command names instead of
     * actions.
     */
    private val adapter = object : RecyclerView.Adapter<CommandActionsAdapter.Holder>() {
        override fun getItemCount() = commands.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CommandActionsAdapter.Holder(
            layoutInflater.inflate(R.layout.row_command, parent, false) as TextView
        )

        override fun onBindViewHolder(holder: CommandActionsAdapter.Holder, position: Int) {
            holder.text.text = commands[position].name
            holder.text.setOnClickListener {
                // An existing command is sent with its position so that its result can replace it
                // in place.
                openCommand(
                    CommandActionsActivity.EXTRA_COMMAND to commands[holder.adapterPosition],
                    CommandActionsActivity.EXTRA_POSITION to holder.adapterPosition
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commands)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A saved state keeps the edits made since the screen was opened.
        commands = (savedInstanceState ?: intent.extras)?.getParcelableArrayList(EXTRA_COMMANDS) ?: arrayListOf()

        rv_commands.layoutManager = LinearLayoutManager(this)
        rv_commands.adapter = adapter

        fab_new_command.setOnClickListener {
            val view = layoutInflater.inflate(R.layout.dialog_simple_input, null)
            DialogHelper.create(this, R.string.command_name).apply {
                setView(view)
                // A new command is sent by name only, without a position, and onActivityResult
                // appends a result that has no position.
                setPositiveButton(android.R.string.ok) { _, _ ->
                    openCommand(CommandActionsActivity.EXTRA_COMMAND_NAME to view.et_simple_input.text.toString())
                }
                setNegativeButton(android.R.string.cancel, null)
                show()
            }
        }
    }

    /**
     * Every screen is opened with request code 0, and onActivityResult checks neither that code
     * nor the result code; a result without a command is ignored.
     */
    private fun openCommand(vararg extras: Pair<String, Any>) = startActivityForResult(
        ContextHelper.createIntent(this, CommandActionsActivity::class.java, *extras), 0
    )

    /**
     * The command comes back with the position it was opened with: -1 appends it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val command = data?.getParcelableExtra<Command>(CommandActionsActivity.EXTRA_COMMAND) ?: return
        val position = data.getIntExtra(CommandActionsActivity.EXTRA_POSITION, -1)
        // For example, position 2 replaces the third command, and -1 adds the command at the end.
        if (position == -1) commands.add(command) else commands[position] = command
        // The whole list is rebound because either a replacement or an append may have happened.
        adapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        // The up button goes through onBackPressed, which ends in finish and so returns the list.
        onBackPressed()
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelableArrayList(EXTRA_COMMANDS, commands)
        super.onSaveInstanceState(outState)
    }

    override fun finish() {
        // Setting the result here means every way of leaving returns the list, always with
        // RESULT_OK.
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_COMMANDS, commands))
        super.finish()
    }

    companion object {
        const val EXTRA_COMMANDS = "commands"
    }
}
