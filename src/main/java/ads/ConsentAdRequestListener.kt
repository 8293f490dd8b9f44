/*
 * Runs after MobileAds.initialize completes, whatever the reported status, and repeats
 * AdRequestTask's mode 1 steps. It loads the banner with the stored request, where null clears it,
 * asks AdsHelper to load using the ten-minute interstitial click check, and shows an app-open ad
 * when the context is an Activity.
 */
package ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager

class ConsentAdRequestListener(
    @JvmField val manager: AdManager,
    @JvmField val context: Context,
    @JvmField val adRequest: AdRequest?
) : OnInitializationCompleteListener {

    override fun onInitializationComplete(status: InitializationStatus) {
        AdManager.loadAdRequest(manager, context, adRequest)
        AdsHelper.loadAds(context, adRequest, AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastInterstitialClick(context)))
        if (context is Activity) {
            val openAdsManager = context.application as OpenAdsManager
            openAdsManager.showAppOpenAd()
        }
    }
}
