package app.ui.actions;

import android.view.View;

import app.storage.VideoPathEvent;
import app.tasks.PendingAction;
import app.dialogs.ConfirmDialog;
import com.qualedex.screen.internal.audio.recorder.NotificationActivity;
import com.qualedex.screen.internal.audio.recorder.R;

/**
 * These act on the given VideoPathEvent's path rather than the activity's own path. Index 0 opens,
 * 1 asks before deleting, and any other index shares.
 */
public final class NotificationEventClickListener implements View.OnClickListener {
   public final int index;
   public final NotificationActivity activity;
   public final VideoPathEvent event;

   @Override
   public final void onClick(View view) {
      VideoPathEvent event = this.event;
      NotificationActivity activity = this.activity;
      switch (this.index) {
      case 0:
         // Unlike NotificationClickListener, this always uses openMainActivity whether the
         // recording is audio or video.
         // The event announces the merged file, so it plays without waiting for a conversion.
         activity.openMainActivity(event.path, false);
         return;
      case 1:
         String message = activity.getString(R.string.confirm_delete);
         new ConfirmDialog(activity, message, new PendingAction(activity, 2, event.path));
         return;
      default:
         activity.shareFile(event.path);
      }
   }

   public NotificationEventClickListener(NotificationActivity activity, VideoPathEvent event, int index) {
      this.index = index;
      this.activity = activity;
      this.event = event;
   }
}
