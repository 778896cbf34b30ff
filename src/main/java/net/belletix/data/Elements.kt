/*
 * Models each kind of mod content as a sealed Elements subtype and turns it into script statements
 * through getScript. Items and weapons also return effect snippets, throwables a hit snippet and
 * weapons an attack snippet; these are meant to sit inside hook bodies rather than stand alone.
 * Each subtype is Parcelable. Its writeToParcel writes fields in constructor order, and a matching
 * private Creator reads them back in the same order and types, so the two must change together.
 * compareTo puts recipes after every other kind, so sorting places definitions before recipes. The
 * shared effectNames table turns an effectIndex into a MobEffect name.
 */
package net.belletix.data

import android.os.Parcel
import android.os.Parcelable
import java.io.File

sealed class Elements : Comparable<Elements>, Parcelable {
	/**
	 * Path of the texture image file; getTextureName reads only its file name. Both recipe kinds
	 * set it to an empty string because they have no texture.
	 */
	abstract val texturePath: String

	/**
	 * True for both Recipe and FurnaceRecipe; compareTo uses it as the only sort key.
	 */
	val isRecipe: Boolean
		get() = this is Recipe || this is FurnaceRecipe

	override fun compareTo(other: Elements): Int {
		// Recipes sort after every other kind. Two recipes or two non-recipes compare equal, so a
		// stable sort keeps their original order.
		return if (isRecipe && !other.isRecipe)
			1
		else if (!isRecipe && other.isRecipe)
			-1
		else
			0
	}

	// Custom textures get the element id appended to their name
	fun getTextureName(id: Int): String {
		// Strips the directory and a trailing "_0.png". For example, "/x/sword_0.png" becomes
		// "sword". A name without that suffix, such as "sword.png", is returned unchanged.
		val path = File(texturePath).name.removeSuffix("_0.png")
		// A file named "custom_texture__0.png" reduces to "custom_texture_", so for id 500 the
		// result is "custom_texture_500".
		return if (path == "custom_texture_")
			"custom_texture_$id"
		else
			path
	}

	/**
	 * Every implementation ends each emitted statement with ";\n", so scripts from several
	 * elements can be concatenated directly.
	 */
	abstract fun getScript(): String


	class Armor(
		val name: String,
		val id: Int,
		val typeName: String,
		val durability: Int,
		val renderIndex: Int,
		val tool: Boolean,
		override val texturePath: String,
		val armorTexturePath: String
	) : Elements() {

		/**
		 * typeName is lowercased to pick the ArmorType member; for example, "HELMET" gives
		 * ArmorType.helmet. armorTexturePath is wrapped as "armor/<path>.png", while the item icon
		 * uses getTextureName.
		 */
		override fun getScript() =
			StringBuilder()
				.append("Item.defineArmor($id, \"")
				.append(getTextureName(id))
				.append("\", 0, ")
				.append('"').append(name).append("\", \"armor/")
				.append(armorTexturePath).append(".png\", ")
				.append(durability).append(", ")
				.append(renderIndex).append(", ArmorType.")
				.append(typeName.lowercase()).append(");\n")
				.toString()
				.let {
					// Copies the finished define line into a new builder only so the optional tool
					// lines can be appended.
					val sb = StringBuilder(it)
					if (tool)
						sb.append("Item.setCategory($id, ItemCategory.TOOL);\nPlayer.addItemCreativeInv($id, 1, 0);\n")

					sb.toString()
				}

		override fun describeContents() = 0

		/**
		 * Field order and types must match ArmorCreator exactly. Booleans travel as ints, 1 or 0.
		 */
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(name)
			parcel.writeInt(id)
			parcel.writeString(typeName)
			parcel.writeInt(durability)
			parcel.writeInt(renderIndex)
			parcel.writeInt(if (tool) 1 else 0)
			parcel.writeString(texturePath)
			parcel.writeString(armorTexturePath)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Armor> = ArmorCreator()
		}
	}

	class Block(
		val name: String,
		val id: Int,
		val destroyTime: Float,
		val explosionResistance: Float,
		val inCreativeInventory: Boolean,
		override val texturePath: String
	) : Elements() {
		override fun getScript(): String {
			// The texture goes in as a one-entry array of name and data value 0.
			val sb = StringBuilder().append("Block.defineBlock($id, \"")
				.append(name).append("\", [\"")
				.append(getTextureName(id)).append("\", 0]);\n")
			// The float values are interpolated with Kotlin's toString, so 1.5f is written as 1.5.
			sb.append("Block.setDestroyTime($id, $destroyTime);\n")
			sb.append("Block.setExplosionResistance($id, $explosionResistance);\n")
			if (inCreativeInventory)
				sb.append("Item.setCategory($id, ItemCategory.MATERIAL);\nPlayer.addItemCreativeInv($id, 1, 0);\n")
			return sb.toString()
		}

		override fun describeContents() = 0

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(name)
			parcel.writeInt(id)
			parcel.writeFloat(destroyTime)
			parcel.writeFloat(explosionResistance)
			parcel.writeInt(if (inCreativeInventory) 1 else 0)
			parcel.writeString(texturePath)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Block> = BlockCreator()
		}
	}

	class Food(
		val name: String,
		val id: Int,
		val hunger: Int,
		val saturation: Int,
		val foil: Boolean,
		val foodCategory: Boolean,
		override val texturePath: String,
	) : Elements() {
		/**
		 * The item name is placed between hunger and saturation in the setFoodItem argument list.
		 */
		override fun getScript(): String {
			var script =
				"ModPE.setFoodItem($id, \"${getTextureName(id)}\", 0, $hunger, \"$name\", $saturation);\n"
			if (foil)
				// The raw string keeps the JSON quotes unescaped. The newline is added separately
				// because a raw string does not process \n.
				script += """Item.setProperties($id, { "foil": true });""" + '\n'
			if (foodCategory)
				script += "Item.setCategory($id, ItemCategory.FOOD);\n" +
						"Player.addItemCreativeInv($id, 1, 0);\n"
			return script
		}

		override fun describeContents() = 0

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(name)
			parcel.writeInt(id)
			parcel.writeInt(hunger)
			parcel.writeInt(saturation)
			parcel.writeInt(if (foil) 1 else 0)
			parcel.writeInt(if (foodCategory) 1 else 0)
			parcel.writeString(texturePath)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Food> = FoodCreator()
		}
	}

	class Throwable(
		val name: String,
		val id: Int,
		val maxStack: Byte,
		val damage: Int,
		val foil: Boolean,
		val tool: Boolean,
		override val texturePath: String,
	) : Elements() {

		override fun getScript(): String {
			val sb = StringBuilder().append("Item.defineThrowable($id, \"")
				.append(getTextureName(id)).append("\", 0, \"")
				.append(name).append("\", ")
				.append(maxStack).append(");\n")
			if (foil)
				sb.append("""Item.setProperties($id, { "foil": true });""").append('\n')
			if (tool)
				sb.append("Item.setCategory($id, ItemCategory.TOOL);\nPlayer.addItemCreativeInv($id, 1, 0);\n")
			return sb.toString()
		}

		/**
		 * Returns a bare if statement that refers to itemId and target, so it only works when
		 * placed where both names are in scope. damage is subtracted directly from the target's
		 * current health.
		 */
		fun getHitScript(): String {
			return "if (itemId == $id)\n" +
					"\tEntity.setHealth(target, Entity.getHealth(target) - $damage);\n"
		}

		override fun describeContents() = 0
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(name)
			parcel.writeInt(id)
			// maxStack is written as a byte, and ThrowableCreator reads it with readByte.
			parcel.writeByte(maxStack)
			parcel.writeInt(damage)
			parcel.writeInt(if (foil) 1 else 0)
			parcel.writeInt(if (tool) 1 else 0)
			parcel.writeString(texturePath)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Throwable> = ThrowableCreator()
		}
	}

	class Item(
		val name: String,
		val id: Int,
		val maxStack: Byte,
		val effectIndex: Int,
		val handEquipped: Boolean,
		val allowOffhand: Boolean,
		val foil: Boolean,
		val food: Boolean,
		override val texturePath: String,
	) : Elements() {

		override fun getScript(): String {
			val sb = StringBuilder().append("ModPE.setItem($id, \"")
				.append(getTextureName(id)).append("\", 0, \"")
				.append(name).append("\", ")
				.append(maxStack).append(");\n")

			if (handEquipped)
				sb.append("Item.setHandEquipped($id, true);\n")
			if (allowOffhand)
				sb.append("Item.setAllowOffhand($id, true);\n")
			if (foil)
				sb.append("""Item.setProperties($id, { "foil": true });""").append('\n')
			if (food)
				sb.append("Item.setCategory($id, ItemCategory.FOOD);\n" +
						"Player.addItemCreativeInv($id, 1, 0);\n")
			return sb.toString()
		}

		/**
		 * The array lookup runs before the index check, so an effectIndex outside effectNames
		 * throws even though index 0 returns null. For example, effectIndex 5 emits
		 * MobEffect.poison with duration 30 and amplifier 1, tab-indented for a hook body.
		 */
		fun getEffectCommand() =
			effectNames[effectIndex].let {
				if (effectIndex != 0) {
					"\tif(Player.getCarriedItem() == $id) {\n" +
							"\t\tEffect.addEffect(Player.getEntity(), MobEffect.$it, 30, 1, false, true)\n" +
							"\t}\n"
				} else
					null
			}

		override fun describeContents() = 0
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(name)
			parcel.writeInt(id)
			parcel.writeByte(maxStack)
			parcel.writeInt(effectIndex)
			parcel.writeInt(if (handEquipped) 1 else 0)
			parcel.writeInt(if (allowOffhand) 1 else 0)
			parcel.writeInt(if (foil) 1 else 0)
			parcel.writeInt(if (food) 1 else 0)
			parcel.writeString(texturePath)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Item> = ItemCreator()
		}
	}

	/**
	 * recipe holds one ingredient id string per grid slot, laid out over the fixed "abc", "def",
	 * "ghi" pattern. id and data describe the result.
	 */
	class Recipe(
		val id: Short,
		val data: Short,
		val recipe: Array<String>,
	) : Elements() {

		override val texturePath = ""

		/**
		 * Each non-empty slot gets the letter for its position. Empty slots are skipped, but count
		 * still advances, so letters stay tied to positions. For example, ["5", "", "5"] yields
		 * "a", 5, 0, "c", 5, 0. If every slot is empty, the key list is "[]".
		 */
		override fun getScript(): String {
			val recipeIdsStr = StringBuilder()
			// Ingredient keys start at 'a'
			var count = 97
			recipe.forEach {
				if (it.isNotEmpty()) {
					val character = count.toChar()
					// The slot text is inserted unquoted, so it appears in the script as a numeric
					// literal.
					recipeIdsStr.append("\"$character\", $it, 0, ")
				}

				count++
			}

			// removeSuffix drops only the separator after the last key; it leaves the list
			// unchanged when no key was added.
			return StringBuilder().append("Item.addShapedRecipe(")
				.append(id).append(", ").append(data)
				.append(", 0, [\"abc\", \"def\", \"ghi\"],")
				.append(" [").append(recipeIdsStr.removeSuffix(", ")).append("]")
				.append(");\n")
				.toString()
		}

		override fun describeContents() = 0

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			// Shorts are parceled as ints; RecipeCreator narrows them back with toShort.
			parcel.writeInt(id.toInt())
			parcel.writeInt(data.toInt())
			// Pairs with createStringArray in RecipeCreator, which keeps the slot count and order.
			parcel.writeStringArray(recipe)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Recipe> = RecipeCreator()
		}
	}

	class FurnaceRecipe(
		val inputId: Short,
		val outputId: Short,
		val dataValue: Short,
	) : Elements() {

		override val texturePath = ""

		override fun getScript(): String {
			return "Item.addFurnaceRecipe($inputId, $outputId, $dataValue);\n"
		}

		override fun describeContents() = 0

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			// All three shorts are widened to ints here and narrowed back in FurnaceRecipeCreator.
			parcel.writeInt(inputId.toInt())
			parcel.writeInt(outputId.toInt())
			parcel.writeInt(dataValue.toInt())
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<FurnaceRecipe> = FurnaceRecipeCreator()
		}
	}

	class Weapon(
		val name: String,
		val id: Int,
		val damage: Float,
		val maxDurability: Int,
		val effectIndex: Int,
		val handEquipped: Boolean,
		val allowOffhand: Boolean,
		val foil: Boolean,
		val tool: Boolean,
		override val texturePath: String,
	) : Elements() {

		/**
		 * setMaxDamage always follows the define line, so every weapon has a durability.
		 */
		override fun getScript(): String {
			// The stack size is always 1 for weapons.
			val sb = StringBuilder().append("ModPE.setItem($id, \"")
				.append(getTextureName(id)).append("\", 0, \"")
				.append(name).append("\", 1);\n")
				.append("Item.setMaxDamage($id, $maxDurability);\n")

			if (handEquipped)
				sb.append("Item.setHandEquipped($id, true);\n")
			if (allowOffhand)
				sb.append("Item.setAllowOffhand($id, true);\n")
			if (foil)
				sb.append("""Item.setProperties($id, { "foil": true });""").append('\n')
			if (tool)
				sb.append("Item.setCategory($id, ItemCategory.TOOL);\nPlayer.addItemCreativeInv($id, 1, 0);\n")

			return sb.toString()
		}

		/**
		 * This returns only an if-statement, with no enclosing function. generateCode places the
		 * lines of every weapon in one attackHook, where victim is in scope.
		 */
		fun getAttackScript(): String {
			// damage is a Float, so 7f is written as 7.0 in the script.
			return "if (Player.getCarriedItem() == $id)\n" +
					"\tEntity.setHealth(victim, Entity.getHealth(victim) - $damage);\n"
		}

		/**
		 * Uses the same lookup as Item.getEffectCommand, including null for index 0 and a throw
		 * for an out-of-range index.
		 */
		fun getEffectCommand() =
			effectNames[effectIndex].let {
				if (effectIndex != 0) {
					"\tif(Player.getCarriedItem() == $id) {\n" +
							"\t\tEffect.addEffect(Player.getEntity(), MobEffect.$it, 30, 1, false, true);\n" +
							"\t}\n"
				} else
					null
			}

		override fun describeContents() = 0
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(name)
			parcel.writeInt(id)
			parcel.writeFloat(damage)
			parcel.writeInt(maxDurability)
			parcel.writeInt(effectIndex)
			parcel.writeInt(if (handEquipped) 1 else 0)
			parcel.writeInt(if (allowOffhand) 1 else 0)
			parcel.writeInt(if (foil) 1 else 0)
			parcel.writeInt(if (tool) 1 else 0)
			parcel.writeString(texturePath)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Weapon> = WeaponCreator()
		}
	}

	private class BlockCreator : Parcelable.Creator<Block> {
		/**
		 * Reads values in the order Block.writeToParcel wrote them. The !! throws if a string was
		 * written as null.
		 */
		override fun createFromParcel(`in`: Parcel): Block {
			return Block(
				`in`.readString()!!,
				`in`.readInt(),
				`in`.readFloat(),
				`in`.readFloat(),
				`in`.readInt() != 0,
				`in`.readString()!!
			)
		}

		/**
		 * Required by Parcelable.Creator for typed arrays; the slots start null.
		 */
		override fun newArray(size: Int): Array<Block?> {
			return arrayOfNulls(size)
		}

	}

	private class ArmorCreator : Parcelable.Creator<Armor> {
		/**
		 * The two reads of a string around the ints mirror Armor's name, typeName, texturePath and
		 * armorTexturePath positions.
		 */
		override fun createFromParcel(`in`: Parcel): Armor {
			return Armor(
				`in`.readString()!!,
				`in`.readInt(),
				`in`.readString()!!,
				`in`.readInt(),
				`in`.readInt(),
				`in`.readInt() != 0,
				`in`.readString()!!,
				`in`.readString()!!
			)
		}

		override fun newArray(size: Int): Array<Armor?> {
			return arrayOfNulls(size)
		}

	}

	private class WeaponCreator : Parcelable.Creator<Weapon> {
		override fun createFromParcel(`in`: Parcel): Weapon {
			// The four boolean reads map in order to handEquipped, allowOffhand, foil and tool,
			// the same order Weapon.writeToParcel uses.
			return Weapon(
				`in`.readString()!!,
				`in`.readInt(),
				`in`.readFloat(),
				`in`.readInt(),
				`in`.readInt(),
				`in`.readInt() != 0,
				`in`.readInt() != 0,
				`in`.readInt() != 0,
				`in`.readInt() != 0,
				`in`.readString()!!
			)
		}

		override fun newArray(size: Int): Array<Weapon?> {
			return arrayOfNulls(size)
		}

	}

	private class ItemCreator : Parcelable.Creator<Item> {
		override fun createFromParcel(`in`: Parcel): Item {
			// The readByte call must line up with Item.writeToParcel's writeByte for maxStack.
			return Item(
				`in`.readString()!!,
				`in`.readInt(),
				`in`.readByte(),
				`in`.readInt(),
				`in`.readInt() != 0,
				`in`.readInt() != 0,
				`in`.readInt() != 0,
				`in`.readInt() != 0,
				`in`.readString()!!
			)
		}

		override fun newArray(size: Int): Array<Item?> {
			return arrayOfNulls(size)
		}

	}

	private class RecipeCreator : Parcelable.Creator<Recipe> {
		override fun createFromParcel(`in`: Parcel): Recipe {
			// Values outside the short range cannot occur here, because the writer widened shorts.
			return Recipe(
				`in`.readInt().toShort(),
				`in`.readInt().toShort(),
				`in`.createStringArray()!!
			)
		}

		override fun newArray(size: Int): Array<Recipe?> {
			return arrayOfNulls(size)
		}

	}

	private class ThrowableCreator : Parcelable.Creator<Throwable> {
		override fun createFromParcel(`in`: Parcel): Throwable {
			// Mirrors Throwable.writeToParcel, with the byte read in the same position.
			return Throwable(
				`in`.readString()!!,
				`in`.readInt(),
				`in`.readByte(),
				`in`.readInt(),
				`in`.readInt() != 0,
				`in`.readInt() != 0,
				`in`.readString()!!
			)
		}

		override fun newArray(size: Int): Array<Throwable?> {
			return arrayOfNulls(size)
		}

	}

	private class FurnaceRecipeCreator : Parcelable.Creator<FurnaceRecipe> {
		override fun createFromParcel(`in`: Parcel): FurnaceRecipe {
			// Arguments are inputId, outputId and dataValue, in writing order.
			return FurnaceRecipe(
				`in`.readInt().toShort(), `in`.readInt().toShort(), `in`.readInt().toShort()
			)
		}

		override fun newArray(size: Int): Array<FurnaceRecipe?> {
			return arrayOfNulls(size)
		}

	}

	private class FoodCreator : Parcelable.Creator<Food> {
		override fun createFromParcel(`in`: Parcel): Food {
			// The two boolean reads are foil and then foodCategory.
			return Food(
				`in`.readString()!!,
				`in`.readInt(),
				`in`.readInt(),
				`in`.readInt(),
				`in`.readInt() != 0,
				`in`.readInt() != 0,
				`in`.readString()!!,
			)
		}

		override fun newArray(size: Int): Array<Food?> {
			return arrayOfNulls(size)
		}

	}

	companion object {
		/**
		 * Position in this array is the meaning of effectIndex, and that index is what gets
		 * parceled, so reordering entries changes which effect an existing element emits. Index 0
		 * is a placeholder that is never emitted.
		 */
		val effectNames = arrayOf(
			"-none-",
			"saturation",
			"absorption",
			"healthBoost",
			"wither",
			"poison",
			"weakness",
			"hunger",
			"nightVision",
			"blindness",
			"invisibility",
			"waterBreathing",
			"fireResistance",
			"damageResistance",
			"regeneration",
			"confusion",
			"jump",
			"harm",
			"heal",
			"damageBoost",
			"digSlowdown",
			"digSpeed",
			"movementSlowdown",
			"movementSpeed"
		)
	}
}
