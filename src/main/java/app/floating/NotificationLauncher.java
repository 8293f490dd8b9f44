/*
 * Starts NotificationActivity from the service with path, is_video and is_convert as extras. It
 * stores the launch time in NotificationHelper.lastNotificationTime just before doing so.
 */
package app.floating;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

import app.notification.NotificationHelper;
import app.storage.StorageUtils;

import com.qualedex.screen.internal.audio.recorder.NotificationActivity;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;


public final class NotificationLauncher implements Runnable {
    public final InternalService service;
    public final boolean isConvert;
    public final boolean isVideo;
    public final String path;

    public NotificationLauncher(InternalService service, String path, boolean isVideo, boolean isConvert) {
        this.service = service;
        this.path = path;
        this.isVideo = isVideo;
        this.isConvert = isConvert;
    }

    @Override
    public final void run() {
        String path = this.path;
        boolean isVideo = this.isVideo;
        boolean isConvert = this.isConvert;
        Context context = this.service;
        Intrinsics.checkNotNullParameter(context, "this$0");
        StorageUtils.logMessage("createNotification run");
        // The time is stored before startActivity, so it is updated even if the launch throws.
        NotificationHelper.lastNotificationTime = System.currentTimeMillis();
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("is_video", isVideo);
        intent.putExtra("is_convert", isConvert);
        // The context is a service, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity from
        // it. NO_HISTORY is added only when isApi23OrLater returns true.
        intent.setFlags(StorageUtils.isApi23OrLater() ? (Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK) : (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        context.startActivity(intent);
    }
}
