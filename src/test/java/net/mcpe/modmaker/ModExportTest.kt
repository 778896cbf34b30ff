/*
 * Robolectric tests for exporting a mod. Export saves the mod to ModDatabase, writes its script
 * and copies custom textures under FileUtils.modMakerDir, then builds a .modpkg whose name appears
 * in a toast. Invalid names set an error on the name field and save nothing. addElement skips
 * ElementActivity by answering the chooser's request directly with a ready element.
 */
package net.mcpe.modmaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import kotlinx.android.synthetic.main.activity_mod.*
import net.belletix.data.Elements
import net.belletix.modmaker.activities.ModActivity
import net.belletix.modmaker.c.FileUtils
import net.mcpe.model.ModDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import razvanmccrafter.modmakermcpe.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ModExportTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): ModActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(ModActivity::class.java).setup().get()
    }

    // Picks a kind in the chooser and delivers the element that ElementActivity would return.
    private fun addElement(activity: ModActivity, element: Elements) {
        activity.fab_new.performClick()
        // OK is pressed with the default kind. The kind does not matter here, since the result
        // carries the element itself.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // A position of -1 makes the element get added to the list.
        val result = Intent().putExtra("element", element).putExtra("position", -1)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun exportsScriptTexturesAndPackage() {
        val activity = launch()
        activity.et_mod_name.setText("Swords")
        activity.et_mod_author.setText("Ann")
        // A custom texture in the app's files directory, whose content is later checked after the
        // copy.
        val texture = File(app.filesDir, "1/custom_texture__0.png")
        texture.parentFile!!.mkdirs()
        texture.writeText("png")
        val sword = Elements.Weapon("Sword", 500, 5f, 100, 0, true, false, false, true, texture.path)
        val recipe = Elements.Recipe(500, 0, arrayOf("264", "", "", "", "", "", "", "", ""))
        addElement(activity, sword)
        addElement(activity, recipe)
        activity.btn_export.performClick()
        // Idling lets the export's posted work finish before the files are checked.
        shadowOf(Looper.getMainLooper()).idle()

        val mod = ModDatabase(app).getAll().single()
        assertEquals("Ann", mod.author)
        assertEquals(2, mod.elements.size)
        val dir = FileUtils.modMakerDir + "Swords/"
        val script = File(dir + "Swords.js").readText()
        assertTrue(script.contains(sword.getScript()) && script.contains(recipe.getScript()))
        // The custom texture is copied into the mod folder under a name that includes the weapon's
        // id, 500, with its content unchanged.
        assertEquals("png", File(dir + "images/items-opaque/custom_texture_500_0.png").readText())
        assertTrue(File(FileUtils.modMakerDir + "Swords.modpkg").isFile)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Swords.modpkg"))
    }

    @Test
    fun refusesEmptyAndInvalidNames() {
        val activity = launch()
        // An empty name and a name containing a slash get different errors, and neither attempt
        // saves a mod.
        activity.btn_export.performClick()
        assertEquals(activity.getString(R.string.input_error_mod_name), activity.et_mod_name.error.toString())
        activity.et_mod_name.setText("a/b")
        activity.btn_export.performClick()
        assertEquals(activity.getString(R.string.error_input_invalid_mod_name), activity.et_mod_name.error.toString())
        assertTrue(ModDatabase(app).getAll().isEmpty())
    }
}
