/*
 * Edits one mod project: a name, author, two message options with a custom message, a list of
 * elements and a list of commands, all held in a ModViewModel and shown through an
 * ElementsAdapter. onCreate fills the form from an optional "mod" intent extra. Row clicks open
 * ElementActivity for a result, and onActivityResult writes the returned element or command list
 * back into the view model. onPause copies the form into the view model unless skipSave is set,
 * and saveMod validates the name before starting SaveModCoroutine. The element chooser dialog
 * opens and closes with a circular reveal centred on the new-element button.
 */
package net.belletix.modmaker.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView

import kotlinx.android.synthetic.main.activity_mod.*
import kotlinx.android.synthetic.main.dialog_new_element.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import net.mcpe.model.ModInfo
import net.mcpe.modmaker.AppFlags
import net.mcpe.modmaker.activities.AnimatorEndListener
import net.mcpe.modmaker.activities.CommandsClickListener
import net.mcpe.modmaker.activities.CustomMessageToggleListener
import net.mcpe.modmaker.activities.DeleteConfirmListener
import net.mcpe.modmaker.activities.ElementsAdapterFactory
import net.mcpe.modmaker.activities.ExitConfirmListener
import net.mcpe.modmaker.activities.ExportClickListener
import net.mcpe.modmaker.activities.GlobalLayoutListener
import net.mcpe.modmaker.activities.KeyListener
import net.mcpe.modmaker.activities.ModViewModelFactory
import net.mcpe.modmaker.activities.NavigationClickListener
import net.mcpe.modmaker.activities.NewElementClickListener
import net.mcpe.modmaker.activities.OkClickListener
import net.mcpe.modmaker.activities.RemoveElementListener
import net.mcpe.modmaker.activities.SaveModCoroutine
import net.mcpe.modmaker.activities.ShowListener
import net.mcpe.modmaker.adapters.ElementsAdapter
import net.mcpe.modmaker.utils.CommandActionsPresenter
import net.mcpe.modmaker.utils.ElementHelper
import net.mcpe.modmaker.viewmodel.ModViewModel
import net.mcpe.utils.AppSetup
import net.mcpe.utils.helpers.ContextHelper
import net.mcpe.utils.helpers.DialogHelper
import net.mcpe.utils.helpers.checkNotEmpty
import net.mcpe.utils.helpers.containsInvalidChars
import net.mcpe.utils.helpers.textAsString
import net.mcpe.utils.listeners.CommandItemListener

import net.belletix.data.Elements
import net.belletix.modmaker.view.EmptyRecyclerView

import razvanmccrafter.modmakermcpe.R

/**
 * Also acts as the CommandItemListener for the element list, so row taps and remove requests
 * arrive at onItemClick and onItemRemove with an adapter position.
 */
class ModActivity : AppCompatActivity(), CommandItemListener {

    /**
     * Built with this activity. onCreate calls setup() then prepare(), onActivityResult calls
     * onResult() after each accepted result, and onDestroy calls destroy().
     */
    val lifecycleHelper: CommandActionsPresenter =
        CommandActionsPresenter(
            this
        )

    /**
     * When true, onPause leaves the view model's form values untouched. This class only reads the
     * flag.
     */
    var skipSave: Boolean = false

    /**
     * The factory is invoked on first access and the same instance is returned afterwards.
     */
    val viewModel: ModViewModel by lazy(ModViewModelFactory(this))

    /**
     * Created lazily on first access, in the same way as viewModel.
     */
    val adapter: ElementsAdapter by lazy(ElementsAdapterFactory(this))

    /**
     * Builds a title-less dialog from dialog_new_element and passes the same dialogView to every
     * listener, so all of them act on one layout. The dialog is shown only after all wiring is
     * done.
     */
    @Suppress("DEPRECATION")
    fun showElementChooser() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_new_element, null)
        val elementDialog = Dialog(this@ModActivity, R.style.DialogTheme_NewElement)
        elementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        elementDialog.setContentView(dialogView)
        // A transparent window background means only the inflated layout is drawn.
        elementDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Add Animations to Dialog
        elementDialog.setOnShowListener(ShowListener(this, dialogView))
        // The key, navigation and OK listeners also receive the dialog, so each can close it.
        elementDialog.setOnKeyListener(KeyListener(this, dialogView, elementDialog))

        // Setup Toolbar
        val toolbarDialog = dialogView.toolbar_dialog
        toolbarDialog.setTitle(R.string.title_choose_element)
        toolbarDialog.navigationIcon = ContextCompat.getDrawable(
            toolbarDialog.context,
            R.drawable.ic_close
        )
        dialogView.toolbar_dialog.setNavigationOnClickListener(
            NavigationClickListener(this, dialogView, elementDialog)
        )

        dialogView.btn_ok.setOnClickListener(OkClickListener(this, dialogView, elementDialog))

        elementDialog.show()
    }

    /**
     * Returns early if checkNotEmpty reports the name field empty, or if the name holds any
     * forbidden character, setting an error on the field. Otherwise the save runs in
     * SaveModCoroutine with the checked name.
     */
    fun saveMod() {
        if (checkNotEmpty(et_mod_name, R.string.input_error_mod_name)) {
            return
        }

        val modName = et_mod_name.textAsString()

        // Each character here is rejected. For example, "my/mod" fails on the slash.
        val invalidChars = "|\\?*<\":>+/'".toCharArray()

        if (modName.containsInvalidChars(*invalidChars)) {
            et_mod_name.error = getString(R.string.error_input_invalid_mod_name)
            return
        }

        // Dispatchers.Main.immediate starts the block at once when already on the main thread,
        // without posting it to a later loop pass.
        GlobalScope.launch(Dispatchers.Main.immediate, block = SaveModCoroutine(this, modName))
    }

    /**
     * Reads the five form values straight from the views, so whatever is on screen at that moment
     * is what the view model receives.
     */
    fun saveFormFields() {
        viewModel.updateMod(
            modName = et_mod_name.textAsString(),
            modAuthor = et_mod_author.textAsString(),
            sendInfoMessage = cb_send_info_message.isChecked,
            sendCustomMessage = cb_send_custom_message.isChecked,
            customMessage = et_custom_message.textAsString()
        )
    }

    /**
     * Results without data or with a non-OK code are ignored entirely, including the
     * lifecycleHelper call below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10 -> {
                    val position = data.getIntExtra("position", -1)
                    // A result without an "element" extra leaves the method here and skips
                    // lifecycleHelper.onResult().
                    val element = data.getParcelableExtra<Elements>("element") ?: return

                    // A valid index replaces that row: with 5 elements, position 2 overwrites
                    // index 2. A position of -1, or one past the end, inserts the element at the
                    // top and shifts the others down.
                    if (position != -1 && position < viewModel.elements.size) {
                        viewModel.elements[position] = element
                        adapter.notifyElementChanged(position)

                    } else {
                        viewModel.elements.add(0, element)
                        adapter.notifyElementInserted(0)

                    }

                    // The export hint is shown once. After the flag is written it is never shown
                    // again, even after a reinstall keeps the preferences.
                    val sharedPref = getSharedPreferences("feature_discovery", Context.MODE_PRIVATE)
                    if (!sharedPref.getBoolean("when_done", false)) {
                        val tap =
                            TapTarget.forView(
                                btn_export,
                                "Tap here to export your project!",
                                "When you are done adding elements export the project in order to import the mod in BlockLauncher"
                            )
                        tap.transparentTarget(true)
                        tap.outerCircleColor(R.color.colorPrimary)
                        TapTargetView.showFor(this, tap)
                        sharedPref.edit().putBoolean("when_done", true).apply()
                    }
                }

                // The returned list replaces the command list as a whole, not merged into it.
                11 -> {
                    try {
                        viewModel.commands.clear()
                        viewModel.commands
                            .addAll(data.getParcelableArrayListExtra("commands"))

                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }

            // Runs for codes 10 and 11 and for any other request code, as long as the result was
            // OK with data.
            lifecycleHelper.onResult()
        }
    }

    /**
     * A blank name asks before leaving, and ExitConfirmListener handles the yes answer. A
     * non-blank name leaves directly.
     */
    override fun onBackPressed() {
        if (et_mod_name.text.isNullOrBlank()) {
            val alert = DialogHelper.create(this, R.string.quit_confirm)
            alert.setMessage(R.string.error_no_mod_name)
            alert.setPositiveButton(android.R.string.yes, ExitConfirmListener(this))
            alert.setNegativeButton(android.R.string.no, null)
            alert.show()

        } else {
            super.onBackPressed()
        }
    }

    /**
     * setContentView must come first, because the synthetic view properties used below resolve
     * against this layout. The adapter is attached before the mod is loaded, so
     * notifyElementsChanged reaches the list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mod)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Init the ElementHelper
        ElementHelper.init(this)

        AppSetup.init()

        // Init the ViewModel
        viewModel.loadAssets(assets)

        cb_send_custom_message.setOnCheckedChangeListener(CustomMessageToggleListener(this))

        btn_commands.setOnClickListener(CommandsClickListener(this))

        fab_new.setOnClickListener(NewElementClickListener(this))

        btn_export.setOnClickListener(ExportClickListener(this))

        rv_elements.layoutManager = LinearLayoutManager(this)
        // Disabled so the list scrolls with its enclosing layout rather than on its own.
        rv_elements.isNestedScrollingEnabled = false
        rv_elements.adapter = adapter
        // empty_view stands in for the list while it has no elements.
        rv_elements.setEmptyView(empty_view)

        lifecycleHelper.setup()
        lifecycleHelper.prepare()

        val sharedPref = getSharedPreferences("feature_discovery", Context.MODE_PRIVATE)

        // Shown only on the first run. The flag is written as soon as the hint is displayed.
        if (!sharedPref.getBoolean("showed_element_new", false)) {
            val tap =
                TapTarget.forView(
                    fab_new, getString(R.string.target_new_element),
                    getString(R.string.target_new_element_desc)
                )
            tap.outerCircleColor(R.color.colorAccent)
            tap.drawShadow(true)
            tap.icon(ContextCompat.getDrawable(this, R.drawable.ic_new))
            TapTargetView.showFor(this, tap)

            sharedPref.edit().putBoolean("showed_element_new", true).apply()
        }

        // With no "mod" extra the form stays empty. Any exception while filling it is printed, and
        // the activity stays open.
        try {
            val mod = intent.getParcelableExtra<ModInfo>("mod")

            if (mod != null) {
                viewModel.setModId(mod.id)

                et_mod_name.setText(mod.name)
                et_mod_author.setText(mod.author)
                cb_send_info_message.isChecked = mod.sendInfoMessage
                cb_send_custom_message.isChecked = mod.sendCustomMessage
                et_custom_message.setText(mod.customMessage)

                // Elements and commands are appended to whatever the view model already holds.
                viewModel.elements.addAll(mod.elements)
                adapter.notifyElementsChanged()

                viewModel.commands.addAll(mod.commands)

            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Init Ads
        if (AppFlags.isFreeVersion) {
            // The ad setup is handed to GlobalLayoutListener once adView has been laid out.
            adView.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mod_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.destroy()
    }

    /**
     * Home goes through onBackPressed, so the blank-name check applies to the toolbar arrow too.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_delete -> {
            val alert = DialogHelper.create(this, R.string.delete_project)
            alert.setMessage(R.string.delete_project_confirm)
            alert.setPositiveButton(android.R.string.yes, DeleteConfirmListener(this))
            alert.setNegativeButton(android.R.string.no, null)
            alert.show()
            true
        }

        // In the free version this only shows a toast. Both branches report the item as handled.
        R.id.action_show_code -> {
            if (AppFlags.isFreeVersion)
                ContextHelper.showToast(this, R.string.only_available_in_pro)

            else {
                val textView = TextView(this)
                textView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                textView.movementMethod = ScrollingMovementMethod()
                textView.isVerticalScrollBarEnabled = true

                // Built from the live form fields, so unsaved edits appear in the code.
                textView.text = viewModel.generateCode(
                    et_mod_name.textAsString(),
                    et_mod_author.textAsString(),
                    cb_send_info_message.isChecked,
                    cb_send_custom_message.isChecked,
                    et_custom_message.textAsString()
                )

                // R.style.AppTheme is passed as the dialog theme, and the window is given the
                // slide animations before it is shown.
                val alert = AlertDialog.Builder(this, R.style.AppTheme)
                alert.setTitle(R.string.mod_code)
                alert.setView(textView)
                alert.setNegativeButton(android.R.string.cancel, null)
                val dialog = alert.create()
                dialog.window?.attributes?.windowAnimations = R.style.DialogTheme_SlideAnimations
                dialog.show()
            }
            true
        }

        android.R.id.home -> {
            onBackPressed()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Form values are stored before super.onPause(), so they are in the view model whenever the
     * activity is paused.
     */
    override fun onPause() {
        if (!skipSave) {
            saveFormFields()
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only request SAVE_PERMISSION_REQUEST is handled. An empty result array, as when the
        // request is interrupted, is ignored.
        if (requestCode == SAVE_PERMISSION_REQUEST && grantResults.size > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ContextHelper.showToast(this, R.string.external_storage_permission_required)
                // Denial of the first requested permission closes the editor.
                finish()
            }
        }
    }

    /**
     * Positions at or past the end of the list are dropped. The index and element are sent with
     * request code 10, so the result replaces the same row.
     */
    override fun onItemClick(position: Int) {
        if (position >= viewModel.elements.size) {
            return
        }
        startActivityForResult(
            ContextHelper.createIntent(this,
                ElementActivity::class.java,
                "position" to position,
                "element" to viewModel.elements[position]
            ), 10
        )
    }

    /**
     * The confirmation uses the element's title, and RemoveElementListener receives both position
     * and element to act on the yes answer.
     */
    override fun onItemRemove(position: Int) {
        if (position >= viewModel.elements.size) {
            return
        }
        val element = viewModel.elements[position]

        val alert = DialogHelper.create(this, ElementHelper.getTitle(element))
        alert.setMessage(R.string.remove_item_message)
        alert.setPositiveButton(android.R.string.yes, RemoveElementListener(this, position, element))
        alert.setNegativeButton(android.R.string.no, null)
        alert.show()
    }

    // Circular reveal of the element chooser, starting from the FAB
    fun showRevealAnimation(dialogView: View) {
        val view = dialogView.findViewById<View>(R.id.dialog)

        // The end radius is the view's diagonal, so the circle covers every corner: a 300 by 400
        // view gives 500.
        val radius = Math.hypot(view.width.toDouble(), view.height.toDouble()).toInt()
        // Centre x is the button's middle: x 900 with width 168 gives 984. The centre y is 12
        // pixels below the button's top.
        val x = fab_new.x.toInt() + fab_new.width / 2
        val y = fab_new.y.toInt() + 12

        // Made visible before animating, so the dialog still shows if the reveal is skipped or
        // fails.
        view.visibility = View.VISIBLE
        // createCircularReveal only exists from Lollipop, and throws IllegalStateException if the
        // view is detached; the dialog then stays visible without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) try {
            val animator = ViewAnimationUtils.createCircularReveal(view, x, y, 0f, radius.toFloat())
            animator.duration = 400
            animator.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    // Reverse circular reveal towards the FAB, dismissing the dialog at the end
    fun hideRevealAnimation(dialogView: View, dialog: Dialog) {
        // Before Lollipop, or if the animator cannot be created, the dialog is dismissed directly
        // without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                val view = dialogView.findViewById<View>(R.id.dialog)

                val radius = Math.hypot(view.width.toDouble(), view.height.toDouble()).toInt()
                val x = fab_new.x.toInt() + fab_new.width / 2

                val animation = ViewAnimationUtils.createCircularReveal(
                    view, x, fab_new.y.toInt() + 12, radius.toFloat(), 0f
                )
                // The listener receives the dialog and the view, and runs when the shrinking
                // circle ends.
                animation.addListener(AnimatorEndListener(dialog, view))
                animation.duration = 400
                animation.start()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                // The fallback dismiss has its own guard, so a failure here is only printed.
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            dialog.dismiss()
        }
    }

    /**
     * SAVE_PERMISSION_REQUEST is the request code that onRequestPermissionsResult checks for.
     */
    companion object {
        // Permissions
        const val SAVE_PERMISSION_REQUEST = 100
    }

}
