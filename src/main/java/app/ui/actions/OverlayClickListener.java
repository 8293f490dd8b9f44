/*
 * Handles clicks in one of two ways chosen by mode. Mode 0 asks for permission to draw over other
 * apps and passes the result to an OverlayOrTabHandler. Any other mode dismisses the overlay
 * layout and starts the service and main content of MainActivity.
 */
package app.ui.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualedex.screen.internal.audio.recorder.MainActivity;

import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;
import app.settings.AppHelpers;
import app.storage.StorageUtils;
import ads.AdsHelper;

public final class OverlayClickListener implements View.OnClickListener {
    /**
     * 0 selects the permission request; every other value selects the dismiss-and-start path.
     */
    public final int mode;
    public final MainActivity activity;
    public final ActivityMainBinding binding;

    public OverlayClickListener(
            final MainActivity mainActivity,
            final ActivityMainBinding binding,
            final int mode
    ) {
        this.mode = mode;
        this.activity = mainActivity;
        this.binding = binding;
    }

    @Override
    public void onClick(final View view) {
        switch (this.mode) {
            case 0 -> {
                AppHelpers.setOverlayWarning(this.activity, true);
                OverlayOrTabHandler callback = new OverlayOrTabHandler(this.activity, this.binding);
                // Cleared first so no handler from an earlier tap remains; it is set again only
                // when settings has to be opened.
                this.activity.overlayCallback = null;
                if (StorageUtils.isApi23OrLater()) {
                    // Permission already held: the handler gets TRUE at once.
                    if (Settings.canDrawOverlays(this.activity)) {
                        callback.invoke(Boolean.TRUE);
                    } else {
                        // Kept on the activity before the settings screen opens with request code
                        // 8.
                        this.activity.overlayCallback = callback;
                        Intent intent = new Intent(
                                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                Uri.parse("package:" + this.activity.getPackageName())
                        );

                        try {
                            this.activity.startActivityForResult(intent, 8);
                            // Sets the skip-next-open-ad flag once settings has been launched.
                            AdsHelper.setSkipNextOpenAd(this.activity, true);
                        } catch (ActivityNotFoundException e) {
                            // No settings screen exists: the pending handler is dropped, it gets
                            // FALSE, and the overlay warning flag is reset.
                            this.activity.overlayCallback = null;
                            callback.invoke(Boolean.FALSE);
                            AppHelpers.setOverlayWarning(this.activity, false);
                        }
                    }
                } else {
                    // Below API 23 overlay drawing is granted at install, so no check is made.
                    callback.invoke(Boolean.TRUE);
                }
            }

            default -> {
                this.activity.maybeRequestNotificationPermission();
                // A checked box turns the overlay warning off before the layout is hidden.
                if (this.binding.overlayCheckBox.isChecked()) {
                    AppHelpers.setOverlayWarning(this.activity, false);
                }

                ConstraintLayout overlayLayout = this.binding.layoutOverlay;
                StorageUtils.hideView(overlayLayout);
                this.activity.startInternalService();
                this.activity.initializeMainContent(null);
            }
        }
    }
}
