/*
 * Handles clicks in NotificationActivity, with the index choosing the action on the activity's
 * current path. Indices 0 and 1 close the activity, 2 opens the recording in MainActivity, 3 asks
 * for confirmation before deleting, and any other index shares the file.
 */
package app.ui.actions;

import android.content.Intent;
import android.view.View;

import app.tasks.PendingAction;
import app.dialogs.ConfirmDialog;
import com.qualedex.screen.internal.audio.recorder.MainActivity;
import com.qualedex.screen.internal.audio.recorder.NotificationActivity;
import com.qualedex.screen.internal.audio.recorder.R;

public final class NotificationClickListener implements View.OnClickListener {
   public final int index;
   public final NotificationActivity activity;

   @Override
   public final void onClick(View view) {
      NotificationActivity activity = this.activity;
      switch (this.index) {
      case 0:
         activity.finish();
         return;
      case 1:
         activity.finish();
         return;
      case 2:
         // Video goes through openMainActivity along with the activity's isConvert flag. Audio
         // builds the intent here and passes isvideo false and fragment value 1.
         if (activity.isVideo) {
            activity.openMainActivity(activity.path, activity.isConvert);
         } else {
            String path = activity.path;
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("isvideo", false);
            intent.putExtra("com.qualedex.screen.internal.audio.recorder.ACTION_FRAGMENT", 1);
            activity.startActivity(intent);
         }
         return;
      case 3: {
         String path = activity.path;
         String message = activity.getString(R.string.confirm_delete);
         // The confirm_delete text and a PendingAction for the current path go to the confirmation dialog.
         // Nothing is deleted here.
         new ConfirmDialog(activity, message, new PendingAction(activity, 2, path));
         return;
      }
      default:
         activity.shareFile(activity.path);
      }
   }

   /**
    * One class serves several buttons, and the index fixed here chooses which branch onClick
    * takes.
    */
   public NotificationClickListener(NotificationActivity activity, int index) {
      this.index = index;
      this.activity = activity;
   }
}
