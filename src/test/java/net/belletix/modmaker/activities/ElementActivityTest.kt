/*
 * Robolectric tests for the element form (ElementActivity) and the texture picker
 * (TexturesActivity). Each is tested alone and also chained from ModActivity. In a chain, started
 * builds the requested screen from the pending request without consuming it, and deliver later
 * pops that request and hands back the child's result. So the two calls are paired, started first.
 * grid forces a fixed layout so the RecyclerView creates cells that can be clicked.
 */
package net.belletix.modmaker.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import net.belletix.data.Elements
import net.belletix.modmaker.c.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class ElementActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test runs with storage permission
     * granted.
     */
    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * After setup, the main looper is drained so work posted during startup is done before the
     * test continues.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    // Starts the screen that [from] asked for
    private fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        // Peeking leaves the request queued for deliver to consume with the matching intent.
        val intent = shadowOf(from).peekNextStartedActivityForResult().intent
        assertEquals(cls.name, intent.component!!.className)
        return start(cls, intent)
    }

    // Hands what [from] returned to [to], as the answer to its request
    private fun deliver(from: Activity, to: Activity) = shadowOf(to).receiveResult(
        shadowOf(to).nextStartedActivityForResult.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    /**
     * Without measure and layout, the RecyclerView has no child views. A fixed 480 by 800 area
     * gives it a layout to fill.
     */
    private fun grid(activity: Activity): RecyclerView = activity.findViewById<RecyclerView>(R.id.rv_textures).apply {
        measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    @Test
    fun addsABlockFromTheModScreen() {
        val mod = start(ModActivity::class.java, null)
        click(mod, R.id.fab_new)
        val chooser = ShadowDialog.getLatestDialog()
        (chooser.findViewById<ViewGroup>(R.id.rg_element_kind).getChildAt(6) as RadioButton).isChecked = true
        chooser.findViewById<View>(R.id.btn_ok).performClick()

        val form = started(mod, ElementActivity::class.java)
        type(form, R.id.et_name, "Ruby block")
        click(form, R.id.btn_choose_texture)
        val picker = started(form, TexturesActivity::class.java)
        // The second cell is tapped, which the assert below expects to be the planks texture.
        grid(picker).getChildAt(1).performClick()
        deliver(picker, form)
        click(form, R.id.btn_done)
        deliver(form, mod)

        val block = mod.viewModel.elements[0] as Elements.Block
        assertEquals("Ruby block", block.name)
        // The test accepts any id in 230 to 254 inclusive, rather than one exact value.
        assertTrue(block.id in 230..254)
        assertEquals("images/terrain-atlas/planks_0.png", block.texturePath)
    }

    @Test
    fun editingKeepsThePosition() {
        val mod = start(ModActivity::class.java, null)
        // Two elements are already in place, so editing index 1 must leave index 0 alone and keep
        // the size at 2.
        mod.viewModel.elements += listOf(Elements.FurnaceRecipe(4, 1, 0),
            Elements.Armor("Cap", 600, "helmet", 5, 2, true, "images/items-opaque/stick_0.png", "cap"))
        mod.onItemClick(1)
        val form = started(mod, ElementActivity::class.java)
        assertEquals("Cap", form.findViewById<EditText>(R.id.et_name).text.toString())
        type(form, R.id.et_name, "Hat")
        click(form, R.id.btn_done)
        deliver(form, mod)

        assertEquals(2, mod.viewModel.elements.size)
        // Only the name changes in the generated script. The id, stats, armor type and texture
        // come through unchanged.
        assertEquals("Item.defineArmor(600, \"stick\", 0, \"Hat\", \"armor/cap.png\", 5, 2, ArmorType.helmet);\n" +
            "Item.setCategory(600, ItemCategory.TOOL);\nPlayer.addItemCreativeInv(600, 1, 0);\n",
            mod.viewModel.elements[1].getScript())
    }

    @Test
    fun refusesAnItemWithoutTexture() {
        // An element of type 0 without a texture is refused with a toast, and the form stays open.
        val form = start(ElementActivity::class.java, Intent().putExtra("type", 0))
        click(form, R.id.btn_done)
        assertEquals(form.getString(R.string.input_error_texture), ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }

    @Test
    fun listsTheTexturesOfEachAtlas() {
        // Each pair is a type extra and the first texture expected in its grid. The picker returns
        // that texture under an "images/" prefix as soon as a cell is tapped.
        for ((type, first) in listOf(0 to "items-opaque/apple_0.png", 6 to "terrain-atlas/dirt_0.png")) {
            val picker = start(TexturesActivity::class.java, Intent().putExtra("type", type))
            val grid = grid(picker)
            assertEquals(3, grid.childCount)
            grid.getChildAt(0).performClick()
            assertEquals("images/$first", shadowOf(picker).resultIntent.getStringExtra("path"))
        }
        // Type 7 hides the custom-import button.
        val armor = start(TexturesActivity::class.java, Intent().putExtra("type", 7))
        assertEquals(View.GONE, armor.findViewById<View>(R.id.btn_import_custom).visibility)
    }

    @Test
    fun importsACustomTexture() {
        // A three-byte file under Robolectric's external storage gives the browser something to
        // select.
        val dir = File(Environment.getExternalStorageDirectory(), "pics").apply { mkdirs() }
        File(dir, "ruby.png").writeBytes(byteArrayOf(1, 2, 3))
        val picker = start(TexturesActivity::class.java, Intent().putExtra("type", 0))
        click(picker, R.id.btn_import_custom)
        // The browser list is the first child of the dialog's custom-view container.
        val list = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.custom).getChildAt(0) as ListView
        for (name in listOf("pics", "ruby.png"))
            // Entries are found by their text, not their position, so listing order does not
            // matter. The directory is opened first, then the file is picked.
            list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == name }, 0)

        val result = shadowOf(picker).resultIntent
        assertTrue(result.getBooleanExtra("isCustom", false))
        val copy = File(result.getStringExtra("path")!!)
        // The copy gets a generated name, sits one directory below images/items-opaque in the
        // texture packs folder, and keeps all three bytes.
        assertEquals("custom_texture__0.png", copy.name)
        assertEquals(File(FileUtils.texturePacksDir, "images/items-opaque"), copy.parentFile!!.parentFile)
        assertEquals(3, copy.length())
    }
}
