package app.ui.actions;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.AdsHelper;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qualedex.screen.internal.audio.recorder.MainActivity;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;
import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;
import app.ui.purchase.PurchaseSheetHolder;
import app.settings.AppHelpers;
import app.storage.StorageUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Click handlers for the main screen; {@link #action} selects the handled view.
 */
public final class MainActivityClickListener implements View.OnClickListener {

    /**
     * Values 0 to 3 select a handler below. Any other value runs the default branch, which calls
     * initializeMainContent(null).
     */
    public final int action;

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
                int i = MainActivity.DEFAULT_VALUE;
                MainActivity mainActivity = activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Pro users see llPro and free users see llFree. The hidden block is set to 4
                // (View.INVISIBLE), not GONE, so it keeps its layout space and the sheet keeps its
                // height when the status changes.
                if (AppHelpers.isProUser(mainActivity)) {
                    ActivityMainBinding activityTrimBinding = mainActivity.binding;
                    if (activityTrimBinding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    LinearLayout llPro = activityTrimBinding.purchaseLayout.llPro;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(llPro, "llPro");
                    StorageUtils.showView(llPro);
                    ActivityMainBinding activityTrimBinding2 = mainActivity.binding;
                    if (activityTrimBinding2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    View llFree = activityTrimBinding2.purchaseLayout.llFree;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(llFree, "llFree");
                    llFree.setVisibility(4);
                } else {
                    ActivityMainBinding activityTrimBinding3 = mainActivity.binding;
                    if (activityTrimBinding3 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    View llPro2 = activityTrimBinding3.purchaseLayout.llPro;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(llPro2, "llPro");
                    ArrayList arrayList = StorageUtils.knownSdCardPaths;
                    llPro2.setVisibility(4);
                    ActivityMainBinding activityTrimBinding4 = mainActivity.binding;
                    if (activityTrimBinding4 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    LinearLayout llFree2 = activityTrimBinding4.purchaseLayout.llFree;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(llFree2, "llFree");
                    StorageUtils.showView(llFree2);
                }
                PurchaseSheetHolder purchaseManager = mainActivity.purchaseManager;
                if (purchaseManager == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("purchaseManager");
                    throw null;
                }
                // The behavior gets 3 when the flag read from purchaseManager.b() is clear and 4
                // when it is set. In BottomSheetBehavior these values are the expanded and
                // collapsed states.
                if (!purchaseManager.sheetBuilder.getExpanded()) {
                    ActivityMainBinding activityTrimBinding5 = mainActivity.binding;
                    if (activityTrimBinding5 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Button btReviewPurchase = activityTrimBinding5.purchaseLayout.btReviewPurchase;
                    SharedPreferences adsPreferences = AdsHelper.getAdsPreferences(mainActivity);
                    adsPreferences.getBoolean("SHOW_REVIEW_BUTTON", true);
                    kotlin.jvm.internal.Intrinsics.checkNotNull(btReviewPurchase);
                    if (false) {
                        StorageUtils.showView(btReviewPurchase);
                    } else {
                        StorageUtils.hideView(btReviewPurchase);
                    }
                    PurchaseSheetHolder purchaseManager2 = mainActivity.purchaseManager;
                    if (purchaseManager2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("purchaseManager");
                        throw null;
                    }
                    purchaseManager2.getSheetBuilder().behavior().setState(3);
                } else {
                    PurchaseSheetHolder purchaseManager3 = mainActivity.purchaseManager;
                    if (purchaseManager3 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("purchaseManager");
                        throw null;
                    }
                    purchaseManager3.getSheetBuilder().behavior().setState(4);
                }
                break;
            }

            case 1:
            {
                int i2 = MainActivity.DEFAULT_VALUE;
                MainActivity mainActivity2 = activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                // A tap counts only if more than 299 ms have passed since the previous tap. The
                // timestamp below is updated on ignored taps too. With taps at 0, 200 and 450 ms,
                // only the first acts, because each gap is under 300 ms.
                if (SystemClock.elapsedRealtime() - mainActivity2.lastTimestamp > 299) {
                    ActivityMainBinding activityTrimBinding6 = mainActivity2.binding;
                    if (activityTrimBinding6 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    FloatingActionButton floatingActionButton = (FloatingActionButton) activityTrimBinding6.btRecording;
                    // The icon is picked from isRecording before the tap is handled: the stop icon
                    // while recording, the plus icon otherwise.
                    int i3 = mainActivity2.isRecording ? R.drawable.ic_stop_white : R.drawable.ic_plus;
                    Drawable drawable = mainActivity2.getResources().getDrawable(i3);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(...)");
                    floatingActionButton.setImageDrawable(drawable);
                    if (!mainActivity2.isRecording) {
                        if (mainActivity2.fabExpanded) {
                            mainActivity2.collapseFabMenu();
                        } else {
                            // fabExpanded is set before the 0 to 135 degree rotation starts, so a
                            // later tap during the animation takes the collapse path.
                            mainActivity2.fabExpanded = true;
                            ActivityMainBinding activityTrimBinding7 = mainActivity2.binding;
                            if (activityTrimBinding7 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ObjectAnimator ofFloat = ObjectAnimator.ofFloat((FloatingActionButton) activityTrimBinding7.btRecording, "rotation", 0.0f, 135.0f);
                            ofFloat.addListener(new FabAnimationListener(mainActivity2));
                            ofFloat.start();
                        }
                    } else {
                        // While recording, this button stops the recording through the service
                        // instead of toggling the menu.
                        Intent intent = new Intent(mainActivity2, InternalService.class);
                        intent.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_STOP");
                        mainActivity2.startService(intent);
                        AdsHelper.showInterstitial(mainActivity2);
                    }
                }
                mainActivity2.lastTimestamp = SystemClock.elapsedRealtime();
                break;
            }

            case 2:
            {
                // asks before cancelling a running recording
                int i4 = MainActivity.DEFAULT_VALUE;
                MainActivity mainActivity3 = activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity3, "this$0");
                // While a recording runs, no new one is started. The user is asked instead whether
                // to cancel the running one.
                if (mainActivity3.isRecording) {
                    AlertDialog alertDialogBuilder = new AlertDialog.Builder(mainActivity3).create();
                    alertDialogBuilder.setTitle(mainActivity3.getResources().getString(R.string.cancel_the_recording));
                    String string = mainActivity3.getResources().getString(R.string.cancel_recording_description);
                    alertDialogBuilder.setMessage(string);

                    /* Left out of the build as the first commit has it: AlertDialog.setMessage internals inlined (AlertController's message and its view); the line above calls setMessage instead.
                    AlertDialogParams alertDialogParams = alertDialogBuilder.params;
                    alertDialogParams.message = string;
                    TextView textView = alertDialogParams.messageView;
                    if (textView != null) {
                        textView.setText(string);
                    }
                    */
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setCanceledOnTouchOutside(true);
                    // -1 and -2 are the positive and negative button ids of DialogInterface.
                    alertDialogBuilder.setButton(-1, mainActivity3.getResources().getString(R.string.yes), (dialog, which) -> {
                        Intent cancel = new Intent(mainActivity3, InternalService.class);
                        cancel.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_CANCEL");
                        mainActivity3.startService(cancel);
                        dialog.dismiss();
                    });
                    alertDialogBuilder.setButton(-2, mainActivity3.getResources().getString(R.string.no), (dialog, which) -> dialog.dismiss());
                    alertDialogBuilder.show();
                } else {
                    mainActivity3.collapseFabMenu();
                    Intent intent2 = new Intent(mainActivity3, InternalService.class);
                    intent2.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_RECORD_AUDIO");
                    mainActivity3.startService(intent2);
                }
                break;
            }

            case 3:
            {
                int i5 = MainActivity.DEFAULT_VALUE;
                MainActivity mainActivity4 = activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity4, "this$0");
                // The same button pauses during a recording and starts a new recording otherwise.
                if (mainActivity4.isRecording) {
                    Intent intent3 = new Intent(mainActivity4, InternalService.class);
                    intent3.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_PAUSE");
                    mainActivity4.startService(intent3);
                    // isPaused is flipped locally on each send, with no reply from the service. It
                    // matches the service only if every ACTION_PAUSE toggles the service state.
                    mainActivity4.isPaused = !mainActivity4.isPaused;
                } else {
                    mainActivity4.collapseFabMenu();
                    Intent intent4 = new Intent(mainActivity4, InternalService.class);
                    intent4.setAction("com.qualedex.screen.internal.audio.recorder.ACTION_RECORD");
                    mainActivity4.startService(intent4);
                }
                break;
            }

            default:
            {
                int i6 = MainActivity.DEFAULT_VALUE;
                MainActivity mainActivity5 = activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity5, "this$0");
                mainActivity5.initializeMainContent(null);
                break;
            }
        }
    }
}
