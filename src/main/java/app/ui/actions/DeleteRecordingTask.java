package app.ui.actions;

import android.content.ContentResolver;
import android.net.Uri;

import app.storage.CacheFileDeletedEvent;
import app.storage.RecordingsChangedEvent;
import app.storage.StorageUtils;
import app.util.AppUtils;
import com.qualedex.screen.internal.audio.recorder.NotificationActivity;

public final class DeleteRecordingTask extends t9.g_2 implements x9.p_2 {
   public final NotificationActivity activity;
   public final String path;

   /**
    * Makes a fresh task bound to the new completion. The incoming value is ignored.
    */
   @Override
   public final r9.e_2 a(Object value, r9.e_2 completion) {
      return new DeleteRecordingTask(activity, path, completion);
   }

   @Override
   public final Object m(Object result) {
      z5.a_2.O(result);
      NotificationActivity activity = this.activity;
      activity.getClass();
      String path = this.path;
      // On API 29 and later, a path passing the "cache" check goes through the file helper and
      // posts CacheFileDeletedEvent. Other paths are deleted as content URIs by id.
      if (StorageUtils.isApi29OrLater()) {
         if (fa.h_2.F0(path, "cache", true)) {
            StorageUtils.runAsyncWithCallback(activity, StorageUtils.getFileInfo(activity, path));
            qa.d_2.b().e(new CacheFileDeletedEvent());
         } else {
            // The media id is the last path segment of the content URI.
            String[] selectionArgs = new String[1];
            selectionArgs[0] = path.substring(fa.h_2.P0(path, "/", 6) + 1);

            // A failed delete only shows the error. The activity still finishes and the change
            // event is still posted.
            try {
               ContentResolver resolver = activity.getContentResolver();
               Uri uri = Uri.parse(path);
               resolver.delete(uri, "_id = ?", selectionArgs);
            } catch (Exception e) {
               AppUtils.showError(activity, e);
            }
         }
      } else {
         StorageUtils.runAsyncWithCallback(activity, StorageUtils.getFileInfo(activity, path));
      }

      // Every branch ends here, so RecordingsChangedEvent(false) is posted even when nothing was
      // removed.
      activity.finish();
      qa.d_2.b().e(new RecordingsChangedEvent(false));
      return o9.h_2.a;
   }

   @Override
   public final Object f(Object scope, Object completion) {
      // Runs the body at once with unit and returns unit, with no suspension.
      DeleteRecordingTask task = (DeleteRecordingTask) this.a(scope, (r9.e_2) completion);
      o9.h_2 unit = o9.h_2.a;
      task.m(unit);
      return unit;
   }

   public DeleteRecordingTask(NotificationActivity activity, String path, r9.e_2 completion) {
      super(2, completion);
      this.activity = activity;
      this.path = path;
   }
}
