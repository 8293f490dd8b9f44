/*
 * Robolectric tests that start MainActivity and drive the consent dialog, banner, ban and
 * interstitial logic through EventBus messages, preference keys and button clicks. setUp and
 * tearDown reset the overlay setting, the static interstitial fields and the UMP status, since
 * those outlive a single test. idle advances the main looper two seconds so posted work finishes
 * before assertions.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import ads.AdsHelper;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import ads.BannerAdListener;
import ads.MessageHolder;
import ads.PurchaseCheckEvent;
import app.settings.AppHelpers;

/** The consent dialog and the ads (stand-ins: nothing ever loads), from the started app. */
@RunWith(RobolectricTestRunner.class)
public class ConsentAdsTest {

    @Before
    public void setUp() {
        // Overlay drawing is allowed before each start; tearDown turns it back off.
        ShadowSettings.setCanDrawOverlays(true);
        AdsHelper.getAdsPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("LAST_SHOW_PURCHASE", System.currentTimeMillis()).apply();
    }

    @After
    public void tearDown() {
        ShadowSettings.setCanDrawOverlays(false);
        // These static fields would otherwise carry one test's ad into the next test.
        AdsHelper.interstitialAd = null;
        AdsHelper.admobInterstitial = null;
        // Returns the UMP status to NOT_REQUIRED after a test that set it to OBTAINED.
        UserMessagingPlatform.setConsentStatus(ConsentInformation.ConsentStatus.NOT_REQUIRED);
    }

    static void idle() {
        // idleFor runs every task due within the next two seconds of looper time, delayed posts
        // included, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static MainActivity start() {
        // setup drives the activity through create, start and resume, then idle lets its posted
        // startup work run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A user under GDPR who answered the consent form "no ads". */
    static void refusedAds() {
        // Both keys together mark a refused user: gdprApplies 1 and UMP status "false". The tests
        // that expect the dialog call this before start.
        AppHelpers.getPrefs(RuntimeEnvironment.getApplication()).edit().putInt("IABTCF_gdprApplies", 1).apply();
        AdsHelper.setUmpStatus(RuntimeEnvironment.getApplication(), "false");
    }

    /** A screen's ad place holds no ad: at most the ad SDK's view, empty, as no load ever succeeds. */
    static void assertAdPlaceEmpty(android.app.Activity screen) {
        idle();
        ViewGroup place = screen.findViewById(R.id.ad_view);
        for (int i = 0; i < place.getChildCount(); i++) {
            android.view.View child = place.getChildAt(i);
            assertTrue(child.toString(), child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 0);
        }
    }

    static boolean consentDialogShows(MainActivity activity) {
        // Reads the dialog field directly, so the dialog must already exist when this is called.
        return activity.consentDialogManager.dialog.isShowing();
    }

    @Test
    public void theScreensAdPlaceStaysEmptyAndTheLayoutHearsTheFailedLoad() {
        MainActivity activity = start();
        ViewGroup adPlace = activity.findViewById(R.id.ad_view);
        // The place holds exactly one MaxAdView with no children: the banner view was added but no
        // ad filled it, yet adsLoaded is still set.
        assertEquals(1, adPlace.getChildCount());
        assertTrue(adPlace.getChildAt(0) instanceof MaxAdView);
        assertEquals(0, ((ViewGroup) adPlace.getChildAt(0)).getChildCount());
        assertTrue(activity.adsLoaded);
        // Outside the EEA (legacy consent) the ads are personalized.
        assertEquals("PERSONALIZED", AdsHelper.getPersonalizedStatus(activity));
    }

    @Test
    public void aSixthBannerClickWithinThreeHoursBansAdsAndTheNextScreenGetsNoBanner() {
        MainActivity activity = start();
        BannerAdListener banner = new BannerAdListener(activity.bannerManager, activity);
        // Five clicks leave isBanOver true; the sixth turns it false, and a screen started
        // afterwards adds no view at all to ad_view.
        for (int i = 0; i < 5; i++) {
            banner.onAdClicked(null);
        }
        assertTrue(AdsHelper.isBanOver(activity));
        banner.onAdClicked(null);
        assertFalse(AdsHelper.isBanOver(activity));

        MainActivity next = start();
        assertEquals(0, ((ViewGroup) next.findViewById(R.id.ad_view)).getChildCount());
    }

    @Test
    public void aFreeUserWhoRefusedAdsIsAskedAgainAndUpgradeOpensTheSheet() {
        refusedAds();
        MainActivity activity = start();
        // A null screen name in MessageHolder is enough to bring up the dialog for a refused user.
        EventBus.getDefault().post(new MessageHolder(null));
        idle();
        assertTrue(consentDialogShows(activity));

        // Upgrade closes the dialog and expands the purchase sheet in one click.
        activity.consentDialogManager.dialog.findViewById(R.id.upgrade_button).performClick();
        idle();
        assertFalse(consentDialogShows(activity));
        assertTrue(activity.purchaseManager.sheetBuilder.getExpanded());
    }

    @Test
    public void allowAdsShowsTheConsentFormAndItsAnswerLetsAdsLoad() {
        refusedAds();
        MainActivity activity = start();
        // The activity's own local class name is accepted just like null.
        EventBus.getDefault().post(new MessageHolder(activity.getLocalClassName()));
        idle();

        // With no OBTAINED status or purpose string set, the answer is stored as "true" and ads
        // stay PERSONALIZED, in contrast to the next test.
        activity.consentDialogManager.dialog.findViewById(R.id.consent_button).performClick();
        idle();
        assertFalse(consentDialogShows(activity));
        assertEquals("true", AdsHelper.getUmpStatus(activity));
        assertEquals("PERSONALIZED", AdsHelper.getPersonalizedStatus(activity));
    }

    @Test
    public void aFormAnswerAllowingOnlyNonPersonalizedAdsIsTakenAsSuch() {
        refusedAds();
        MainActivity activity = start();
        EventBus.getDefault().post(new MessageHolder(null));
        idle();
        // The form's answer: purpose 1 (device storage) only, so ads but no profile-based ones.
        UserMessagingPlatform.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        AppHelpers.getPrefs(activity).edit().putString("IABTCF_PurposeConsents", "1").apply();

        activity.consentDialogManager.dialog.findViewById(R.id.consent_button).performClick();
        idle();
        assertEquals("true", AdsHelper.getUmpStatus(activity));
        assertEquals("NON_PERSONALIZED", AdsHelper.getPersonalizedStatus(activity));
    }

    @Test
    public void theHelpLinkOpensThePrivacyPolicy() {
        refusedAds();
        MainActivity activity = start();
        EventBus.getDefault().post(new MessageHolder(null));
        idle();

        // The help link starts an ACTION_VIEW activity for the privacy policy address;
        // getNextStartedActivity returns it without launching it.
        activity.consentDialogManager.dialog.findViewById(R.id.help_link).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://policy.example/privacy", opened.getDataString());
    }

    @Test
    public void noDialogForAnotherScreenOrForAUserWhoAllowedAdsOrIsPro() {
        refusedAds();
        MainActivity activity = start();
        // Three cases, each of which must leave the dialog closed: another screen's name, a UMP
        // status of "true", and pro mode even with the status back at "false".
        EventBus.getDefault().post(new MessageHolder("NotificationActivity"));
        idle();
        assertFalse(consentDialogShows(activity));

        AdsHelper.setUmpStatus(activity, "true");
        EventBus.getDefault().post(new MessageHolder(null));
        idle();
        assertFalse(consentDialogShows(activity));

        AdsHelper.setUmpStatus(activity, "false");
        AppHelpers.setProMode(activity, true);
        EventBus.getDefault().post(new MessageHolder(null));
        idle();
        assertFalse(consentDialogShows(activity));
    }

    @Test
    public void aPurchaseCheckOffersTheConsentDialogToAFreeUserOnly() {
        // There is no refusedAds call here: a PurchaseCheckEvent alone shows the dialog to a free
        // user, while pro mode suppresses it.
        MainActivity activity = start();
        AppHelpers.setProMode(activity, true);
        EventBus.getDefault().post(new PurchaseCheckEvent());
        idle();
        assertFalse(consentDialogShows(activity));

        AppHelpers.setProMode(activity, false);
        EventBus.getDefault().post(new PurchaseCheckEvent());
        idle();
        assertTrue(consentDialogShows(activity));
    }

    @Test
    public void anActionAfterAnInterstitialRunsWhenNoAdShows() {
        MainActivity activity = start();
        // A one-element array lets the lambda count runs, since captured locals must be
        // effectively final.
        int[] runs = {0};
        Runnable action = () -> runs[0]++;
        // A pro user gets no ad, be it a MAX one or, on a store install, an AdMob one.
        AppHelpers.setProMode(activity, true);
        // Pro mode runs the action at once, even with a MAX interstitial present.
        AdsHelper.interstitialAd = new MaxInterstitialAd("unit", activity);
        AdsHelper.showInterstitialWithCallback(activity, action);
        assertEquals(1, runs[0]);
        // Marks the app as installed by the store, so the AdMob interstitial is the one consulted;
        // the fake only flags whether show was called.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        boolean[] shown = {false};
        AdsHelper.admobInterstitial = new InterstitialAd() {
            @Override public void setFullScreenContentCallback(FullScreenContentCallback callback) {}
            @Override public void show(android.app.Activity screen) { shown[0] = true; }
        };
        AdsHelper.showInterstitialWithCallback(activity, action);
        assertEquals(2, runs[0]);
        assertFalse(shown[0]);

        // A free user's ad that cannot show, here for want of a screen to show it on.
        AppHelpers.setProMode(activity, false);
        // The application is not an Activity, so the ad cannot show and the action runs instead:
        // count 3.
        AdsHelper.showInterstitialWithCallback(activity.getApplication(), action);
        assertEquals(3, runs[0]);

        // No context, or ads banned for now.
        AdsHelper.showInterstitialWithCallback(null, action);
        // A BAN_TIMESTAMP one hour ahead (3,600,000 ms) is a ban in force. Together with the null
        // context just before, runs reaches 5 and the fake ad never showed.
        AdsHelper.getAdsPreferences(activity).edit().putLong("BAN_TIMESTAMP", System.currentTimeMillis() + 3_600_000).apply();
        AdsHelper.showInterstitialWithCallback(activity, action);
        assertEquals(5, runs[0]);
        assertFalse(shown[0]);
    }
}
