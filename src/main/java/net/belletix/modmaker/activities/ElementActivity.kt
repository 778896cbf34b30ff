/*
 * A single form for every element kind. onCreate takes the kind from the edited element's class or
 * from the "type" extra, shows only the fields tagged for that kind, and then either fills them
 * from the element or proposes a random id. The done button checks the kind's required fields,
 * build creates the matching Elements subclass from the form, and the result carries it with the
 * position the form was opened for. The texture button opens TexturesActivity, and the path it
 * returns is written into the texture field. The type number ties KINDS, the element_kinds titles,
 * the field tags and the branches of build together, so all four must keep the same order.
 */
package net.belletix.modmaker.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_element.*

import net.belletix.data.Elements
import net.mcpe.utils.helpers.ContextHelper

import razvanmccrafter.modmakermcpe.R

import java.util.Random

/**
 * Form for one element, new ("type": 0 Item, 1 Weapon, 2 Food, 3 Throwable, 4 Recipe,
 * 5 FurnaceRecipe, 6 Block, 7 Armor) or edited ("element" + "position"). Returns "element" and
 * "position" (-1 for a new one).
 */
class ElementActivity : AppCompatActivity() {

    /**
     * Index into KINDS and element_kinds; set in onCreate before any other method reads it.
     */
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_element)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close)
        }

        val element = intent.getParcelableExtra<Elements>("element")
        // An edited element's kind is found by its exact class in KINDS; for example, an
        // Elements.Block gives 6.
        type = if (element != null) KINDS.indexOf(element::class.java) else intent.getIntExtra("type", 0)
        title = resources.getStringArray(R.array.element_kinds)[type]

        // Each field's tag lists the kinds that show it
        for (i in 0 until ll_form.childCount) {
            val field = ll_form.getChildAt(i)
            // A tag is a string of kind digits, and '0' + type turns the type into its digit. A
            // field tagged "016" shows for Item, Weapon and Block. Every child of ll_form needs a
            // String tag, or the cast fails.
            field.visibility = if ('0' + type in field.tag as String) View.VISIBLE else View.GONE
        }

        // Spinner positions are the effect indexes that Item and Weapon store and that build reads
        // back.
        sp_effect.adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, Elements.effectNames)

        btn_choose_texture.setOnClickListener {
            // The kind is passed to TexturesActivity; request code 1 is the only code
            // onActivityResult acts on.
            startActivityForResult(Intent(this, TexturesActivity::class.java).putExtra("type", type), 1)
        }
        btn_done.setOnClickListener { submit() }

        // Items get an id in 512..4094, blocks in 230..254
        if (element == null)
            // An edited element keeps its own id; only a new element gets a random proposal, which
            // the user can still change.
            et_id.setText("${if (type == 6) Random().nextInt(25) + 230 else Random().nextInt(3583) + 512}")
        else
            fill(element)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 1 && resultCode == Activity.RESULT_OK) {
            et_texture.setText(data.getStringExtra("path"))
            // When the result flags isCustom, a texture_imported toast follows; the path is set
            // either way.
            if (data.getBooleanExtra("isCustom", false))
                ContextHelper.showToast(this, R.string.texture_imported)
        }
    }

    private fun fill(e: Elements) {
        et_texture.setText(e.texturePath)
        // Each branch writes the element's values into the fields its kind shows, after the
        // texture path has been set for every kind.
        when (e) {
            is Elements.Item -> {
                fillNameAndId(e.name, e.id)
                et_max_stack.setText("${e.maxStack}")
                sp_effect.setSelection(e.effectIndex)
                cb_hand_equipped.isChecked = e.handEquipped
                cb_allow_offhand.isChecked = e.allowOffhand
                cb_foil.isChecked = e.foil
                cb_creative.isChecked = e.food
            }
            is Elements.Weapon -> {
                fillNameAndId(e.name, e.id)
                et_damage.setText("${e.damage}")
                et_durability.setText("${e.maxDurability}")
                sp_effect.setSelection(e.effectIndex)
                cb_hand_equipped.isChecked = e.handEquipped
                cb_allow_offhand.isChecked = e.allowOffhand
                cb_foil.isChecked = e.foil
                cb_creative.isChecked = e.tool
            }
            is Elements.Food -> {
                fillNameAndId(e.name, e.id)
                et_hunger.setText("${e.hunger}")
                et_saturation.setText("${e.saturation}")
                cb_foil.isChecked = e.foil
                cb_creative.isChecked = e.foodCategory
            }
            is Elements.Throwable -> {
                fillNameAndId(e.name, e.id)
                et_max_stack.setText("${e.maxStack}")
                et_damage.setText("${e.damage}")
                cb_foil.isChecked = e.foil
                cb_creative.isChecked = e.tool
            }
            is Elements.Recipe -> {
                et_result_id.setText("${e.id}")
                et_result_amount.setText("${e.data}")
                // Slot i goes to the i-th child of gl_recipe, so the grid's children must be
                // EditTexts in slot order, matching the nine slots build reads.
                e.recipe.forEachIndexed { i, slot -> (gl_recipe.getChildAt(i) as EditText).setText(slot) }
            }
            is Elements.FurnaceRecipe -> {
                et_furnace_input.setText("${e.inputId}")
                et_furnace_output.setText("${e.outputId}")
                et_furnace_data.setText("${e.dataValue}")
            }
            is Elements.Block -> {
                fillNameAndId(e.name, e.id)
                et_destroy_time.setText("${e.destroyTime}")
                et_explosion_resistance.setText("${e.explosionResistance}")
                cb_creative.isChecked = e.inCreativeInventory
            }
            is Elements.Armor -> {
                fillNameAndId(e.name, e.id)
                // The armor type is stored by name and looked up again in element_armor_types; a
                // name not in the array gives index -1.
                sp_armor_type.setSelection(resources.getStringArray(R.array.element_armor_types).indexOf(e.typeName))
                et_durability.setText("${e.durability}")
                et_render_index.setText("${e.renderIndex}")
                cb_creative.isChecked = e.tool
                et_armor_texture.setText(e.armorTexturePath)
            }
        }
    }

    private fun fillNameAndId(name: String, id: Int) {
        et_name.setText(name)
        et_id.setText("$id")
    }

    /**
     * A field that is empty or not a number gives the default; for example, an empty max stack
     * becomes 64 in build.
     */
    private fun EditText.int(default: Int = 0) = text.toString().toIntOrNull() ?: default

    /**
     * Text that is not a number gives 0f in the same way.
     */
    private fun EditText.float() = text.toString().toFloatOrNull() ?: 0f

    private fun build(): Elements {
        val name = et_name.text.toString()
        val id = et_id.int()
        val texture = et_texture.text.toString()
        val effect = sp_effect.selectedItemPosition
        val creative = cb_creative.isChecked
        // The type picks the subclass; 7 and any number not matched above build an Armor.
        return when (type) {
            // toByte keeps only the low 8 bits, so a max stack above 127 wraps; for example, 200
            // becomes -56.
            0 -> Elements.Item(name, id, et_max_stack.int(64).toByte(), effect, cb_hand_equipped.isChecked,
                cb_allow_offhand.isChecked, cb_foil.isChecked, creative, texture)
            1 -> Elements.Weapon(name, id, et_damage.float(), et_durability.int(), effect, cb_hand_equipped.isChecked,
                cb_allow_offhand.isChecked, cb_foil.isChecked, creative, texture)
            2 -> Elements.Food(name, id, et_hunger.int(), et_saturation.int(), cb_foil.isChecked, creative, texture)
            // Throwable damage is read as a decimal but passed as an Int, so 2.7 becomes 2.
            3 -> Elements.Throwable(name, id, et_max_stack.int(64).toByte(), et_damage.float().toInt(),
                cb_foil.isChecked, creative, texture)
            // Recipe and furnace values go through toShort, which wraps anything outside
            // -32768..32767.
            4 -> Elements.Recipe(et_result_id.int().toShort(), et_result_amount.int().toShort(),
                Array(9) { (gl_recipe.getChildAt(it) as EditText).text.toString() })
            5 -> Elements.FurnaceRecipe(et_furnace_input.int().toShort(), et_furnace_output.int().toShort(),
                et_furnace_data.int().toShort())
            6 -> Elements.Block(name, id, et_destroy_time.float(), et_explosion_resistance.float(), creative, texture)
            else -> Elements.Armor(name, id, sp_armor_type.selectedItem.toString(), et_durability.int(),
                et_render_index.int(), creative, texture, et_armor_texture.text.toString())
        }
    }

    private fun submit() {
        // Recipes require their result id and amount, furnace recipes their input and output, and
        // every other kind an id and a texture.
        val required = when (type) {
            4 -> listOf(et_result_id to R.string.error_input_crafted_item_id,
                et_result_amount to R.string.error_input_crafted_item_amount)
            5 -> listOf(et_furnace_input to R.string.element_error_furnace_input,
                et_furnace_output to R.string.element_error_furnace_output)
            else -> listOf(et_id to R.string.input_error_id, et_texture to R.string.input_error_texture)
        }
        // Only emptiness is checked. The first empty required field's message is shown and the
        // form stays open, while text such as "abc" passes and build reads it as 0.
        required.firstOrNull { it.first.text.isNullOrEmpty() }?.let {
            ContextHelper.showToast(this, it.second)
            return
        }

        // The position is echoed from the intent, -1 for a new element, so the caller can tell a
        // new element from an edited one.
        setResult(Activity.RESULT_OK, Intent()
            .putExtra("element", build())
            .putExtra("position", intent.getIntExtra("position", -1)))
        finish()
    }

    companion object {
        // The kinds in the order of their type numbers
        private val KINDS = listOf(Elements.Item::class.java, Elements.Weapon::class.java,
            Elements.Food::class.java, Elements.Throwable::class.java, Elements.Recipe::class.java,
            Elements.FurnaceRecipe::class.java, Elements.Block::class.java, Elements.Armor::class.java)
    }
}
