/*
 * Turns each element kind into its localized title, using a context kept from init. init must run
 * before getTitle, or reading the lateinit field throws.
 */
package net.mcpe.modmaker.utils

import android.content.Context
import net.belletix.data.Elements
import razvanmccrafter.modmakermcpe.R

object ElementHelper {

    private lateinit var context: Context

    fun init(context: Context) {
        // Keeping the application context means this object does not hold on to the activity that
        // called init.
        this.context = context.applicationContext
    }

    /**
     * The name of the element's kind, e.g. "Item".
     */
    fun getTitle(element: Elements): String = context.getString(
        when (element) {
            is Elements.Item -> R.string.kind_item
            is Elements.Weapon -> R.string.kind_weapon
            is Elements.Food -> R.string.kind_food
            is Elements.Throwable -> R.string.kind_throwable
            is Elements.Recipe -> R.string.kind_recipe
            is Elements.FurnaceRecipe -> R.string.kind_furnace_recipe
            is Elements.Block -> R.string.kind_block
            is Elements.Armor -> R.string.kind_armor
        }
    )
}
