package app.ui.actions;

import android.view.View;

import app.storage.RecordingEvent;
import app.tasks.PendingAction;
import com.google.android.gms.internal.measurement.e0_2;
import com.qualedex.screen.internal.audio.recorder.NotificationActivity;
import com.qualedex.screen.internal.audio.recorder.R;

/**
 * These act on the given RecordingEvent's path rather than the activity's own path. Index 0 opens,
 * 1 asks before deleting, and any other index shares.
 */
public final class NotificationEventClickListener implements View.OnClickListener {
   public final int index;
   public final NotificationActivity activity;
   public final RecordingEvent event;

   @Override
   public final void onClick(View view) {
      RecordingEvent event = this.event;
      NotificationActivity activity = this.activity;
      switch (this.index) {
      case 0:
         // Unlike NotificationClickListener, this always uses openMainActivity whether the
         // recording is audio or video.
         activity.openMainActivity(event.path, event.isConvert);
         return;
      case 1:
         String message = activity.getString(R.string.confirm_delete);
         new e0_2(activity, message, new PendingAction(activity, 2, event.path));
         return;
      default:
         activity.shareFile(event.path);
      }
   }

   public NotificationEventClickListener(NotificationActivity activity, RecordingEvent event, int index) {
      this.index = index;
      this.activity = activity;
      this.event = event;
   }
}
