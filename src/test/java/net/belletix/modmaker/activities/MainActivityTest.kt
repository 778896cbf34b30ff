/*
 * Robolectric tests for MainActivity: the fragment it starts on, the storage prompt, the FAQ and
 * about pages, resetting a hint from settings, and opening a saved mod. launch grants storage
 * permission first. asksForStorageWhenNotGranted builds the activity without the grant to see the
 * prompt. next pops the next plain started activity, checks its class and builds it from that
 * intent.
 */
package net.belletix.modmaker.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.CheckBoxPreference
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.getkeepsafe.taptargetview.TapTargetView
import net.belletix.data.Elements
import net.belletix.modmaker.b.MainFragment
import net.mcpe.model.ModDatabase
import net.mcpe.model.ModInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import razvanmccrafter.modmakermcpe.R

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Unlike a timed idle, this only runs what is already due and does not move the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    // Starts the screen the activity asked for.
    private inline fun <reified T : Activity> next(activity: Activity): T {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun startsOnMainFragmentAndOpensANewMod() {
        val activity = launch()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) is MainFragment)
        // With the permission already granted, no dialog is shown at startup.
        assertNull(ShadowDialog.getLatestDialog())
        click(activity, R.id.btn_new_mod)
        val mod = next<ModActivity>(activity)
        // A new mod starts with no extras and an empty name field.
        assertNull(mod.intent.extras)
        assertEquals("", mod.findViewById<EditText>(R.id.et_mod_name).text.toString())
    }

    @Test
    fun asksForStorageWhenNotGranted() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0])
    }

    @Test
    fun faqShowsSixCardsAndBackReturnsHome() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_faq)
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // The very tall height lets all six cards be laid out at once, since a RecyclerView only
        // creates views for the area it fills.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 100000)
        assertEquals(6, list.childCount)
        val card = list.getChildAt(5)
        assertEquals(app.getString(R.string.question_6), card.findViewById<TextView>(R.id.questionTxt).text.toString())
        assertEquals(app.getString(R.string.answer_6), card.findViewById<TextView>(R.id.answerTxt).text.toString())
        // Going back from the FAQ must bring MainFragment back into the container.
        activity.onBackPressed()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) is MainFragment)
    }

    @Test
    fun aboutButtonOpensItsLink() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_about)
        idle()
        click(activity, R.id.twitterBtn)
        // The link is opened as an ACTION_VIEW intent rather than inside the app.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://twitter.com/example_dev", intent.dataString)
    }

    @Test
    fun clearingAHintInSettingsShowsItAgain() {
        val activity = launch()
        // Opening a mod first records its hint as shown, so the first checkbox starts checked.
        click(activity, R.id.btn_new_mod)
        next<ModActivity>(activity)
        val prefs = app.getSharedPreferences("feature_discovery", Context.MODE_PRIVATE)
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        val settings = next<SettingsActivity>(activity)
        idle()
        val list = settings.findViewById<ListView>(android.R.id.list)
        assertEquals(2, list.adapter.count)
        assertEquals("when_done", (list.adapter.getItem(1) as CheckBoxPreference).key)
        assertTrue((list.adapter.getItem(0) as CheckBoxPreference).isChecked)
        // Clicking the first preference clears the stored flag. The next ModActivity then shows
        // the hint as a TapTargetView in its decor view and sets the flag again.
        list.performItemClick(null, 0, 0)
        assertFalse(prefs.getBoolean("showed_element_new", true))
        click(activity, R.id.btn_new_mod)
        val decor = next<ModActivity>(activity).window.decorView as ViewGroup
        assertTrue((0 until decor.childCount).any { decor.getChildAt(it) is TapTargetView })
        assertTrue(prefs.getBoolean("showed_element_new", false))
    }

    @Test
    fun savedModOpensWithItsFieldsAndElements() {
        val item = Elements.Item("Ruby", 500, 64, 0, false, false, false, false, "ruby_0.png")
        // The mod is written to the database before launch, and the connection is closed.
        ModDatabase(app).run { save(ModInfo(0, "Gems", "Ann", true, false, "", listOf(item), listOf())); close() }
        val activity = launch()
        click(activity, R.id.btn_saved_mods)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val mod = next<ModActivity>(activity)
        assertEquals("Gems", mod.findViewById<EditText>(R.id.et_mod_name).text.toString())
        assertEquals("Ann", mod.findViewById<EditText>(R.id.et_mod_author).text.toString())
        assertEquals("Ruby", (mod.viewModel.elements.single() as Elements.Item).name)
    }
}
