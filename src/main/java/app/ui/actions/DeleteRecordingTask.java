/*
 * Deletes one recording by its path, closes the NotificationActivity and posts a
 * RecordsChangedEvent on the default EventBus. The create method builds a fresh task from the same
 * activity and path and ignores the scope argument. invokeSuspend has no suspension points, so
 * invoke runs it to the end and returns Unit.
 */
package app.ui.actions;

import android.content.ContentResolver;
import android.net.Uri;

import app.storage.RecordsChangedEvent;
import app.storage.StorageUtils;
import utils.AppUtils;
import com.qualedex.screen.internal.audio.recorder.NotificationActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;

public final class DeleteRecordingTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final NotificationActivity activity;
   public final String path;

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new DeleteRecordingTask(activity, path, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failure handed in as the resume value is rethrown before any deletion starts.
      ResultKt.throwOnFailure(result);
      NotificationActivity activity = this.activity;
      activity.getClass();
      String path = this.path;
      // On API 29 and later, a path passing the "cache" check goes through the file helper. Other
      // paths are deleted as content URIs by id.
      if (StorageUtils.isApi29OrLater()) {
         // The match ignores case, so "Cache" in the path also takes the file-helper route.
         if (StringsKt.contains(path, "cache", true)) {
            StorageUtils.deleteInBackground(activity, StorageUtils.getFileInfo(activity, path));
         } else {
            // The media id is the last path segment of the content URI.
            String[] selectionArgs = new String[1];
            // For example, ".../media/42" gives "42". A path with no slash gives lastIndexOf -1,
            // so the whole string becomes the argument.
            selectionArgs[0] = path.substring(path.lastIndexOf("/") + 1);

            try {
               ContentResolver resolver = activity.getContentResolver();
               Uri uri = Uri.parse(path);
               // Failures are caught and shown, and execution still falls through to finish and
               // the event post.
               resolver.delete(uri, "_id = ?", selectionArgs);
            } catch (Exception e) {
               AppUtils.showError(activity, e);
            }
         }
      } else {
         // Before API 29, every path goes through the file helper, whether or not it contains
         // "cache".
         StorageUtils.deleteInBackground(activity, StorageUtils.getFileInfo(activity, path));
      }

      // Every branch ends here, so RecordsChangedEvent is posted even when nothing was removed.
      activity.finish();
      EventBus.getDefault().post(new RecordsChangedEvent());
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      DeleteRecordingTask task = (DeleteRecordingTask) this.create(scope, (Continuation) completion);
      Unit unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   public DeleteRecordingTask(NotificationActivity activity, String path, Continuation completion) {
      // Arity 2 matches the two arguments of Function2.invoke.
      super(2, completion);
      this.activity = activity;
      this.path = path;
   }
}
