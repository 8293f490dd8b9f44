/*
 * Checks the purchase sheet and the rating dialog as the started app shows them, with billing
 * controlled through BillingClient's static test hooks. freshStore clears BillingManager's static
 * state, grants the overlay permission, and re-runs the lifecycle-process start, so that each test
 * behaves like a new process. It also marks the sheet as just offered, so the sheet does not open
 * by itself. Every MainActivity is made through launch, which records its controller in STARTED so
 * that clearStore can destroy it. idle() moves the main looper two seconds on, which lets delayed
 * sheet and dialog work run.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import ads.BillingManager;
import app.settings.AppHelpers;
import dialogs.StyledDialog;
import ads.AdsHelper;

/** The purchase sheet and the rating dialog, from the started app; billing is the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The order matters: billing state is cleared before any screen starts, and the lifecycle
     * restart has to precede the first launch.
     */
    @Before
    public void freshStore() {
        // BillingManager keeps a static client, purchases and state, so all three go back to null,
        // empty and 0, or one test's purchase would make the next one pro.
        BillingClient.resetStandIn();
        BillingManager.billingClient = null;
        BillingManager.purchases.clear();
        BillingManager.state.value = 0;
        ShadowSettings.setCanDrawOverlays(true);
        startProcessLifecycle();
        // The sheet was last offered just now, so it does not open by itself.
        AdsHelper.getAdsPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("LAST_SHOW_PURCHASE", System.currentTimeMillis()).apply();
    }

    /**
     * What lifecycle-process's manifest provider does on a device (Robolectric starts no provider).
     * The process-wide owner outlives a test's Application here: the observers that earlier tests'
     * Applications added are removed first, as a new process would not have them.
     */
    static void startProcessLifecycle() {
        // The cast relies on the process owner's lifecycle being a LifecycleRegistry.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Object current = ((OpenAdsManager) RuntimeEnvironment.getApplication()).defaultLifecycleObserver;
        try {
            // mObserverMap is private, so reflection reads it. Its entries are Map.Entry values
            // keyed by observer, and only the current Application's observer is kept.
            Field field = LifecycleRegistry.class.getDeclaredField("mObserverMap");
            field.setAccessible(true);
            // Observers are gathered first and removed afterwards, so the map is not changed while
            // it is being iterated.
            List<Object> stale = new ArrayList<>();
            for (Object entry : (Iterable<?>) field.get(registry)) {
                Object observer = ((Map.Entry<?, ?>) entry).getKey();
                if (observer != current) {
                    stale.add(observer);
                }
            }
            for (Object observer : stale) {
                registry.removeObserver((LifecycleObserver) observer);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving stale observers
            // behind.
            throw new AssertionError(e);
        }
        // The authority is the application id followed by ".lifecycle-process", where that
        // library's initializer is registered.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.qualedex.screen.internal.audio.recorder.lifecycle-process");
    }

    @After
    public void clearStore() {
        // Stop the screens, so that the next test's start is a new process start (ON_START).
        for (ActivityController<MainActivity> started : STARTED) {
            // Each screen is paused, stopped and destroyed in turn, so the process owner sees
            // every activity gone before the next test.
            started.pause().stop().destroy();
        }
        STARTED.clear();
        idle();
        BillingClient.resetStandIn();
        ShadowSettings.setCanDrawOverlays(false);
    }

    static void idle() {
        // Two seconds covers the one-second delay before the sheet offers itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static final List<ActivityController<MainActivity>> STARTED = new ArrayList<>();

    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        STARTED.add(controller);
        return controller;
    }

    static MainActivity start() {
        MainActivity activity = launch().get();
        idle();
        return activity;
    }

    static void openSheet(MainActivity activity) {
        activity.findViewById(R.id.bt_remove_ads).performClick();
        idle();
    }

    @Test
    public void removeAdsOpensTheSheetWhichListsNothingTheStoreDoesNotOffer() {
        MainActivity activity = start();
        openSheet(activity);

        assertTrue(activity.purchaseManager.sheetBuilder.getExpanded());
        RecyclerView list = activity.findViewById(R.id.rv_purchase_list);
        // The store offers nothing here, so the sheet lists no rows and shows the free state.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.ll_free).isShown());
        assertFalse(activity.findViewById(R.id.ll_pro).isShown());

        activity.onBackPressed();
        idle();
        assertFalse(activity.purchaseManager.sheetBuilder.getExpanded());
    }

    @Test
    public void aFreeUsersFirstStartOffersTheSheetAfterASecond() {
        // Clearing the ads prefs removes LAST_SHOW_PURCHASE as well, making this the first start.
        AdsHelper.getAdsPreferences(RuntimeEnvironment.getApplication()).edit().clear().apply();
        MainActivity activity = launch().get();
        // The check runs before any idle: the offer is delayed, so the sheet is still closed, and
        // after idle() it is open with its counter at 1.
        assertFalse(activity.purchaseManager.sheetBuilder.getExpanded());

        idle();
        assertTrue(activity.purchaseManager.sheetBuilder.getExpanded());
        assertEquals(1L, AdsHelper.getAdsPreferences(activity).getLong("PURCHASE_VIEW_COUNTER", 0L));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_review_purchase).getVisibility());
    }

    @Test
    public void continueBuysTheOfferedProductAndACancelledPurchaseLeavesTheAppFree() {
        // The price is in micros: 2_990_000 is $2.99, and "P1M" is the billing period.
        BillingClient.offerProduct(new ProductDetails("internal_recorder_subscription", "subs", "$2.99", 2_990_000L, "P1M"));
        MainActivity activity = start();
        openSheet(activity);
        RecyclerView list = activity.findViewById(R.id.rv_purchase_list);
        assertEquals(1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.bt_continue_purchase).performClick();
        idle();

        BillingFlowParams flow = BillingClient.lastLaunchedFlow();
        assertEquals("internal_recorder_subscription", flow.getProductDetailsParamsList().get(0).getProductDetails().getProductId());
        // The offer token is "offer-" followed by the product id.
        assertEquals("offer-internal_recorder_subscription", flow.getProductDetailsParamsList().get(0).getOfferToken());
        // Without answerPurchasesWith(true) no purchase comes back, so the app stays free.
        assertFalse(AppHelpers.isProUser(activity));
        assertTrue(activity.findViewById(R.id.ll_free).isShown());
    }

    @Test
    public void aPurchaseTheStoreReportsMakesTheAppPro() {
        BillingClient.offerProduct(new ProductDetails("internal_recorder_subscription", "subs", "$2.99", 2_990_000L, "P1M"));
        // $9.99 is above $2.99, so with the rows sorted by price the lifetime product sits at
        // position 1.
        BillingClient.offerProduct(new ProductDetails("internal_recorder_purchased", "inapp", "$9.99", 9_990_000L, null));
        BillingClient.answerPurchasesWith(true);
        MainActivity activity = start();
        openSheet(activity);
        RecyclerView list = activity.findViewById(R.id.rv_purchase_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Rows are sorted by price: the second one is the lifetime product.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.bt_continue_purchase).performClick();
        idle();

        assertEquals("internal_recorder_purchased", BillingClient.lastLaunchedFlow().getProductDetailsParamsList().get(0).getProductDetails().getProductId());
        assertTrue(AppHelpers.isProUser(activity));
        assertTrue(activity.findViewById(R.id.ll_pro).isShown());
        assertFalse(activity.findViewById(R.id.ll_free).isShown());
    }

    @Test
    public void aLowRatingHidesTheReviewButtonForGood() {
        MainActivity activity = start();
        // The event carries this screen's local class name, and it must make the review button
        // show.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ads.PurchaseViewEvent(activity.getLocalClassName()));
        idle();
        View review = activity.findViewById(R.id.bt_review_purchase);
        assertTrue(review.isShown());

        review.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StyledDialog);
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        // The listener is called directly with fromUser true, as a user's tap would; 2 stars
        // counts as a low rating.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 2f, true);

        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, review.getVisibility());
        assertFalse(AdsHelper.getAdsPreferences(activity).getBoolean("SHOW_REVIEW_BUTTON", true));
    }

    @Test
    public void theRatingDialogOfTheStartShowsFromTheFifthStartAndNeverAfterARating() {
        // Starts one to four show no dialog. The fifth shows the StyledDialog, and rating it 5
        // must stop it from showing at the sixth. Every controller stays in STARTED until
        // clearStore.
        for (int i = 1; i <= 4; i++) {
            launch();
            assertNull("start " + i, ShadowDialog.getLatestDialog());
        }
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StyledDialog);
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 5f, true);
        // Clearing the latest dialog means the check after the sixth start sees only a dialog
        // opened there.
        ShadowDialog.reset();

        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
