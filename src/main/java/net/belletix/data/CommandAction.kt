/*
 * Each subclass holds the values of one step and turns them into one script line ending in a
 * newline, so consecutive lines stay separate when concatenated in order. All subclasses are
 * Parcelable through @Parcelize, which lets them travel in intents and be stored as parcels by
 * ModDatabase.
 */
package net.belletix.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One step of a chat command; its script line runs inside procCmd when the command is typed.
 * Like Elements.getScript, text is inserted unescaped.
 */
sealed class CommandAction : Parcelable {

    /**
     * Values are put into the text with string templates; for example, SetTime(1000) gives
     * "Level.setTime(1000);" followed by a newline.
     */
    abstract fun getScript(): String

    @Parcelize
    class ChatMessage(val message: String) : CommandAction() {
        override fun getScript() = "clientMessage(\"$message\");\n"
    }

    @Parcelize
    class SetTime(val time: Int) : CommandAction() {
        override fun getScript() = "Level.setTime($time);\n"
    }

    @Parcelize
    class GiveItem(val itemId: Int, val count: Int) : CommandAction() {
        override fun getScript() = "Player.addItemInventory($itemId, $count, 0);\n"
    }

    @Parcelize
    class AddPlayerExp(val exp: Int) : CommandAction() {
        override fun getScript() = "Player.addExp($exp);\n"
    }

    @Parcelize
    class SetPlayerHealth(val health: Int) : CommandAction() {
        override fun getScript() = "Player.setHealth($health);\n"
    }

    @Parcelize
    class SetPlayerHunger(val hunger: Int) : CommandAction() {
        override fun getScript() = "Player.setHunger($hunger);\n"
    }

    @Parcelize
    class SetPlayerSaturation(val saturation: Int) : CommandAction() {
        override fun getScript() = "Player.setSaturation($saturation);\n"
    }

    @Parcelize
    class SetPlayerFlying(val flying: Boolean) : CommandAction() {
        /**
         * The Boolean prints as true or false, which the script reads as its boolean literal.
         */
        override fun getScript() = "Player.setCanFly($flying);\n"
    }

    /**
     * [effect] is a MobEffect member name; [visible] shows the effect's particles.
     */
    @Parcelize
    class AddPlayerEffect(val effect: String, val duration: Int, val visible: Boolean) : CommandAction() {
        override fun getScript() =
            "Entity.addEffect(Player.getEntity(), MobEffect.$effect, $duration, 0, false, $visible);\n"
    }

    @Parcelize
    class RemoveAllPlayerEffects() : CommandAction() {
        override fun getScript() = "Entity.removeAllEffects(Player.getEntity());\n"
    }
}
