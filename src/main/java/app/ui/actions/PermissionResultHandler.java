/*
 * Continues the permission chain once the answer to a runtime permission request is known,
 * receiving the granted flag as a Kotlin Function1. Mode 0 handles the audio step. There, a
 * refusal shows a toast, finishes and reports false, while a grant does one of three things: asks
 * for screen capture consent, finishes with true, or shows the headphone warning. Any other mode
 * calls requestCapturePermission on a grant. Results reach the caller through the shared
 * AppUtils.permissionCallback.
 */
package app.ui.actions;

import android.media.projection.MediaProjectionManager;

import app.capture.ProjectionState;
import utils.AppUtils;
import app.settings.AppHelpers;
import app.storage.StorageUtils;
import com.qualedex.screen.internal.audio.recorder.PermissionActivity;
import com.qualedex.screen.internal.audio.recorder.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PermissionResultHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    /**
     * 0 is the audio step. Any other value, such as the 1 passed by PermissionCheckRunnable, is
     * the step that leads on to requestCapturePermission.
     */
    public final int mode;
    public final PermissionActivity activity;

    public PermissionResultHandler(PermissionActivity permissionActivity, int mode) {
        // An arity of 1 matches Function1.
        super(1);
        this.mode = mode;
        this.activity = permissionActivity;
    }

    public final void onResult(boolean granted) {
        int mode = this.mode;
        PermissionActivity permissionActivity = this.activity;
        switch (mode) {
            case 0:
                // On refusal, the toast comes first, then finish, then the false report. The
                // callback may be null, and is then skipped.
                if (!granted) {
                    String string = permissionActivity.getString(R.string.please_allow_audio);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    StorageUtils.showToast(0, permissionActivity, string);
                    permissionActivity.finish();
                    Function1 actionCallback = AppUtils.permissionCallback;
                    if (actionCallback != null) {
                        actionCallback.invoke(Boolean.FALSE);
                    }
                } else if (ProjectionState.projectionIntent == null) {
                    if (permissionActivity.actionType == 0) {
                        MediaProjectionManager mediaProjectionManager = permissionActivity.projectionManager;
                        Intrinsics.checkNotNull(mediaProjectionManager);
                        permissionActivity.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 13);
                    } else {
                        permissionActivity.finish();
                        Function1 actionCallback = AppUtils.permissionCallback;
                        if (actionCallback != null) {
                            actionCallback.invoke(Boolean.TRUE);
                        }
                    }
                } else if (!StorageUtils.isHeadphoneConnected(permissionActivity) || !AppHelpers.isAudioEnabled(permissionActivity) || !Intrinsics.areEqual(AppHelpers.getAudioSource(permissionActivity), "0")) {
                    permissionActivity.finish();
                    Function1 actionCallback = AppUtils.permissionCallback;
                    if (actionCallback != null) {
                        actionCallback.invoke(Boolean.TRUE);
                    }
                } else {
                    // Mode 2 falls into the finisher's default branch, which finishes first and
                    // then reports true once the warning has been dealt with.
                    PermissionFinisher permissionFinisher = new PermissionFinisher(permissionActivity, 2);
                    permissionActivity.showWarningDialog(permissionFinisher);
                }
                return;
            default:
                if (granted) {
                    // On a grant, the chain moves on; nothing finishes and nothing is reported
                    // here.
                    permissionActivity.requestCapturePermission();
                } else {
                    String string = permissionActivity.getString(R.string.allow_write_permission);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    StorageUtils.showToast(0, permissionActivity, string);
                    permissionActivity.finish();
                    Function1 actionCallback = AppUtils.permissionCallback;
                    if (actionCallback != null) {
                        actionCallback.invoke(Boolean.FALSE);
                    }
                }
                return;
        }
    }

    @Override
    public final Unit invoke(Boolean granted) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                // The Boolean is unboxed to call onResult, so a null argument throws
                // NullPointerException. Both cases do the same thing.
                onResult(granted);
                return unit;
            default:
                onResult(granted);
                return unit;
        }
    }
}
