/*
 * Checks, under Robolectric, the script text each Elements kind generates and that every kind
 * comes back intact from a Parcel. The fixture holds one instance of each of the eight kinds, so
 * the indexes in the assertions follow the list order: Item, Weapon, Food, Throwable, Recipe,
 * FurnaceRecipe, Block, Armor.
 */
package net.belletix.data

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ElementsTest {

    private val elements = listOf(
        Elements.Item("Ruby", 600, 16, 5, true, false, true, false, "/x/custom_texture__0.png"),
        Elements.Weapon("Sword", 601, 2.5f, 100, 0, true, false, false, true, "images/items-opaque/iron_sword_0.png"),
        Elements.Food("Pie", 602, 4, 2, false, true, "images/items-opaque/apple_0.png"),
        Elements.Throwable("Rock", 603, 16, 3, false, false, "stone.png"),
        Elements.Recipe(600, 2, arrayOf("1", "", "4", "", "", "", "", "", "")),
        Elements.FurnaceRecipe(4, 1, 1),
        Elements.Block("Ore", 240, 1.5f, 10f, true, "images/terrain-atlas/stone_0.png"),
        Elements.Armor("Cap", 604, "HELMET", 50, 1, false, "images/items-opaque/cap_0.png", "cap")
    )

    @Test
    fun eachKindWritesItsScript() {
        val scripts = elements.map { it.getScript() }
        // The Item's texture path ends in an imported custom_texture__0.png, so its script names
        // the texture custom_texture_600 after the item's id. An asset path such as
        // images/items-opaque/iron_sword_0.png becomes the bare name iron_sword.
        assertTrue(scripts[0], scripts[0].startsWith("ModPE.setItem(600, \"custom_texture_600\", 0, \"Ruby\", 16);\n" +
                "Item.setHandEquipped(600, true);\nItem.setProperties(600, { \"foil\": true });\n"))
        assertTrue(scripts[1], scripts[1].startsWith("ModPE.setItem(601, \"iron_sword\", 0, \"Sword\", 1);\nItem.setMaxDamage(601, 100);\n"))
        assertTrue(scripts[1].endsWith("Item.setCategory(601, ItemCategory.TOOL);\nPlayer.addItemCreativeInv(601, 1, 0);\n"))
        assertEquals("ModPE.setFoodItem(602, \"apple\", 0, 4, \"Pie\", 2);\n" +
                "Item.setCategory(602, ItemCategory.FOOD);\nPlayer.addItemCreativeInv(602, 1, 0);\n", scripts[2])
        assertEquals("Item.defineThrowable(603, \"stone.png\", 0, \"Rock\", 16);\n", scripts[3])
        // Only filled grid slots reach the ingredient list: slot a holds 1 and slot c holds 4, and
        // the seven blank strings are left out.
        assertEquals("Item.addShapedRecipe(600, 2, 0, [\"abc\", \"def\", \"ghi\"], [\"a\", 1, 0, \"c\", 4, 0]);\n", scripts[4])
        assertEquals("Item.addFurnaceRecipe(4, 1, 1);\n", scripts[5])
        assertEquals("Block.defineBlock(240, \"Ore\", [\"stone\", 0]);\nBlock.setDestroyTime(240, 1.5);\n" +
                "Block.setExplosionResistance(240, 10.0);\nItem.setCategory(240, ItemCategory.MATERIAL);\n" +
                "Player.addItemCreativeInv(240, 1, 0);\n", scripts[6])
        assertEquals("Item.defineArmor(604, \"cap\", 0, \"Cap\", \"armor/cap.png\", 50, 1, ArmorType.helmet);\n", scripts[7])
        // The hit script tests the projectile's item id and takes the Throwable's damage of 3 from
        // the target's health.
        assertEquals("if (itemId == 603)\n\tEntity.setHealth(target, Entity.getHealth(target) - 3);\n",
            (elements[3] as Elements.Throwable).getHitScript())
        // The Item has an effect command and the Weapon has none. A null like the Weapon's is what
        // ModViewModel.generateCode's mapNotNull drops from the modTick hook.
        assertTrue((elements[0] as Elements.Item).getEffectCommand()!!.contains("MobEffect.poison, 30"))
        assertEquals(null, (elements[1] as Elements.Weapon).getEffectCommand())
    }

    @Test
    fun everyKindSurvivesAParcel() {
        for (element in elements) {
            val parcel = Parcel.obtain()
            // writeParcelable records the concrete class, and readParcelable needs a class loader
            // that can find it. The position is rewound to 0 before reading.
            parcel.writeParcelable(element, 0)
            parcel.setDataPosition(0)
            val copy = parcel.readParcelable<Elements>(Elements::class.java.classLoader)!!
            assertEquals(element.javaClass, copy.javaClass)
            // The copy is checked by its class and by the script it generates.
            assertEquals(element.getScript(), copy.getScript())
            // Each element gets a parcel of its own, and the parcel is recycled after the checks.
            parcel.recycle()
        }
    }
}
