/*
 * Runs one banner slot that shows either an AdMob AdView or an AppLovin MAX view, using AdMob when
 * AppHelpers.isInstalledFromStore returns true and MAX otherwise. Construction sizes the AdMob
 * view, registers with EventBus and, for a non-pro user with no ad ban, starts loading: loadAds on
 * the store path, checkConsentAndLoad on the other. On the MAX path a consent status string flows
 * through AdRequestTask mode 0 into initAppLovin. On the AdMob path initMobileAds and
 * applyRequestConfiguration reach loadAdRequest. Hosts call attachBanner, pauseAds, resumeAds and
 * destroyAds, while isAdLoaded and pendingCallback link runWhenReady, loadAds' delayed post and
 * loadAdRequest.
 */
package ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.google.ads.consent.ConsentInformation
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import app.settings.AppHelpers
import mediation.AppLovinInitListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.storage.StorageUtils
import utils.AppUtils
import kotlin.jvm.internal.Ref

/**
 * A bannerWidth of 300 selects the MAX MREC format and a 300x250 dp container, and a width and
 * height of 0 select an adaptive AdMob banner.
 */
class AdManager(
    @JvmField val context: Context,
    admobUnitId: String,
    @JvmField val adUnitId: String,
    @JvmField val adsEnabled: Boolean,
    @JvmField val bannerSlot: Int,
    @JvmField val bannerWidth: Int,
    bannerHeight: Int
) {
    /**
     * Stays null until attachBanner stores its container, and gotPchListener puts the view back
     * into this layout.
     */
    @JvmField
    var bannerLayout: RelativeLayout? = null
    /**
     * Set to true by loadAdRequest once an AdMob load is started, not on success, and set to false
     * when the request is rejected.
     */
    @JvmField
    var isAdLoaded = false
    /**
     * Holds at most one callback, parked by runWhenReady and run by the delayed post in loadAds.
     */
    @JvmField
    var pendingCallback: ((Boolean) -> Unit)? = null
    @JvmField
    val adView: AdView = AdView(context)
    @JvmField
    val maxAdView: MaxAdView =
        if (bannerWidth == 300) MaxAdView(adUnitId, MaxAdFormat.MREC, context) else MaxAdView(adUnitId, context)

    init {
        adView.setAdUnitId(admobUnitId)
        // A zero size requests an anchored adaptive banner
        val isAdaptive = (bannerWidth == 0) && (bannerHeight == 0)
        if (isAdaptive) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE)
            val display = (windowManager as WindowManager).getDefaultDisplay()
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // A freshly created view has not been laid out, so its width is normally 0 here and
            // the screen width is used; for example, 1080 px at density 2.75 gives 392 dp.
            var adWidthPixels = adView.width.toFloat()
            val hasNoWidth = (adWidthPixels == 0.0f)
            if (hasNoWidth) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidthDp = adWidthPixels / density
            val size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidthDp.toInt())
            adView.setAdSize(size)
        } else {
            // AdSize takes dp values, so 320 by 50 asks for a standard 320x50 banner.
            val size = AdSize(bannerWidth, bannerHeight)
            adView.setAdSize(size)
        }
        // Registration comes before any load, so a QueryStatus reaches this instance even if nothing
        // has loaded yet.
        EventBus.getDefault().register(this)
        // Pro users, and users under an ad ban, skip loading, so the views stay empty until a
        // later QueryStatus or load call.
        if (!AppHelpers.isProUser(context)) {
            val canShowAds = AdsHelper.isBanOver(context)
            if (canShowAds) {
                if (AppHelpers.isInstalledFromStore(context)) {
                    loadAds()
                } else {
                    checkConsentAndLoad()
                }
            }
        }
    }

    /**
     * Only the view for the current install source is torn down, and its parent must be a
     * RelativeLayout for the cast to succeed. With postEvent false the EventBus subscription
     * stays, so a later QueryStatus can still restore the banner.
     */
    fun destroyAds(postEvent: Boolean) {
        val isGooglePlay = AppHelpers.isInstalledFromStore(context)
        if (isGooglePlay) {
            val adView = adView
            val parent = adView.getParent()
            if (parent != null) {
                (parent as RelativeLayout).removeView(adView)
            }
            adView.destroy()
            StorageUtils.hideView(adView)
        } else {
            val maxAdView = maxAdView
            val parent = maxAdView.getParent()
            if (parent != null) {
                (parent as RelativeLayout).removeView(maxAdView)
            }
            maxAdView.destroy()
            StorageUtils.hideView(maxAdView)
        }
        if (postEvent) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread for each posted QueryStatus, and the subscription check runs before
     * the in-app check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotPchListener(pchEvent: QueryStatus) {
        if (pchEvent.hasSubscriptions) {
            val isGooglePlay = AppHelpers.isInstalledFromStore(context)
            if (isGooglePlay) {
                destroyAds(false)
            } else {
                destroyAds(false)
            }
        }
        // The view is moved into bannerLayout, not added a second time, because a view that
        // already has a parent cannot be added to another one.
        if (pchEvent.hasInApp) {
            val isGooglePlay1 = AppHelpers.isInstalledFromStore(context)
            if (isGooglePlay1) {
                val adView = adView
                val parent = adView.getParent()
                if (parent != null) {
                    (parent as RelativeLayout).removeView(adView)
                }
                val bannerLayout = bannerLayout
                if (bannerLayout != null) {
                    bannerLayout.addView(adView)
                }
            } else {
                val maxAdView = maxAdView
                val parent = maxAdView.getParent()
                if (parent != null) {
                    (parent as RelativeLayout).removeView(maxAdView)
                }
                val bannerLayout = bannerLayout
                if (bannerLayout != null) {
                    bannerLayout.addView(maxAdView)
                }
            }
            if (!AppHelpers.isProUser(context)) {
                val canShowAds = AdsHelper.isBanOver(context)
                if (canShowAds) {
                    val isGooglePlay2 = AppHelpers.isInstalledFromStore(context)
                    if (isGooglePlay2) {
                        loadAds()
                    } else {
                        checkConsentAndLoad()
                    }
                }
            }
        }
    }

    /**
     * Pairs with pauseAds: AdView.resume undoes pause, and startAutoRefresh undoes
     * stopAutoRefresh.
     */
    fun resumeAds(refreshAds: Boolean) {
        val isPro = AppHelpers.isProUser(context)
        // Anything other than a non-pro user with refreshAds and no click ban destroys the ads
        // instead of resuming them.
        if (!isPro && refreshAds) {
            val canShowAds = AdsHelper.isBanOver(context)
            if (canShowAds) {
                val isGooglePlay = AppHelpers.isInstalledFromStore(context)
                if (isGooglePlay) {
                    val adView = adView
                    StorageUtils.showView(adView)
                    adView.resume()
                } else {
                    val maxAdView = maxAdView
                    StorageUtils.showView(maxAdView)
                    maxAdView.startAutoRefresh()
                }
                return
            }
        }
        val isGooglePlay = AppHelpers.isInstalledFromStore(context)
        if (isGooglePlay) {
            destroyAds(false)
        } else {
            destroyAds(false)
        }
    }

    /**
     * Pausing does not check the ad ban, only the pro flag.
     */
    fun pauseAds() {
        val isPro = AppHelpers.isProUser(context)
        if (!isPro) {
            val isGooglePlay = AppHelpers.isInstalledFromStore(context)
            if (isGooglePlay) {
                adView.pause()
            } else {
                maxAdView.stopAutoRefresh()
            }
        }
    }

    /**
     * The container is stored before any check, so gotPchListener can use it even when this call
     * shows nothing.
     */
    fun attachBanner(
        container: RelativeLayout,
        bannerLayoutContainer: ViewGroup?,
        marginLeft: Int,
        marginTop: Int,
        marginBottom: Int
    ) {
        bannerLayout = container
        val isPro = AppHelpers.isProUser(context)
        if (!isPro) {
            val canShowAds = AdsHelper.isBanOver(context)
            if (canShowAds) {
                if (adsEnabled) {
                    val bannerChildCount = container.getChildCount()
                    // The view is added only into an empty container, so calling this again with a
                    // container that already has children leaves them as they are.
                    if (bannerChildCount == 0) {
                        val isGoogle = AppHelpers.isInstalledFromStore(context)
                        if (isGoogle) {
                            val adViewParent = adView.getParent()
                            if (adViewParent != null) {
                                (adViewParent as RelativeLayout).removeView(adView)
                            }
                            container.addView(adView)
                        } else {
                            val maxAdView = maxAdView
                            val parent = maxAdView.getParent()
                            if (parent != null) {
                                (parent as RelativeLayout).removeView(maxAdView)
                            }
                            container.addView(maxAdView)
                        }
                    }
                    if (bannerLayoutContainer != null) {
                        val layoutParams = bannerLayoutContainer.getLayoutParams()
                        val marginLayout = (layoutParams as ViewGroup.MarginLayoutParams)
                        // The right margin is always reset to 0, whatever it was before.
                        marginLayout.setMargins(marginLeft, marginTop, 0, marginBottom)
                    }
                    val isGooglePlay = AppHelpers.isInstalledFromStore(context)
                    // Only the MAX path resizes the container, to 300x250 dp for an MREC or to a
                    // 50 dp height otherwise; the AdMob path keeps the container's own size.
                    if (!isGooglePlay) {
                        val widthVal = bannerWidth
                        if (widthVal == 300) {
                            val mrecLayoutParams = container.getLayoutParams()
                            val layoutParam = (mrecLayoutParams as ViewGroup.MarginLayoutParams)
                            val px = AppUtils.dpToPx(300)
                            layoutParam.width = px
                            val hPx = AppUtils.dpToPx(250)
                            layoutParam.height = hPx
                        } else {
                            val bannerLayoutParams = container.getLayoutParams()
                            val dpPx = AppUtils.dpToPx(50)
                            (bannerLayoutParams as ViewGroup.MarginLayoutParams).height = dpPx
                        }
                    }
                }
            }
        }
    }

    fun loadAds() {
        val applicationContext = context.getApplicationContext()
        // The consent state comes from the application-wide ConsentManagerHolder, not from this
        // activity's context.
        val canRequest = ConsentManagerHolder.getInstance(applicationContext).consentInformation.canRequestAds()
        val clearStatus = "true"
        // Without permission to request ads, the consent flow runs first unless the stored UMP
        // status is "true".
        if (!canRequest && AdsHelper.getUmpStatus(context) != clearStatus) {
            ConsentChecker.requestConsent(context, ConsentStateCallback(this, 8))
        } else {
            // When isAdLoaded is false the callback runs at once with true and the later post
            // finds nothing. When it is true the callback is parked and runs 50 ms later.
            runWhenReady(ConsentStateCallback(this, 0))
            val handler = Handler(Looper.getMainLooper())
            // The 50 ms delay runs a callback that runWhenReady parked, on the main looper.
            handler.postDelayed({
                // The field is cleared before the callback runs, so a callback that parks a new
                // one through runWhenReady does not have it wiped afterwards.
                val parked = pendingCallback
                pendingCallback = null
                parked?.invoke(true)
            }, 50L)
        }
    }

    /**
     * A stored status of "UNKNOWN" triggers a consent info update. "PERSONALIZED" initialises
     * AppLovin with consent, and any other string initialises it without consent.
     */
    fun checkConsentAndLoad() {
        val applicationContext = context
        val personalizedStatus = AdsHelper.getPersonalizedStatus(applicationContext)
        val isUnknown = personalizedStatus == "UNKNOWN"
        if (isUnknown) {
            val adRequestTask = AdRequestTask(0, applicationContext, this)
            val consentInformation = ConsentInformation.getInstance(applicationContext)
            val testDeviceIdsList = ActivityNames.testDeviceIds
            var i = 0
            // Each listed test device is registered before the update request, and every entry
            // must be a String or the cast throws.
            while (i < testDeviceIdsList.size) {
                val deviceId = testDeviceIdsList[i]
                consentInformation.addTestDevice(deviceId as String)
                ++i
            }
            // Shared flag between the timeout and the consent listener
            val safetyTimeout = Ref.BooleanRef()
            val handler = Handler(Looper.getMainLooper())
            val consentTimeoutTask = Runnable {
                // No consent answer in time: AppLovin starts as on a failed update.
                if (!safetyTimeout.element) {
                    safetyTimeout.element = true
                    adRequestTask.invoke("NON_PERSONALIZED")
                }
            }
            // After 1000 ms the timeout runs only if the flag is still false, and
            // ConsentInfoListener receives the same flag, so the two can tell whether the other
            // has already acted.
            handler.postDelayed(consentTimeoutTask, 1000L)
            val publisherId = arrayOf("pub-0000000000000000")
            val consentInfoListener = ConsentInfoListener(safetyTimeout, applicationContext, adRequestTask)
            consentInformation.requestConsentInfoUpdate(publisherId, consentInfoListener)
        } else {
            val currentContext = context
            val secondPersonalizedStatus = AdsHelper.getPersonalizedStatus(currentContext)
            val personalized = "PERSONALIZED"
            val isPersonalized = secondPersonalizedStatus == personalized
            if (isPersonalized) {
                initAppLovin(currentContext, true)
            } else {
                initAppLovin(currentContext, false)
            }
        }
    }

    /**
     * Any callback parked earlier is dropped first, so only the most recent one can run.
     */
    fun runWhenReady(callback: ConsentStateCallback) {
        this.pendingCallback = null
        if (this.isAdLoaded) {
            this.pendingCallback = { callback.invoke(it) }
        } else {
            callback.invoke(true)
        }
    }

    /**
     * An SDK that is already initialised gets the consent flag and muting, and MaxAdsLoadCallback
     * runs at once. Otherwise the mediation provider is set to "max" and AppLovinInitListener
     * receives isPersonalized for use after initialisation.
     */
    fun initAppLovin(initContext: Context, isPersonalized: Boolean) {
        val sdk = AppLovinSdk.getInstance(initContext)
        val sdkInitialized = sdk.isInitialized
        if (sdkInitialized) {
            val callback = MaxAdsLoadCallback(0, initContext, this)
            AppLovinPrivacySettings.setHasUserConsent(isPersonalized, this.context)
            val appLovinSdk = AppLovinSdk.getInstance(this.context)
            appLovinSdk.getSettings().setMuted(true)
            callback.invoke()
        } else {
            val tag = "max"
            val appLovinSdk = AppLovinSdk.getInstance(initContext)
            appLovinSdk.setMediationProvider(tag)
            val uninitializedSdk = AppLovinSdk.getInstance(initContext)
            val initListener = AppLovinInitListener(initContext, this, isPersonalized)
            uninitializedSdk.initializeSdk(initListener)
        }
    }

    /**
     * If getInitializationStatus throws, mode 2 is used, which calls MobileAds.initialize before
     * loading. Otherwise mode 1 loads straight away.
     */
    fun initMobileAds(initContext: Context, isPersonalized: Boolean) {
        try {
            MobileAds.getInitializationStatus()
            applyRequestConfiguration(AdRequestTask(this, initContext), isPersonalized)
        } catch (e: Exception) {
            applyRequestConfiguration(AdRequestTask(2, initContext, this), isPersonalized)
        }
    }

    /**
     * The test device configuration is applied for every user. Only a non-pro user with no ad ban
     * gets a real AdRequest, and everyone else passes null, which makes loadAdRequest clear the
     * banner.
     */
    fun applyRequestConfiguration(adRequestTask: AdRequestTask, isPersonalized: Boolean) {
        val testDevices = ActivityNames.testDeviceIds as List<String>
        val builder = RequestConfiguration.Builder().setTestDeviceIds(testDevices)
        val configBuilder = builder.build()
        MobileAds.setRequestConfiguration(configBuilder)
        val isPro = AppHelpers.isProUser(context)
        if (!isPro) {
            val canShowAds: Boolean = AdsHelper.isBanOver(context)
            if (canShowAds) {
                AppLovinPrivacySettings.setHasUserConsent(isPersonalized, context)
                AppLovinSdk.getInstance(context).getSettings().setMuted(true)
                val adRequestBuilder = AdRequest.Builder()
                val adRequest = adRequestBuilder.build()
                adRequestTask.invoke(adRequest)
            } else {
                adRequestTask.invoke(null)
            }
        } else {
            adRequestTask.invoke(null)
        }
    }

    companion object {
        @JvmStatic
        fun loadAdRequest(manager: AdManager, context: Context, adRequest: AdRequest?) {
            val isProUser = AppHelpers.isProUser(context)
            val adView = manager.adView
            if (!isProUser && adRequest != null && manager.adsEnabled) {
                // Unregistering before registering keeps this from failing when the manager is
                // already registered, because EventBus rejects a second registration of the same
                // subscriber.
                EventBus.getDefault().unregister(manager)
                EventBus.getDefault().register(manager)
                StorageUtils.showView(adView)
                adView.loadAd(adRequest)
                manager.isAdLoaded = true
                adView.setAdListener(AdMobBannerListener(manager, context))
            } else {
                manager.isAdLoaded = false
                // A view that is already GONE is not destroyed a second time.
                if (adView.getVisibility() != View.GONE) {
                    manager.destroyAds(false)
                }
            }
        }

        @JvmStatic
        fun loadMaxAdRequest(manager: AdManager, context: Context) {
            val isProUser = AppHelpers.isProUser(context)
            val adView = manager.maxAdView
            if (!isProUser && manager.adsEnabled) {
                EventBus.getDefault().unregister(manager)
                EventBus.getDefault().register(manager)
                StorageUtils.showView(adView)
                adView.setListener(BannerAdListener(manager, context))
                adView.loadAd()
            } else if (adView.getVisibility() != View.GONE) {
                manager.destroyAds(false)
            }
        }
    }
}
