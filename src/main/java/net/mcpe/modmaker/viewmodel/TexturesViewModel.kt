package net.mcpe.modmaker.viewmodel

import android.content.res.AssetManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The texture files under imagePath in the app's assets, as asset paths (e.g. "images/items-opaque/apple_0.png").
 */
class TexturesViewModel(assets: AssetManager, imagePath: String) : ViewModel() {

    val textures: LiveData<List<String>> =
        MutableLiveData(assets.list(imagePath)!!.sorted().map { "$imagePath/$it" })
}
