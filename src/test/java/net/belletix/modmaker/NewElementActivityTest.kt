/*
 * Drives NewElementActivity under Robolectric. Each form is opened through the "type" extra,
 * filled in and submitted, and the result intent's "code" string is compared with the expected
 * ModPE snippet. Further tests cover a refused empty required field, a blank potion level that
 * turns into 0, and importing a texture through the file chooser dialog up to the result's
 * usesCustomTexture flag.
 */
package net.belletix.modmaker

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import net.belletix.modmaker.c.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import razvanmccrafter.modmakermcpe.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewElementActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before
     * fields are filled.
     */
    private fun start(type: Int) = Robolectric.buildActivity(
        NewElementActivity::class.java, Intent().putExtra("type", type)
    ).setup().get()

    /**
     * Only the listed fields are set, and the others keep what the form starts with. Returns null
     * when no result intent was set, which is how a refused form shows.
     */
    private fun submit(activity: Activity, vararg fields: Pair<Int, String>): String? {
        for ((id, text) in fields) activity.findViewById<EditText>(id).setText(text)
        activity.findViewById<View>(R.id.addElementButton).performClick()
        return shadowOf(activity).resultIntent?.getStringExtra("code")
    }

    @Test
    fun eachFormReturnsItsSnippet() {
        // Type numbers here run from 1 to 8, and 8 is the potion form.
        val forms = listOf(
            1 to arrayOf(R.id.itemId to "600", R.id.itemName to "Ruby", R.id.itemTexture to "ruby"),
            2 to arrayOf(R.id.weaponId to "601", R.id.weaponName to "Sword", R.id.weaponTexture to "sword", R.id.weaponDamage to "5"),
            3 to arrayOf(R.id.foodItemId to "602", R.id.foodItemName to "Pie", R.id.foodItemTexture to "pie", R.id.foodItemHearts to "4"),
            4 to arrayOf(R.id.throwId to "603", R.id.throwName to "Rock", R.id.throwTexture to "rock", R.id.throwDamage to "2.5"),
            5 to arrayOf(R.id.recipeResultId to "600", R.id.recipeResultAmount to "1", R.id.recipeId1 to "5", R.id.recipeId9 to "6"),
            6 to arrayOf(R.id.furnaceRecipeInput to "4", R.id.furnaceRecipeOutput to "1", R.id.furnaceRecipeAmount to "1"),
            7 to arrayOf(R.id.blockId to "240", R.id.blockName to "Ore", R.id.blockTexture to "stone"),
            8 to arrayOf(R.id.potionId to "700", R.id.potionName to "Tea", R.id.potionTexture to "tea",
                R.id.potionDuration to "10", R.id.potionLevel to "1")
        )
        // Every snippet starts with a newline. The weapon and throwable snippets carry their own
        // hook function with a one-line damage check. The item and throwable end with 64 because
        // no field for that argument was filled in. The potion snippet writes its duration as
        // 10*20.
        val expected = listOf(
            "\nModPE.setItem(600, \"ruby\", 0, \"Ruby\", 64);\n",
            "\nModPE.setItem(601, \"sword\", 0, \"Sword\", 1);\nfunction attackHook(attacker, victim) {\nif (Player.getCarriedItem() == 601)\n\tEntity.setHealth(victim, Entity.getHealth(victim) - 5);\n}\n",
            "\nModPE.setFoodItem(602, \"pie\", 0, 4, \"Pie\");\n",
            "\nItem.defineThrowable(603, \"rock\", 0, \"Rock\", 64);\nfunction customThrowableHitEntityHook(projectile, itemId, target) {\nif (itemId == 603)\n\tEntity.setHealth(target, Entity.getHealth(target) - 2.5);\n}\n",
            "\nItem.addShapedRecipe(600, 1, 0, [\"abc\", \"def\", \"ghi\"], [\"a\", 5, 0, \"i\", 6, 0]);\n",
            "\nItem.addFurnaceRecipe(4, 1, 1);\n",
            "\nBlock.defineBlock(240, \"Ore\", [\"stone\", 0]);\n",
            "\nModPE.setItem(700, \"tea\", 0, \"Tea\");\nfunction useItem(itemId, blockId) {\nif (Player.getCarriedItem() == 700) {\n" +
                    "\tEntity.addEffect(getPlayerEnt(), MobEffect.saturation, 10*20, 1, false, true);\n\tEntity.setCarriedItem(getPlayerEnt(), 0, 0, 0);\n\t}\n}\n"
        )
        // A fresh activity is started for each form, so no field values carry over from one form
        // to the next.
        for ((i, form) in forms.withIndex()) {
            val activity = start(form.first)
            assertEquals(expected[i], submit(activity, *form.second))
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        }
    }

    @Test
    fun anEmptyRequiredFieldIsRefused() {
        val activity = start(2)
        // Each refused submit shows a toast naming the field and sets no result, so submit returns
        // null and the activity stays open.
        assertEquals(null, submit(activity, R.id.weaponTexture to "sword", R.id.weaponDamage to ""))
        assertEquals(activity.getString(R.string.input_error_weapon_damage), ShadowToast.getTextOfLatestToast())
        assertEquals(null, submit(activity, R.id.weaponId to ""))
        assertEquals(activity.getString(R.string.input_error_id), ShadowToast.getTextOfLatestToast())
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun anEmptyPotionLevelBecomesZero() {
        // A blank level is written into the script as 0 instead of stopping the form.
        val code = submit(start(8), R.id.potionTexture to "tea", R.id.potionDuration to "10", R.id.potionLevel to "")
        assertTrue(code!!.contains("10*20, 0, false"))
    }

    @Test
    fun importsACustomTextureThroughTheFileChooser() {
        // Storage gets a PNG in a subfolder, a non-PNG file beside it, a hidden folder and a
        // top-level file named a.png, so the chooser's filtering can be checked.
        val picked = File(Environment.getExternalStorageDirectory(), "pictures/ruby.png")
        picked.parentFile!!.mkdirs()
        picked.writeBytes(byteArrayOf(1, 2, 3))
        File(Environment.getExternalStorageDirectory(), "pictures/notes.txt").writeText("x")
        File(Environment.getExternalStorageDirectory(), ".hidden").mkdirs()
        File(Environment.getExternalStorageDirectory(), "a.png").writeText("x")
        File(FileUtils.texturePacksDir + "images/items-opaque").mkdirs()
        val activity = start(1)
        val id = activity.findViewById<EditText>(R.id.itemId).text.toString()

        activity.importCustomTexture(null)
        val list = findList(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // The root listing shows the folders ModMaker and pictures before a.png, and leaves out
        // the hidden folder.
        assertEquals(listOf("ModMaker", "pictures", "a.png"), (0 until list.count).map { list.getItemAtPosition(it) })
        list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == "pictures" }, 0)
        // Inside a subfolder the first entry goes up a level, and notes.txt is not listed.
        assertEquals(listOf("[GO UP]", "ruby.png"), (0 until list.count).map { list.getItemAtPosition(it) })
        list.performItemClick(null, 1, 0)
        // Running the main looper's queued work lets the copy and the field updates finish before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // This activity copies the pick to custom_texture_<id>.png in items-opaque, then fills the
        // texture field with custom_texture and the index field with the id.
        assertTrue(File(FileUtils.texturePacksDir + "images/items-opaque/custom_texture_$id.png").readBytes().contentEquals(picked.readBytes()))
        assertEquals("custom_texture", activity.findViewById<EditText>(R.id.itemTexture).text.toString())
        assertEquals(id, activity.findViewById<EditText>(R.id.itemTextureIndex).text.toString())
        submit(activity)
        // Submitting with no fields changed still succeeds, and the result carries
        // usesCustomTexture set to true.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("usesCustomTexture", false))
    }

    /**
     * Searches the dialog's view tree depth-first and returns the first ListView it finds.
     */
    private fun findList(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findList(group.getChildAt(it)) } }
}
