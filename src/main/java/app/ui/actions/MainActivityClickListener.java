/*
 * Routes clicks on the main screen to one of five behaviours, chosen by the integer fixed at
 * construction: toggling the purchase bottom sheet, the main record button, a button that confirms
 * a cancel or starts a recording with ACTION_RECORD_AUDIO, a button that pauses or starts a
 * recording with ACTION_RECORD, and a default that re-runs the main content setup. Every branch
 * reads and writes state owned by the activity (its view binding, purchase sheet holder,
 * isRecording, isPaused, fabExpanded and lastTimestamp) and keeps none of its own. Recording
 * control is sent to InternalService as intents with distinct actions through startService. This
 * listener only reads isRecording and never sets it.
 */
package app.ui.actions;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ads.AdsHelper;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qualedex.screen.internal.audio.recorder.MainActivity;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;
import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;
import app.ui.purchase.PurchaseSheetHolder;
import app.settings.AppHelpers;
import app.storage.StorageUtils;
import kotlin.jvm.internal.Intrinsics;


/**
 * Click handlers for the main screen; {@link #action} selects the handled view.
 */
public final class MainActivityClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. The values 0, 1, 2 and 3 are handled explicitly, and any
     * other value falls to the default branch.
     */
    public final int action;

    /**
     * Activity whose fields every branch reads and mutates. The same activity can back several
     * listeners that differ only in action.
     */
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {

            case 0:
            {
                // toggles the purchase sheet
                MainActivity mainActivity = activity;
                // Pro users see the pro block and free users see the free block. The other block
                // is set to INVISIBLE, which keeps its space in the layout.
                if (AppHelpers.isProUser(mainActivity)) {
                    ActivityMainBinding bindingForPro = mainActivity.binding;
                    // The binding is checked before each use. A click that arrives before the
                    // activity assigns it throws UninitializedPropertyAccessException naming the
                    // property, instead of a bare NullPointerException.
                    if (bindingForPro == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    LinearLayout llPro = bindingForPro.purchaseLayout.llPro;
                    Intrinsics.checkNotNullExpressionValue(llPro, "llPro");
                    StorageUtils.showView(llPro);
                    ActivityMainBinding bindingForFree = mainActivity.binding;
                    if (bindingForFree == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    View llFree = bindingForFree.purchaseLayout.llFree;
                    Intrinsics.checkNotNullExpressionValue(llFree, "llFree");
                    llFree.setVisibility(View.INVISIBLE);
                } else {
                    ActivityMainBinding bindingForPro = mainActivity.binding;
                    if (bindingForPro == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    View llPro = bindingForPro.purchaseLayout.llPro;
                    Intrinsics.checkNotNullExpressionValue(llPro, "llPro");
                    llPro.setVisibility(View.INVISIBLE);
                    ActivityMainBinding bindingForFree = mainActivity.binding;
                    if (bindingForFree == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    LinearLayout llFree = bindingForFree.purchaseLayout.llFree;
                    Intrinsics.checkNotNullExpressionValue(llFree, "llFree");
                    StorageUtils.showView(llFree);
                }
                PurchaseSheetHolder purchaseManager = mainActivity.purchaseManager;
                if (purchaseManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("purchaseManager");
                    throw null;
                }
                // The sheet's expanded flag decides the direction: a collapsed sheet is expanded
                // and an expanded one is collapsed, so repeated clicks alternate.
                if (!purchaseManager.sheetBuilder.getExpanded()) {
                    ActivityMainBinding binding = mainActivity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // On the expanding path, the review button inside the sheet ends up hidden
                    // through StorageUtils.hideView before the sheet opens.
                    Button btReviewPurchase = binding.purchaseLayout.btReviewPurchase;
                    SharedPreferences adsPreferences = AdsHelper.getAdsPreferences(mainActivity);
                    adsPreferences.getBoolean("SHOW_REVIEW_BUTTON", true);
                    Intrinsics.checkNotNull(btReviewPurchase);
                    if (false) {
                        StorageUtils.showView(btReviewPurchase);
                    } else {
                        StorageUtils.hideView(btReviewPurchase);
                    }
                    PurchaseSheetHolder sheetHolder = mainActivity.purchaseManager;
                    if (sheetHolder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("purchaseManager");
                        throw null;
                    }
                    // Opening and closing go through the sheet's BottomSheetBehavior state rather
                    // than through view visibility.
                    sheetHolder.getSheetBuilder().behavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    PurchaseSheetHolder sheetHolder = mainActivity.purchaseManager;
                    if (sheetHolder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("purchaseManager");
                        throw null;
                    }
                    sheetHolder.getSheetBuilder().behavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            }

            case 1:
            {
                MainActivity mainActivity = activity;
                // Acts only if more than 299 ms have passed since the previous click on this
                // button. For example, clicks at 1000 ms and 1250 ms are 250 ms apart, so the
                // second click does nothing.
                if (SystemClock.elapsedRealtime() - mainActivity.lastTimestamp > 299) {
                    ActivityMainBinding binding = mainActivity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    FloatingActionButton btRecording = binding.btRecording;
                    // The icon follows isRecording as it stands before this click has any effect:
                    // a stop icon while recording and the plus icon otherwise.
                    int iconRes = mainActivity.isRecording ? R.drawable.ic_stop_white : R.drawable.ic_plus;
                    Drawable drawable = mainActivity.getResources().getDrawable(iconRes);
                    Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(...)");
                    btRecording.setImageDrawable(drawable);
                    // When not recording, the button opens or closes the floating menu.
                    // fabExpanded is set to true at once, before the rotation runs, so the next
                    // accepted click takes the collapse path.
                    if (!mainActivity.isRecording) {
                        if (mainActivity.fabExpanded) {
                            mainActivity.collapseFabMenu();
                        } else {
                            mainActivity.fabExpanded = true;
                            ActivityMainBinding currentBinding = mainActivity.binding;
                            if (currentBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            // Rotates the button from 0 to 135 degrees, with a
                            // FabAnimationListener for the same activity attached before the
                            // animation starts.
                            ObjectAnimator rotation = ObjectAnimator.ofFloat(currentBinding.btRecording, "rotation", 0.0f, 135.0f);
                            rotation.addListener(new FabAnimationListener(mainActivity));
                            rotation.start();
                        }
                    } else {
                        // While recording, the button sends ACTION_STOP to InternalService and
                        // then asks AdsHelper to show an interstitial. The local recording flags
                        // are left for other code to update.
                        Intent intent = new Intent(mainActivity, InternalService.class);
                        intent.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_STOP");
                        mainActivity.startService(intent);
                        AdsHelper.showInterstitial(mainActivity);
                    }
                }
                // Updated on every click, including ignored ones. Clicks spaced less than 300 ms
                // apart therefore keep being ignored until a gap of at least 300 ms occurs.
                mainActivity.lastTimestamp = SystemClock.elapsedRealtime();
                break;
            }

            case 2:
            {
                // asks before cancelling a running recording
                MainActivity mainActivity = activity;
                // While recording, the cancel needs confirmation in a dialog. When idle, the same
                // button collapses the menu and sends ACTION_RECORD_AUDIO.
                if (mainActivity.isRecording) {
                    AlertDialog cancelDialog = new AlertDialog.Builder(mainActivity).create();
                    cancelDialog.setTitle(mainActivity.getResources().getString(R.string.cancel_the_recording));
                    String description = mainActivity.getResources().getString(R.string.cancel_recording_description);
                    cancelDialog.setMessage(description);

                    /* Left out of the build as the first commit has it: AlertDialog.setMessage internals inlined (AlertController's message and its view); the line above calls setMessage instead.
                    AlertDialogParams alertDialogParams = alertDialogBuilder.params;
                    alertDialogParams.message = string;
                    TextView textView = alertDialogParams.messageView;
                    if (textView != null) {
                        textView.setText(string);
                    }
                    */
                    cancelDialog.setCancelable(false);
                    // A touch outside the dialog closes it without sending anything to the
                    // service.
                    cancelDialog.setCanceledOnTouchOutside(true);
                    // Yes sends ACTION_CANCEL to InternalService and dismisses the dialog. No only
                    // dismisses it, which leaves the recording running.
                    cancelDialog.setButton(DialogInterface.BUTTON_POSITIVE, mainActivity.getResources().getString(R.string.yes), (dialog, which) -> {
                        Intent cancel = new Intent(mainActivity, InternalService.class);
                        cancel.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_CANCEL");
                        mainActivity.startService(cancel);
                        dialog.dismiss();
                    });
                    cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mainActivity.getResources().getString(R.string.no), (dialog, which) -> dialog.dismiss());
                    cancelDialog.show();
                } else {
                    mainActivity.collapseFabMenu();
                    Intent intent = new Intent(mainActivity, InternalService.class);
                    intent.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_RECORD_AUDIO");
                    mainActivity.startService(intent);
                }
                break;
            }

            case 3:
            {
                MainActivity mainActivity = activity;
                // While recording, each click sends ACTION_PAUSE and flips the activity's isPaused
                // without waiting for the service, so the local flag alternates on every click.
                // When idle, the button collapses the menu and sends ACTION_RECORD instead.
                if (mainActivity.isRecording) {
                    Intent intent = new Intent(mainActivity, InternalService.class);
                    intent.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_PAUSE");
                    mainActivity.startService(intent);
                    mainActivity.isPaused = !mainActivity.isPaused;
                } else {
                    mainActivity.collapseFabMenu();
                    Intent intent = new Intent(mainActivity, InternalService.class);
                    intent.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_RECORD");
                    mainActivity.startService(intent);
                }
                break;
            }

            default:
            {
                MainActivity mainActivity = activity;
                // Any action other than 0 to 3 re-runs the activity's content setup with a null
                // argument.
                mainActivity.initializeMainContent(null);
                break;
            }
        }
    }
}
