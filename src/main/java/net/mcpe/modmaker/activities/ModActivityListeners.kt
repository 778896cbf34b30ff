package net.mcpe.modmaker.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import com.google.android.gms.ads.AdRequest
import kotlinx.android.synthetic.main.activity_mod.*
import kotlinx.android.synthetic.main.dialog_new_element.view.*
import net.belletix.data.Elements
import net.belletix.modmaker.activities.CommandsActivity
import net.belletix.modmaker.activities.ElementActivity
import net.belletix.modmaker.activities.ModActivity
import net.mcpe.utils.helpers.ContextHelper

// Listeners of ModActivity's form and of its element chooser dialog.

class ShowListener(private val activity: ModActivity, private val dialogView: View) :
    DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) = activity.showRevealAnimation(dialogView)
}

/** The back key hides a chooser with its animation; this screen's and CommandActionsActivity's. */
open class BackKeyListener(private val hide: () -> Unit) : DialogInterface.OnKeyListener {
    override fun onKey(d: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) hide()
        return true
    }
}

class KeyListener(activity: ModActivity, dialogView: View, dialog: Dialog) :
    BackKeyListener({ activity.hideRevealAnimation(dialogView, dialog) })

class NavigationClickListener(
    private val activity: ModActivity,
    private val dialogView: View,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View) = activity.hideRevealAnimation(dialogView, dialog)
}

/** At the end of the hide animation the chooser goes away. */
class AnimatorEndListener(private val dialog: Dialog, private val view: View) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.INVISIBLE
        dialog.dismiss()
    }
}

/**
 * Opens ElementActivity for the kind chosen; the index of the radio button is the "type"
 * (0 Item ... 7 Armor, the order of dialog_new_element).
 */
class OkClickListener(
    private val activity: ModActivity,
    private val dialogView: View,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        val kinds = dialogView.rg_element_kind
        val type = kinds.indexOfChild(kinds.findViewById(kinds.checkedRadioButtonId))
        activity.startActivityForResult(
            ContextHelper.createIntent(activity, ElementActivity::class.java, "type" to type), 10
        )
        activity.hideRevealAnimation(dialogView, dialog)
    }
}

class NewElementClickListener(private val activity: ModActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showElementChooser()
}

/** The custom message field is usable only while its box is ticked. */
class CustomMessageToggleListener(private val activity: ModActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        activity.et_custom_message.isEnabled = isChecked
        activity.et_custom_message.visibility = if (isChecked) View.VISIBLE else View.GONE
    }
}

class CommandsClickListener(private val activity: ModActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, CommandsActivity::class.java)
            .putParcelableArrayListExtra("commands", ArrayList(activity.viewModel.commands))
        activity.startActivityForResult(intent, 11)
    }
}

/** Loads the banner ad once the screen is laid out, then stops listening. */
class GlobalLayoutListener(private val activity: ModActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        activity.adView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        activity.adView.loadAd(AdRequest.Builder().setRequestAgent("android_studio:ad_template").build())
    }
}

/** Leaves the screen without writing the form back into the view model. */
class ExitConfirmListener(private val activity: ModActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.skipSave = true
        activity.finish()
    }
}

class RemoveElementListener(
    private val activity: ModActivity,
    private val position: Int,
    private val element: Elements
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.viewModel.elements.remove(element)
        activity.adapter.notifyItemRemoved(position)
    }
}
