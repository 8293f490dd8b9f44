/*
 * Runs one step of the permission chain that a PermissionActivity goes through before capture.
 * Mode 0 checks the platform level and then does one of several things. It may request the capture
 * permission, or request the permission with StorageUtils code 1 through a PermissionResultHandler
 * kept in activity.resultCallback, or launch the screen capture consent intent, or choose between
 * finishing and showing the headphone warning. Any other mode runs only that last choice. Every
 * finishing path reports true through the shared AppUtils.permissionCallback, and the warning path
 * leaves that report to a PermissionFinisher.
 */
package app.ui.actions;

import android.media.projection.MediaProjectionManager;

import androidx.core.app.ActivityCompat;
import app.capture.ProjectionState;
import utils.AppUtils;
import app.settings.AppHelpers;
import app.storage.StorageUtils;
import com.qualedex.screen.internal.audio.recorder.PermissionActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionCheckRunnable implements Runnable {
    /**
     * 0 runs the full check, and any other value runs only the final finish-or-warn step.
     */
    public final int mode;
    public final PermissionActivity activity;

    public PermissionCheckRunnable(PermissionActivity permissionActivity, int mode) {
        this.mode = mode;
        this.activity = permissionActivity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        PermissionActivity permissionActivity = this.activity;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(permissionActivity, "this$0");
                if (StorageUtils.isApi23OrLater()) {
                    if (StorageUtils.isApi29OrLater()) {
                        permissionActivity.requestCapturePermission();
                        return;
                    }
                    // Mode 1 of the handler calls requestCapturePermission when the permission is
                    // granted; when it is refused, it shows a toast, finishes and reports false.
                    final PermissionResultHandler permissionResultHandler = new PermissionResultHandler(permissionActivity, 1);
                    // Cleared first so that a handler from an earlier request does not stay
                    // attached when the permission turns out to be granted already.
                    permissionActivity.resultCallback = null;
                    int permissionCode = 1;
                    if (StorageUtils.isPermissionGranted(1, permissionActivity)) {
                        // When the permission is already granted, the handler runs at once on this
                        // thread, exactly as if a request had succeeded.
                        permissionResultHandler.invoke(Boolean.TRUE);
                        return;
                    }
                    // Stored before the request so the activity can pass the answer to it; 9 is
                    // the request code given to ActivityCompat.
                    permissionActivity.resultCallback = permissionResultHandler;
                    ActivityCompat.requestPermissions(permissionActivity, new String[]{StorageUtils.getPermissionName(permissionCode)}, 9);
                    return;
                } else if (ProjectionState.projectionIntent == null) {
                    MediaProjectionManager mediaProjectionManager = permissionActivity.projectionManager;
                    Intrinsics.checkNotNull(mediaProjectionManager);
                    // The user's answer comes back through the activity's onActivityResult under
                    // request code 13.
                    permissionActivity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 13);
                    return;
                } else if (permissionActivity.actionType != 0 || !AppHelpers.isAudioEnabled(permissionActivity) || !StorageUtils.isHeadphoneConnected(permissionActivity) || !Intrinsics.areEqual(AppHelpers.getAudioSource(permissionActivity), "0")) {
                    // Here the activity finishes before the callback is told. The other mode below
                    // does the reverse, and PermissionFinisher mode 1 keeps this same order for
                    // the warning path.
                    permissionActivity.finish();
                    Function1 actionCallback = AppUtils.permissionCallback;
                    if (actionCallback != null) {
                        actionCallback.invoke(Boolean.TRUE);
                    }
                    return;
                } else {
                    permissionActivity.showWarningDialog(new PermissionFinisher(permissionActivity, 1));
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(permissionActivity, "this$0");
                // Same four-part test as mode 0, but here the callback is told before finish,
                // matching PermissionFinisher mode 0, which is used for the warning.
                if (permissionActivity.actionType != 0 || !AppHelpers.isAudioEnabled(permissionActivity) || !StorageUtils.isHeadphoneConnected(permissionActivity) || !Intrinsics.areEqual(AppHelpers.getAudioSource(permissionActivity), "0")) {
                    Function1 actionCallback = AppUtils.permissionCallback;
                    if (actionCallback != null) {
                        actionCallback.invoke(Boolean.TRUE);
                    }
                    permissionActivity.finish();
                    return;
                }
                permissionActivity.showWarningDialog(new PermissionFinisher(permissionActivity, 0));
                return;
        }
    }
}
