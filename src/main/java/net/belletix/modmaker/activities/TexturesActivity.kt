/*
 * Shows a grid of textures for one image, picked from the "type" extra, and returns the chosen
 * path to the caller. TexturesViewModel, built by its factory with the image path, exposes
 * textures LiveData. TexturesObserver pushes it into the adapter, and TextureClickListener handles
 * taps. saveResult ends every pick by setting RESULT_OK with isCustom and path, then finishing.
 */
package net.belletix.modmaker.activities

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.mcpe.modmaker.activities.ImportButtonListener
import net.mcpe.modmaker.activities.TextureClickListener
import net.mcpe.modmaker.activities.TexturesObserver
import net.mcpe.modmaker.activities.TexturesViewModelFactory
import net.mcpe.modmaker.adapters.TexturesAdapter
import net.mcpe.modmaker.utils.CommandActionsPresenter
import net.mcpe.modmaker.viewmodel.TexturesViewModel
import net.mcpe.utils.helpers.LiveDataHelper

import razvanmccrafter.modmakermcpe.R

class TexturesActivity : AppCompatActivity() {

    /**
     * setup() is called at the end of onCreate, and destroy() in onDestroy.
     */
    val presenter = CommandActionsPresenter(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled, and its "resultPath" extra is returned as a custom
        // texture.
        if (data != null && requestCode == 1 && resultCode == Activity.RESULT_OK) {
            saveResult(true, data.getStringExtra("resultPath"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_textures)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close)
        }

        val type = intent.getIntExtra("type", 0)

        // Type 6 gives "images/terrain-atlas". Every other type, including the default 0, gives
        // "images/items-opaque".
        val imagePath = "images/" + if (type == 6) "terrain-atlas" else "items-opaque"

        val vmFactory = TexturesViewModelFactory(this, imagePath)
        // ViewModelProviders keeps the view model across configuration changes, so textures are
        // not reloaded on rotation.
        val viewModel = ViewModelProviders.of(this, vmFactory)[TexturesViewModel::class.java]

        val adapter = TexturesAdapter(TextureClickListener(this))

        LiveDataHelper.observe(this, viewModel.textures, TexturesObserver(adapter))

        val rvTextures: RecyclerView = findViewById(R.id.rv_textures)
        rvTextures.layoutManager = GridLayoutManager(this, columnCount())
        rvTextures.adapter = adapter
        rvTextures.setHasFixedSize(true)

        val btnImportCustom = findViewById<Button>(R.id.btn_import_custom)
        btnImportCustom.setOnClickListener(ImportButtonListener(this))

        // Type 7 hides the import button, so only the built-in textures can be picked.
        if (type == 7) {
            btnImportCustom.visibility = View.GONE
        }

        presenter.setup()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {

        android.R.id.home -> {
            onBackPressed()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Only a finishing activity gets the slide-down exit, not one merely paused.
        if (isFinishing)
            overridePendingTransition(R.anim.no_change, R.anim.slide_down)
    }

    /**
     * For example, seven columns in landscape and five in portrait.
     */
    fun columnCount() = if (isLandscape()) 7 else 5

    fun isLandscape() =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * The caller receives RESULT_OK with the two extras, and this activity finishes at once.
     */
    fun saveResult(isCustom: Boolean, path: String) {
        val result = Intent()
        result.putExtra("isCustom", isCustom)
        result.putExtra("path", path)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

}
