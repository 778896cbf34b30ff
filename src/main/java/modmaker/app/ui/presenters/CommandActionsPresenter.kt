package modmaker.app.ui.presenters

import android.view.ViewTreeObserver
import kotlinx.android.synthetic.main.activity_commands.*
import net.belletix.modmaker.activities.CommandActionsActivity

/**
 * Keeps the screen's fab out of the way of the action chooser: [hideFab] hides it, and it shows
 * again when the screen's window gets the focus back, that is when the dialog has closed.
 */
class CommandActionsPresenter(private val activity: CommandActionsActivity) :
    ViewTreeObserver.OnWindowFocusChangeListener {

    private val observer get() = activity.window.decorView.viewTreeObserver

    fun attach() = observer.addOnWindowFocusChangeListener(this)

    fun load() = activity.fab_new_command.show()

    fun detach() = observer.removeOnWindowFocusChangeListener(this)

    fun hideFab() = activity.fab_new_command.hide()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) activity.fab_new_command.show()
    }
}
