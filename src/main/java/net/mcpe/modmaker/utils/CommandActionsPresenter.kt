package net.mcpe.modmaker.utils

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import net.belletix.modmaker.activities.ModActivity
import net.belletix.modmaker.c.FileUtils
import net.mcpe.modmaker.AppFlags

/**
 * The storage permission request and the free build's interstitial ad of a screen.
 */
class CommandActionsPresenter(private val activity: Activity) {

    private var interstitialAd: InterstitialAd? = null

    fun setup() {
        if (!FileUtils().hasStoragePermission(activity)) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                ModActivity.SAVE_PERMISSION_REQUEST
            )
        }
    }

    /** Loads the interstitial ad in the free build. */
    fun prepare() {
        if (AppFlags.isFreeVersion) {
            interstitialAd = InterstitialAd(activity)
            interstitialAd?.loadAd(AdRequest.Builder().setRequestAgent("android_studio:ad_template").build())
        }
    }

    /** Shows the interstitial ad after a result, once it has loaded. */
    fun onResult() {
        val ad = interstitialAd
        if (ad != null && ad.isLoaded) ad.show()
    }

    fun destroy() {
        interstitialAd = null
    }
}
