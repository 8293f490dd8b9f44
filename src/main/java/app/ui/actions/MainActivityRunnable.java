/*
 * Runs one of three deferred main-screen tasks, chosen by the integer given at construction:
 * showing the consent dialog, recording a view of the purchase sheet, or starting InternalService.
 * The tasks share nothing with each other. Each reads the activity's fields or the ads preferences
 * obtained from AdsHelper, and none returns a result.
 */
package app.ui.actions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import ads.AdsHelper;
import com.qualedex.screen.internal.audio.recorder.MainActivity;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;
import consent.ConsentDialogManager;
import androidx.appcompat.app.AlertDialog;
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;
import ads.PurchaseViewEvent;
import app.storage.StorageUtils;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;

/**
 * Deferred tasks of the main screen; {@link #action} selects the task.
 */
public final class MainActivityRunnable implements Runnable {

    /**
     * The value 0 shows the consent dialog, 1 records a purchase view, and any other value starts
     * the service.
     */
    public final int action;

    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {

            case 0:
            {
                // shows the consent dialog if it is not showing yet
                MainActivity mainActivity = activity;
                ConsentDialogManager consentDialogManager = mainActivity.consentDialogManager;
                if (consentDialogManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("consentDialogManager");
                    throw null;
                }
                AlertDialog consentDialog = consentDialogManager.dialog;
                // Shows the dialog only when the manager has one and it is not already showing, so
                // running this task twice does not show it twice.
                if (consentDialog != null && !consentDialog.isShowing() && (consentDialog = consentDialogManager.dialog) != null) {
                    consentDialog.show();
                    break;
                }
                break;
            }

            case 1:
            {
                // updates the last purchase view time and updates the counters
                MainActivity mainActivity = activity;
                SharedPreferences adsPreferences = AdsHelper.getAdsPreferences(mainActivity);
                // Stores the wall-clock time of this view under LAST_SHOW_PURCHASE.
                adsPreferences.edit().putLong("LAST_SHOW_PURCHASE", System.currentTimeMillis()).apply();
                SharedPreferences counterPreferences = AdsHelper.getAdsPreferences(mainActivity);
                // Read, add and write of PURCHASE_VIEW_COUNTER: a missing key counts as 0, so the
                // first view stores 1 and the fifth stores 5. apply() writes to disk
                // asynchronously.
                counterPreferences.edit().putLong("PURCHASE_VIEW_COUNTER", AdsHelper.getAdsPreferences(mainActivity).getLong("PURCHASE_VIEW_COUNTER", 0L) + 1L).apply();
                ActivityMainBinding binding = mainActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Button btReviewPurchase = binding.purchaseLayout.btReviewPurchase;
                Intrinsics.checkNotNullExpressionValue(btReviewPurchase, "btReviewPurchase");
                StorageUtils.hideView(btReviewPurchase);
                // Posts a PurchaseViewEvent carrying the activity's local class name on the
                // default EventBus, for any subscribers.
                EventBus.getDefault().post(new PurchaseViewEvent(mainActivity.getLocalClassName()));
                break;
            }

            default:
            {
                // starts the service, ignoring failures
                MainActivity mainActivity = activity;
                try {
                    // startService can throw, for example IllegalStateException when the app is
                    // not allowed to start services from the background. In that case the catch
                    // drops the exception and the service is not started.
                    mainActivity.startService(new Intent(mainActivity, InternalService.class));
                } catch (Exception unused) {
                }
                break;
            }
        }
    }
}
