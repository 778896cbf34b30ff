/*
 * Builds TexturesViewModel from the activity's assets and the asset folder to list.
 */
package net.mcpe.modmaker.activities

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.mcpe.modmaker.viewmodel.TexturesViewModel

class TexturesViewModelFactory(private val activity: Activity, private val imagePath: String) :
    ViewModelProvider.Factory {

    /**
     * The cast is unchecked, so whatever class the provider asks for, it gets a TexturesViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TexturesViewModel(activity.assets, imagePath) as T
}
