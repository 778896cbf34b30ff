/*
 * Exercises FileUtils and ZipUtils against Robolectric's external storage folder. It covers
 * writing, reading, copying and emptying a folder, and zipping a mod folder with the folder's own
 * name as the archive root.
 */
package net.belletix.modmaker

import android.os.Environment
import net.belletix.modmaker.c.FileUtils
import net.belletix.modmaker.c.ZipUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class FilesTest {

    private val root = Environment.getExternalStorageDirectory()

    @Test
    fun fileUtilsWriteReadCopyAndEmpty() {
        val dir = File(root, "work").apply { mkdirs() }
        val text = File(dir, "a.txt")
        // writeLines puts no newline after the last line, while readTextFile ends every line it
        // reads with one. So the same file reads back as "one\ntwo\n".
        FileUtils.writeLines(text, arrayOf("one", "two"))
        assertEquals("one\ntwo", text.readText())
        assertEquals("one\ntwo\n", FileUtils.readTextFile(text.path))

        val copy = File(dir, "b.txt")
        FileUtils.copyFile(text, copy)
        assertEquals("one\ntwo", copy.readText())

        File(dir, "sub").mkdirs()
        File(dir, "sub/kept.txt").writeText("x")
        // deleteContents removes the plain file in dir but leaves the sub folder in place.
        FileUtils.deleteContents(dir)
        assertEquals(listOf("sub"), dir.list()!!.toList())
    }

    @Test
    fun zipKeepsTheFolderAsItsRoot() {
        // mod is the Mod folder, made by creating its images subfolder first.
        val mod = File(root, "Mod/images").apply { mkdirs() }.parentFile!!
        File(mod, "Mod.js").writeText("script")
        File(mod, "images/t.png").writeText("png")
        val zip = File(root, "Mod.modpkg")

        // Entries are named under the folder's own name (Mod/...), so the .modpkg unpacks into a
        // single folder. A source folder that does not exist makes zipToFile return false instead
        // of throwing.
        assertTrue(ZipUtils.zipToFile(mod.path, zip.path))
        ZipFile(zip).use { z ->
            assertEquals(setOf("Mod/Mod.js", "Mod/images/t.png"), z.entries().toList().map { it.name }.toSet())
            assertEquals("script", z.getInputStream(z.getEntry("Mod/Mod.js")).reader().readText())
        }
        assertFalse(ZipUtils.zipToFile(File(root, "missing").path, File(root, "x.zip").path))
    }
}
