/*
 * Runs as the process Application and drives app-open ads through one of two backends. A Google
 * Mobile Ads cache is used when AppHelpers.isInstalledFromStore is true, and an AppLovin manager
 * is used otherwise. onCreate applies the saved night mode, registers the process lifecycle
 * observer and these activity callbacks, initializes the matching SDK when consent and non-pro
 * checks pass, and finally creates that backend's holder. onActivityStarted keeps currentActivity
 * pointing at the latest started activity unless an ad is marked showing or loading. The
 * observer's onStart reads that activity, bumps a stored counter, and then either loads an ad or
 * shows the cached one once the counter and stop-interval limits allow it; onStop stamps
 * lastStopTime for that interval check.
 */
package com.qualedex.screen.internal.audio.recorder.adutils;

import ads.ActivityNames;
import ads.AdViewLifecycleController;
import ads.BillingManager;
import ads.ConsentManagerHolder;
import ads.MaxAppOpenAdListener;
import ads.OpenAdCache;
import ads.OpenAdCallback;
import ads.OpenAdsStateListener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import ads.AdsHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.android.billingclient.api.BillingClient;

import app.media.UiCallback;

import installer.InstallerUtils;

import managers.AppOpenManagerApplovin;

import app.settings.AppHelpers;

import tasks.ContextTask;

import utils.AppUtils;

public final class OpenAdsManager extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Wall-clock milliseconds of the last process stop, written in onStop and read in onStart
     * through the holder's adsManager reference. While it is still 0, the elapsed time equals the
     * current epoch time, which is far beyond any interval of a few seconds.
     */
    public long lastStopTime;
    /**
     * Static, so any code can read whether the process is started; onStart sets it true and onStop
     * sets it false.
     */
    public static boolean isAppInForeground = false;
    /**
     * Created in onCreate only for store installs and left null otherwise, so it is read only
     * behind the same install-source check.
     */
    public OpenAdCache appOpenAdManagerAdmob;
    /**
     * Created in onCreate only for non-store installs, with its adsManager pointed back at this
     * Application.
     */
    public AppOpenManagerApplovin appOpenManagerApplovin;
    /**
     * The most recent started activity, used as the host for loading and showing. It is not
     * replaced while an ad is up, so the ad's own screen does not become the host.
     */
    public Activity currentActivity;

    /**
     * Only starts a load and never shows anything; showing happens in the observer's onStart. If
     * the skip flag is set, this call just clears it, so exactly one call is skipped.
     */
    public void showAppOpenAd() {
        if(AppHelpers.isInstalledFromStore(this)) {
            if (!AdsHelper.isSkipNextOpenAd(this)) {
                Activity activity = currentActivity;
                if(activity != null) {
                    // A call made while an ad is on screen or already cached does nothing.
                    if (!appOpenAdManagerAdmob.showing && !appOpenAdManagerAdmob.isAdAvailable()) {
                        appOpenAdManagerAdmob.loadAd(activity);
                    }
                }
            } else {
                AdsHelper.setSkipNextOpenAd(this, false);
            }
        } else {
            if (!AdsHelper.isSkipNextOpenAd(this)) {
                Activity activity = currentActivity;
                if(activity != null) {
                    // For AppLovin, the loading flag plays the role of Admob's showing flag, and a
                    // null ad means nothing is cached.
                    if (!appOpenManagerApplovin.loading && appOpenManagerApplovin.ad == null) {
                        appOpenManagerApplovin.loadAd(activity);
                    }
                }
            } else {
                AdsHelper.setSkipNextOpenAd(this, false);
            }
        }
    }


    /**
     * ProcessLifecycleOwner delivers onStart when the first activity starts after the whole app
     * was in the background, and onStop when the last activity stops.
     */
    public final DefaultLifecycleObserver defaultLifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            isAppInForeground = true;
            // The billing client is built once and kept in a static field. A new connection is
            // started on every process start.
            if (BillingManager.billingClient == null) {
                ContextTask contextTask = new ContextTask(OpenAdsManager.this, 21);
                BillingManager.billingClient = BillingClient.newBuilder(OpenAdsManager.this).setListener(contextTask).enablePendingPurchases().build();
            }
            BillingManager.startConnection(new UiCallback(OpenAdsManager.this, 4));
            if(AppHelpers.isInstalledFromStore(OpenAdsManager.this)) {
                // Ads go ahead only when consent allows requests or the stored UMP status is "true".
                if (ConsentManagerHolder.getInstance(getApplicationContext()).consentInformation.canRequestAds() || "true".equals(AdsHelper.getUmpStatus(OpenAdsManager.this))) {
                    if (!AppHelpers.isProUser(OpenAdsManager.this) && AdsHelper.getAdsPreferences(OpenAdsManager.this).getBoolean("open_ads_internal_recorder", true)) {
                        if (!AdsHelper.isSkipNextOpenAd(OpenAdsManager.this)) {
                            Activity activity = currentActivity;
                            if(activity != null) {
                                // The Admob path passes 0 to the controller and the AppLovin path
                                // passes 1. The controller's resumeAd runs only on the path that
                                // has no cached ad.
                                final AdViewLifecycleController adViewLifecycleController = new AdViewLifecycleController(activity, 0);
                                // Returns before the counter is touched, so starts that happen
                                // while an ad is on screen are not counted.
                                if (appOpenAdManagerAdmob.showing) {
                                    return;
                                }

                                OpenAdsManager adsManager = appOpenAdManagerAdmob.adsManager;
                                // Read-increment-write through preferences. Every start that
                                // reaches this line counts, including one that only triggers a
                                // load.
                                AdsHelper.setOpenAdsCounter(AdsHelper.getAdsPreferences(adsManager).getInt("OPEN_ADS_COUNTER", 0) + 1, adsManager);

                                // With no cached ad, this start only requests one and shows
                                // nothing, so the next qualifying start can show it.
                                if (!appOpenAdManagerAdmob.isAdAvailable()) {
                                    adViewLifecycleController.resumeAd();
                                    appOpenAdManagerAdmob.loadAd(activity
                                    );
                                    return;
                                }

                                long openAdsCount = AdsHelper.getAdsPreferences(adsManager).getLong("open_ads_count_internal_recorder", 3L);
                                // With the default count of 3, the threshold is 2. The first start
                                // moves the counter to 1 and returns; the second moves it to 2,
                                // and 2 < 2 is false, so showing can proceed.
                                if (AdsHelper.getAdsPreferences(adsManager).getInt("OPEN_ADS_COUNTER", 0) < (openAdsCount - 1)) {
                                    return;
                                }

                                long openAdsIntervalSeconds = AdsHelper.getAdsPreferences(adsManager).getLong("open_ads_interval_internal_recorder", 15L);
                                // The stored value is in seconds, so the default 15 becomes 15000
                                // ms. A stop at t followed by a start at t+10000 gives 10000 <
                                // 15000, and no ad is shown.
                                long intervalMillis = openAdsIntervalSeconds * 1000;
                                if (System.currentTimeMillis() - adsManager.lastStopTime >= intervalMillis
                                        && !ActivityNames.activityNames.contains(activity.getLocalClassName())) {
                                    AppOpenAd ad = appOpenAdManagerAdmob.ad;
                                    // The callback is attached before show so it receives the
                                    // full-screen events. showing is set true first, so
                                    // onActivityStarted keeps the host activity and a re-entered
                                    // onStart returns early.
                                    ad.setFullScreenContentCallback(new OpenAdCallback(appOpenAdManagerAdmob, adViewLifecycleController, activity, adsManager));

                                    appOpenAdManagerAdmob.showing = true;
                                    ad.show(activity);
                                }
                            }
                        } else {
                            AdsHelper.setSkipNextOpenAd(OpenAdsManager.this, false);
                        }
                    }
                }
            } else {
                // Non-store installs are gated by the personalization status instead of the UMP
                // consent used on the store path.
                if (!"UNKNOWN".equals(AdsHelper.getPersonalizedStatus(OpenAdsManager.this))) {
                    if (!AppHelpers.isProUser(OpenAdsManager.this) && AdsHelper.getAdsPreferences(OpenAdsManager.this).getBoolean("open_ads_internal_recorder", true)) {
                        if (!AdsHelper.isSkipNextOpenAd(OpenAdsManager.this)) {
                            Activity activity = currentActivity;
                            if(activity != null) {
                                final AdViewLifecycleController adViewLifecycleController = new AdViewLifecycleController(activity, 1);
                                // Same flow as the Admob branch, with loading serving as the guard
                                // that blocks a second show and keeps currentActivity fixed.
                                if (appOpenManagerApplovin.loading) {
                                    return;
                                }
                                // The cast holds because onCreate set adsManager to this
                                // Application.
                                OpenAdsManager adsManager = (OpenAdsManager) appOpenManagerApplovin.adsManager;
                                AdsHelper.setOpenAdsCounter(AdsHelper.getAdsPreferences(adsManager).getInt("OPEN_ADS_COUNTER", 0) + 1, adsManager);

                                if (appOpenManagerApplovin.ad == null) {
                                    adViewLifecycleController.resumeAd();
                                    appOpenManagerApplovin.loadAd(activity);
                                    return;
                                }

                                long openAdsCount = AdsHelper.getAdsPreferences(adsManager).getLong("open_ads_count_internal_recorder", 3L);
                                if (AdsHelper.getAdsPreferences(adsManager).getInt("OPEN_ADS_COUNTER", 0) < (openAdsCount - 1)) {
                                    return;
                                }

                                long openAdsIntervalSeconds = AdsHelper.getAdsPreferences(adsManager).getLong("open_ads_interval_internal_recorder", 15L);
                                long intervalMillis = openAdsIntervalSeconds * 1000;
                                if (System.currentTimeMillis() - adsManager.lastStopTime >= intervalMillis
                                        && !ActivityNames.activityNames.contains(activity.getLocalClassName())) {
                                    MaxAppOpenAd ad = (MaxAppOpenAd) appOpenManagerApplovin.ad;
                                    if (ad != null) {
                                        // The listener is attached only when a cached ad exists.
                                        ad.setListener(new MaxAppOpenAdListener(appOpenManagerApplovin, (OpenAdsManager) appOpenManagerApplovin.adsManager, adViewLifecycleController, activity));
                                    }

                                    // loading is set before showAd so that activity starts during
                                    // the ad do not replace currentActivity.
                                    appOpenManagerApplovin.loading = true;
                                    ad.showAd();
                                }
                            }
                        } else {
                            AdsHelper.setSkipNextOpenAd(OpenAdsManager.this, false);
                        }
                    }
                }
            }
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            // The stop time stamped here is compared in the next onStart against the configured
            // interval.
            isAppInForeground = false;
            long stopTime = System.currentTimeMillis();
            lastStopTime = stopTime;
        }
    };


    @Override
    public void onCreate() {
        // Holders are created at the end of this method. The observer's onStart and
        // onActivityStarted, which read them, fire only after an activity starts, which is after
        // this Application's onCreate returns.
        super.onCreate();
        // The theme chosen in the settings holds after a restart.
        AppCompatDelegate.setDefaultNightMode(Integer.parseInt(AppHelpers.getPrefs(this).getString("DEFAULT_THEME", "-1")));
        ProcessLifecycleOwner.get().getLifecycle().addObserver(defaultLifecycleObserver);
        registerActivityLifecycleCallbacks(this);
        AppHelpers.getPrefs(this).contains("IS_PRO");
        // Always false, so the installer check below never runs.
        if ((1 ^ 1) != 0 && !AppHelpers.isInstalledFromStore(this)) {
            try {
                throw new Exception("Not installed from Play Store");
            } catch (Exception e) {
                // A missing installer package is stored as the literal string "null" before the
                // exception is logged.
                String installerPackage = InstallerUtils.getInstallerPackage(this);
                if (installerPackage == null) {
                    installerPackage = "null";
                }

                AppUtils.setString("installer_package", installerPackage, this);
                AppUtils.logException(this, e);
            }
        }

            // SDK initialization needs consent (or a stored UMP status of "true") and a non-pro
            // user, and the install source then decides which SDK to start.
            if (ConsentManagerHolder.getInstance(getApplicationContext()).consentInformation.canRequestAds() || "true".equals(AdsHelper.getUmpStatus(OpenAdsManager.this))) {
                if(!AppHelpers.isProUser(this)) {
                    if (AppHelpers.isInstalledFromStore(OpenAdsManager.this)) {
                        if(ConsentManagerHolder.getInstance(getApplicationContext()).consentInformation.canRequestAds() || "true".equals(AdsHelper.getUmpStatus(OpenAdsManager.this))) {
                            if(!AppHelpers.isProUser(this)) {
                                // Test device IDs are set before initialize, so they apply from
                                // the first ad request onward.
                                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(ActivityNames.testDeviceIds).build();
                                MobileAds.setRequestConfiguration(configuration);
                                // Mediation adapters are not initialized during
                                // MobileAds.initialize.
                                MobileAds.disableMediationAdapterInitialization(this);
                                MobileAds.initialize(this, new OpenAdsStateListener());
                            }
                        }
                    } else {
                        // On non-store installs, AppLovin is initialized only when the personalization status is not
                        // "UNKNOWN", matching the observer's gate.
                        if(!"UNKNOWN".equals(AdsHelper.getPersonalizedStatus(OpenAdsManager.this))) {
                            if(!AppHelpers.isProUser(this)) {
                                // The initialization result is not inspected; the empty lambda
                                // only satisfies the callback parameter.
                                AppLovinSdk.getInstance(this).initializeSdk(configuration -> { });
                            }
                        }
                    }
                }
            }


        // Only one holder is created per process, chosen by the same check used by the observer
        // and onActivityStarted.
        if(AppHelpers.isInstalledFromStore(this)) {
            appOpenAdManagerAdmob = new OpenAdCache(this);
        } else {
            appOpenManagerApplovin = new AppOpenManagerApplovin();
            appOpenManagerApplovin.adsManager = this;
        }
    }



    /**
     * Among the activity callbacks, only onActivityStarted does any work. The others are empty or
     * call the interface defaults.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    /**
     * Runs on every activity start, before the process-level onStart can use currentActivity.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if(AppHelpers.isInstalledFromStore(activity)) {
            // The null check covers starts before the holder exists. Otherwise the activity is
            // recorded unless an ad is marked showing.
            if (appOpenAdManagerAdmob != null && appOpenAdManagerAdmob.showing) {
                return;
            } else {
                currentActivity = activity;
            }
        } else {
            // Here loading is the guard, because the AppLovin path sets it while an ad is being
            // shown.
            if (appOpenManagerApplovin != null && (appOpenManagerApplovin.loading)) {
                return;
            } else {
                currentActivity = activity;
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    /**
     * Defers to the interface's default implementation.
     */
    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreStarted(activity);
    }

    @Override
    public void onActivityPostStarted(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostStarted(activity);
    }

    @Override
    public void onActivityPreResumed(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreResumed(activity);
    }

    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostResumed(activity);
    }

    @Override
    public void onActivityPrePaused(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPrePaused(activity);
    }

    @Override
    public void onActivityPostPaused(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostPaused(activity);
    }

    @Override
    public void onActivityPreStopped(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreStopped(activity);
    }

    @Override
    public void onActivityPostStopped(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostStopped(activity);
    }

    @Override
    public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPreDestroyed(activity);
    }

    @Override
    public void onActivityPostDestroyed(@NonNull Activity activity) {
        Application.ActivityLifecycleCallbacks.super.onActivityPostDestroyed(activity);
    }
}
