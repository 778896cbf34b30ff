package net.mcpe.modmaker.fragments

import android.os.Bundle
import android.preference.PreferenceFragment

import razvanmccrafter.modmakermcpe.R

/**
 * ModActivity's first-run hints, in its "feature_discovery" preferences: unchecking one shows it again.
 */
@Suppress("DEPRECATION")
class SettingsFragment : PreferenceFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferenceManager.sharedPreferencesName = "feature_discovery"
        addPreferencesFromResource(R.xml.preferences)
    }

}
