/*
 * Wraps the banner load steps as one (Any?) -> Unit callback, so consent listeners, timeouts and
 * AdManager can pass in either a status string or an AdRequest. The type of value it needs depends
 * on mode, and a value of the wrong type fails the cast. The load steps end with the AdMob banner,
 * a load request to AdsHelper and an app-open ad.
 */
package ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager
import org.greenrobot.eventbus.EventBus

/**
 * Mode 0 receives a consent status string and initialises AppLovin,
 * mode 1 loads the banner with the given request,
 * any other mode initialises Mobile Ads first and then loads the banner.
 */
class AdRequestTask(
    @JvmField val mode: Int,
    @JvmField val context: Context,
    @JvmField val manager: AdManager
) : (Any?) -> Unit {

    /**
     * Builds mode 1, with the manager placed before the context.
     */
    constructor(manager: AdManager, context: Context) : this(1, context, manager)

    fun setAdRequestAndLoadAds(adRequest: AdRequest?) {
        when (mode) {
            1 -> {
                AdManager.loadAdRequest(manager, context, adRequest)
                AdsHelper.loadAds(context, adRequest, AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastInterstitialClick(context)))
                if (context is Activity) {
                    // The cast throws if the activity's application is not an OpenAdsManager.
                    val openAdsManager = context.application as OpenAdsManager
                    openAdsManager.showAppOpenAd()
                }
            }
            else -> {
                // ConsentAdRequestListener performs the same load steps as mode 1 once
                // initialisation completes.
                MobileAds.initialize(context, ConsentAdRequestListener(manager, context, adRequest))
            }
        }
    }

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val status = value as String
                val personalized: Boolean
                if (status == "PERSONALIZED") {
                    personalized = true
                } else {
                    // A status other than the two known strings posts a MessageHolder with the
                    // activity's class name and then continues as non-personalised.
                    if (status != "NON_PERSONALIZED" && context is Activity) {
                        val currentActivity = context as Activity
                        EventBus.getDefault().post(MessageHolder(currentActivity.localClassName))
                    }
                    personalized = false
                }
                manager.initAppLovin(context, personalized)
            }
            1 -> setAdRequestAndLoadAds(value as AdRequest?)
            else -> setAdRequestAndLoadAds(value as AdRequest?)
        }
    }
}
