/*
 * Stores each mod as one row of the mods table and flattens its elements and commands into Parcel
 * bytes. save inserts or updates by id, and getAll rebuilds every mod in id order. The helper
 * opens the database as its methods need it, and callers close it when done, as MainActivity does
 * after getAll.
 */
package net.mcpe.model

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Parcel
import android.os.Parcelable

/**
 * The saved mods, one row each; elements and commands are stored as their parcels.
 */
class ModDatabase(context: Context) : SQLiteOpenHelper(context, "mods.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE mods (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, author TEXT, " +
                    "send_info INTEGER, send_custom INTEGER, custom_message TEXT, elements BLOB, commands BLOB)"
        )
    }

    /**
     * With the version fixed at 1, there is no older schema to migrate.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Inserts a mod with id 0 and updates any other by its id; returns the mod's id.
     */
    fun save(mod: ModInfo): Long {
        val values = ContentValues()
        values.put("name", mod.name)
        values.put("author", mod.author)
        values.put("send_info", mod.sendInfoMessage)
        values.put("send_custom", mod.sendCustomMessage)
        values.put("custom_message", mod.customMessage)
        values.put("elements", marshall(mod.elements))
        values.put("commands", marshall(mod.commands))
        // An id of 0 marks an unsaved mod, since AUTOINCREMENT ids start at 1. The insert returns
        // the new row id, or -1 on failure.
        if (mod.id == 0L)
            return writableDatabase.insert("mods", null, values)
        writableDatabase.update("mods", values, "id = ?", arrayOf(mod.id.toString()))
        return mod.id
    }

    fun getAll(): List<ModInfo> =
        readableDatabase.query("mods", null, null, null, null, null, "id").use {
            val mods = ArrayList<ModInfo>()
            while (it.moveToNext()) {
                mods += ModInfo(
                    it.getLong(0), it.getString(1), it.getString(2), it.getInt(3) != 0,
                    it.getInt(4) != 0, it.getString(5), unmarshall(it.getBlob(6)), unmarshall(it.getBlob(7))
                )
            }
            mods
        }

    fun delete(id: Long) {
        writableDatabase.delete("mods", "id = ?", arrayOf(id.toString()))
    }

    private fun marshall(list: List<Parcelable>): ByteArray {
        val parcel = Parcel.obtain()
        // writeList records each item's class with its data, so the bytes can be read back into
        // the same subclasses.
        parcel.writeList(list)
        return parcel.marshall().also { parcel.recycle() }
    }

    private fun <T> unmarshall(bytes: ByteArray): List<T> {
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // Unmarshalling leaves the position at the end, so it is reset before reading.
        parcel.setDataPosition(0)
        return ModInfo.readList<T>(parcel).also { parcel.recycle() }
    }
}
