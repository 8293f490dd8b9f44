/*
 * Finishes a trim screen's file load on one of two paths chosen by mode. Mode 0 is the failure
 * path: it closes the progress dialog, hides the playback and edit controls, restores the saved
 * orientation, logs the uri and an exception, and shows a long toast. Any other mode is the
 * success path: it closes the dialog, resumes banner ads, shows the file's display name and
 * reveals the drag hint. Both paths touch views, so the task must run on the thread that owns
 * them.
 */
package app.ui.actions;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualedex.screen.internal.audio.recorder.TrimActivity;

import ads.AdManager;
import androidx.appcompat.app.AlertDialog;
import app.storage.StorageUtils;
import databinding.ActivityTrimBinding;
import kotlin.jvm.internal.Intrinsics;
import utils.AppUtils;

import ads.AdsHelper;

public final class TrimLoadTask implements Runnable {
    /**
     * 0 selects the failure path, and every other value selects the success path.
     */
    public final int mode;
    public final TrimActivity activity;
    public final Uri uri;
    public final AlertDialog dialog;

    public TrimLoadTask(AlertDialog dialog, TrimActivity trimActivity, Uri uri, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = trimActivity;
        this.uri = uri;
    }

    public final void run() {
        ActivityTrimBinding binding;
        int mode = this.mode;
        Uri uri = this.uri;
        TrimActivity activity = this.activity;
        AlertDialog dialog = this.dialog;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$uri");
                try {
                    // A failing dismiss is swallowed so the rest of the path still runs.
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                binding = activity.binding;
                // A null binding throws as an uninitialized property and ends the task before any
                // control is touched.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // INVISIBLE rather than GONE keeps each control's layout space, so the screen does
                // not shift.
                View btClose = binding.btClose;
                Intrinsics.checkNotNullExpressionValue(btClose, "btClose");
                btClose.setVisibility(View.INVISIBLE);
                View btEdit = binding.btEdit;
                Intrinsics.checkNotNullExpressionValue(btEdit, "btEdit");
                btEdit.setVisibility(View.INVISIBLE);
                View btFastForward = (TextView) binding.btFastForward;
                Intrinsics.checkNotNullExpressionValue(btFastForward, "btFastForward");
                btFastForward.setVisibility(View.INVISIBLE);
                View btZoomIn = binding.btZoomIn;
                Intrinsics.checkNotNullExpressionValue(btZoomIn, "btZoomIn");
                btZoomIn.setVisibility(View.INVISIBLE);
                View btZoomOut = binding.btZoomOut;
                Intrinsics.checkNotNullExpressionValue(btZoomOut, "btZoomOut");
                btZoomOut.setVisibility(View.INVISIBLE);
                View btPlay = (TextView) binding.btPlay;
                Intrinsics.checkNotNullExpressionValue(btPlay, "btPlay");
                btPlay.setVisibility(View.INVISIBLE);
                View btRewind = (TextView) binding.btRewind;
                Intrinsics.checkNotNullExpressionValue(btRewind, "btRewind");
                btRewind.setVisibility(View.INVISIBLE);
                View btCancel = binding.btCancel;
                Intrinsics.checkNotNullExpressionValue(btCancel, "btCancel");
                btCancel.setVisibility(View.INVISIBLE);
                View btDone = binding.btDone;
                Intrinsics.checkNotNullExpressionValue(btDone, "btDone");
                btDone.setVisibility(View.INVISIBLE);
                activity.setRequestedOrientation(activity.savedOrientation);
                try {
                    // The exception is thrown and caught at once, which gives logException a
                    // throwable carrying this stack. The uri is logged first as a separate event.
                    throw new Exception("loadedAudioFile error");
                } catch (Exception e) {
                    String uriString = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
                    AppUtils.logEvent("uri", uriString, activity);
                    AppUtils.logException(activity, e);
                    String msg = "Cannot trim this file";
                    StorageUtils.showToast(Toast.LENGTH_LONG, activity, msg);
                    return;
                }
            default:
                String displayName;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$uri");
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                try {
                    AdManager adsManager = activity.bannerAdManager;
                    if (adsManager != null) {
                        // A missing LAST_BANNER_4_CLICK reads as 0, and the result of
                        // isOlderThanTenMinutes for that time is passed to resumeAds.
                        adsManager.resumeAds(AdsHelper.isOlderThanTenMinutes(AdsHelper.getAdsPreferences(activity).getLong("LAST_BANNER_4_CLICK", 0L)));
                    } else {
                        // This throw lands in the surrounding catch, so a missing banner manager
                        // never stops the name from loading.
                        Intrinsics.throwUninitializedPropertyAccessException("bannerManager");
                        throw null;
                    }
                } catch (Exception ignored) {
                }
                binding = activity.binding;
                if (binding != null) {
                    TextView tvName = (TextView) binding.tvName;
                    String[] projection = new String[]{"_display_name", "title"};
                    // Asks the content resolver for only the display name and title columns of the
                    // given uri.
                    Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
                    // A null cursor or an empty result leaves the name empty.
                    if (cursor == null || !cursor.moveToFirst()) {
                        displayName = "";
                    } else {
                        try {
                            // A missing column gives index -1 and a null value fails the check.
                            // Both throw into the catch and give an empty name.
                            displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                            Intrinsics.checkNotNullExpressionValue(displayName, "getString(...)");
                        } catch (Exception ignored) {
                            displayName = "";
                        }
                    }
                    // The cursor is closed on every path where it exists, including after a failed
                    // read.
                    if (cursor != null) {
                        cursor.close();
                    }
                    tvName.setText(displayName);
                    // The binding is read again before the drag hint is shown. A null here also
                    // reaches the throw below.
                    binding = activity.binding;
                    if (binding != null) {
                        TextView tvDrag = binding.tvDrag;
                        Intrinsics.checkNotNullExpressionValue(tvDrag, "tvDrag");
                        StorageUtils.showView(tvDrag);
                        return;
                    }
                }
                // Reached only when the binding was null at either check, and throwing ends the
                // task.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
        }
    }
}
