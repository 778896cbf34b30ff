package net.mcpe.modmaker.activities

import net.belletix.modmaker.activities.ModActivity
import net.mcpe.modmaker.adapters.ElementsAdapter

/**
 * Builds the adapter of ModActivity's element list over its view model's elements.
 */
class ElementsAdapterFactory(private val activity: ModActivity) : () -> ElementsAdapter {
    override fun invoke() = ElementsAdapter(activity, activity.viewModel.elements)
}
