/*
 * Starts on MainFragment and lets the menu swap FAQ or About into the same container or open
 * Settings. The two buttons start ModActivity either empty or with a mod picked from those saved
 * in ModDatabase. Storage permission is requested at start whenever FileUtils reports that it is
 * missing.
 */
package net.belletix.modmaker.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import kotlinx.android.synthetic.main.activity_main.*

import net.belletix.modmaker.b.AboutFragment
import net.belletix.modmaker.b.FaqFragment
import net.belletix.modmaker.b.MainFragment
import net.belletix.modmaker.c.FileUtils
import net.mcpe.model.ModDatabase

import razvanmccrafter.modmakermcpe.R

/**
 * The launcher: MainFragment with FAQ and About over it, Settings, and new or saved mods.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_container, MainFragment()).commit()
        }
        btn_new_mod.setOnClickListener { startActivity(Intent(this, ModActivity::class.java)) }
        btn_saved_mods.setOnClickListener {
            // The database is read and closed on each tap, so the dialog lists the mods as
            // currently saved, in id order.
            val mods = ModDatabase(this).run { getAll().also { close() } }
            AlertDialog.Builder(this)
                .setTitle(R.string.main_saved_mods)
                .setItems(mods.map { it.name }.toTypedArray()) { _, which ->
                    startActivity(Intent(this, ModActivity::class.java).putExtra("mod", mods[which]))
                }
                .show()
        }
        if (!FileUtils().hasStoragePermission(this)) FileUtils().requestStoragePermission(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_faq -> show(FaqFragment())
            R.id.action_about -> show(AboutFragment())
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    // Back leads from FAQ or About straight back to MainFragment.
    private fun show(fragment: Fragment) {
        // Popping before replacing means that going from About to FAQ leaves one back-stack entry,
        // not two.
        supportFragmentManager.popBackStack()
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, fragment)
            .addToBackStack(null)
            .commit()
    }

}
