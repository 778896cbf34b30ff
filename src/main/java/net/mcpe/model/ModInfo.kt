package net.mcpe.model

import android.os.Parcel
import android.os.Parcelable
import modmaker.app.model.Command
import net.belletix.data.Elements

/**
 * One mod as it is saved and passed between screens. An id of 0 means it was never saved.
 */
data class ModInfo(
    val id: Long,
    val name: String,
    val author: String,
    val sendInfoMessage: Boolean,
    val sendCustomMessage: Boolean,
    val customMessage: String,
    val elements: List<Elements>,
    val commands: List<Command>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(author)
        parcel.writeInt(if (sendInfoMessage) 1 else 0)
        parcel.writeInt(if (sendCustomMessage) 1 else 0)
        parcel.writeString(customMessage)
        parcel.writeList(elements)
        parcel.writeList(commands)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModInfo> {
            override fun createFromParcel(parcel: Parcel) = ModInfo(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                readList(parcel),
                readList(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<ModInfo>(size)
        }

        /**
         * Reads a list written with writeList; its items' classes are found with this app's class
         * loader.
         */
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        fun <T> readList(parcel: Parcel) = parcel.readArrayList(ModInfo::class.java.classLoader) as List<T>
    }
}
