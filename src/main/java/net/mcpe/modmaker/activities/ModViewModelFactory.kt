package net.mcpe.modmaker.activities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import net.belletix.modmaker.activities.ModActivity
import net.mcpe.model.ModDatabase
import net.mcpe.modmaker.viewmodel.ModViewModel

/**
 * Gets ModActivity's view model, which keeps the mod across configuration changes, and creates it
 * with the app's mod database.
 */
class ModViewModelFactory(private val activity: ModActivity) : () -> ModViewModel, ViewModelProvider.Factory {

    override fun invoke() = ViewModelProviders.of(activity, this)[ModViewModel::class.java]

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ModViewModel(ModDatabase(activity.applicationContext)) as T
}
