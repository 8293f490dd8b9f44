package app.media;

import android.os.Bundle;
import android.provider.DocumentsContract;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualedex.screen.internal.audio.recorder.MainActivity;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;

import app.settings.AppHelpers;
import app.storage.StorageUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import ads.AdsHelper;

/**
 * Kind 1: the overlay permission result of the main screen (value: MainActivity, target: its
 * binding, payload: the saved state). The other kinds of this merged callback were library
 * internals (a DataStore actor and coroutine channel) and a folder creation that nothing starts.
 */
public final class MultiActionCallback extends Lambda implements Function1 {
   public final int kind;
   public final Object value;
   public final Object target;
   public final Object payload;

   public MultiActionCallback(Object value, Object target, Object payload, int kind) {
      super(1);
      this.kind = kind;
      this.value = value;
      this.target = target;
      this.payload = payload;
   }

   /**
    * Kind 1 applies an overlay permission result.
    */
   public final void handleResult(boolean granted) {
      int kind = this.kind;
      Object payload = this.payload;
      Object value = this.value;
      Object target = this.target;
      switch (kind) {
         case 1:
            if (granted) {
               MainActivity activity = (MainActivity) value;
               activity.maybeRequestNotificationPermission();
               AppHelpers.setUseOverlay(activity, true);
               ConstraintLayout overlay = ((ActivityMainBinding) target).layoutOverlay;
               StorageUtils.hideView(overlay);
               activity.startInternalService();
               activity.initializeMainContent((Bundle) payload);
            } else {
               MainActivity activity = (MainActivity) value;
               AppHelpers.setUseOverlay(activity, false);
               // OVERLAY_WARNING defaults to true, so the warning overlay shows unless that
               // preference is false. When it is false, the UI still loads, with the permission
               // stored as not granted.
               if (AppHelpers.getPrefs(activity).getBoolean("OVERLAY_WARNING", true)) {
                  ConstraintLayout overlay = ((ActivityMainBinding) target).layoutOverlay;
                  StorageUtils.showView(overlay);
               } else {
                  AdsHelper.setSkipNextOpenAd(activity, false);
                  ConstraintLayout overlay = ((ActivityMainBinding) target).layoutOverlay;
                  StorageUtils.hideView(overlay);
                  activity.startInternalService();
                  activity.initializeMainContent((Bundle) payload);
               }
            }
            return;
      }
   }

   @Override
   public final Object invoke(Object o) {
      this.handleResult((Boolean) o);
      return Unit.INSTANCE;
   }

   /* Left out of the build as the first commit has them: the merged class's other kinds. Kinds 0, 3
    * and the default (handleError) are kotlinx channel / DataStore actor internals; kind 2 (the
    * default branch of handleResult) creates a folder for a folder picker that nothing starts.
   public final void handleError(Throwable error) {
      int kind = this.kind;
      Object target = this.target;
      Object payload = this.payload;
      Object value = this.value;
      switch (kind) {
         case 0: {
            ((Function1) value).invoke(error);
            ChannelHolder holder = (ChannelHolder) target;
            ChannelImpl channel = (ChannelImpl) holder.channel;
            Symbol noCloseCause = ChannelSymbols.NO_CLOSE_CAUSE;
            // Stores the close cause unless another caller already closed the channel.
            boolean closedHere;
            // Retries only while the cause still reads NO_CLOSE_CAUSE, so closedHere is true for
            // exactly one closing caller.
            while (true) {
               AtomicReferenceFieldUpdater closeCause = ChannelImpl.CLOSE_CAUSE;
               if (closeCause.compareAndSet(channel, noCloseCause, error)) {
                  closedHere = true;
                  break;
               }
               if (closeCause.get(channel) != noCloseCause) {
                  closedHere = false;
                  break;
               }
            }
            // The top four bits of the sender counter hold the close status.
            AtomicLongFieldUpdater sendersAndStatus;
            long current;
            long counter;
            int status;
            do {
               sendersAndStatus = ChannelImpl.SENDERS_AND_STATUS;
               current = sendersAndStatus.get(channel);
               // Status 0 becomes 2 and status 1 becomes 3, keeping the low 60 counter bits; any
               // other status is left as is. For example, 5 senders at status 0 become (2 << 60) +
               // 5.
               int closeStatus = (int) (current >> 60);
               if (closeStatus != 0) {
                  if (closeStatus != 1) {
                     break;
                  }
                  counter = current & 0xfffffffffffffffL;
                  status = 3;
               } else {
                  counter = current & 0xfffffffffffffffL;
                  status = 2;
               }
            } while (!sendersAndStatus.compareAndSet(channel, current, ((long) status << 60) + counter));
            // Runs even when another caller stored the cause first.
            channel.completeClose();
            // Only the caller that stored the cause runs the close handler.
            if (closedHere) {
               handlerLoop:
               while (true) {
                  AtomicReferenceFieldUpdater closeHandler = ChannelImpl.CLOSE_HANDLER;
                  Object handler = closeHandler.get(channel);
                  // A null handler is swapped for the CLOSED marker, and a real one for INVOKED.
                  // Because this is a compare-and-set, the handler is invoked at most once, and
                  // the loop retries if the handler changed meanwhile.
                  Symbol marker = handler == null ? ChannelSymbols.CLOSE_HANDLER_CLOSED : ChannelSymbols.CLOSE_HANDLER_INVOKED;
                  do {
                     if (closeHandler.compareAndSet(channel, handler, marker)) {
                        if (handler == null) {
                           break handlerLoop;
                        }
                        ((Function1) handler).invoke((Throwable) ChannelImpl.CLOSE_CAUSE.get(channel));
                        break handlerLoop;
                     }
                  } while (closeHandler.get(channel) == handler);
               }
            }
            // Hands every element still in the channel to the callback together with the error.
            Unit drained;
            // Each pass takes one element without ever suspending; the loop ends at the first
            // result that is a FailedResult.
            do {
               ChannelImpl source = (ChannelImpl) holder.channel;
               AtomicLongFieldUpdater receivers = ChannelImpl.RECEIVERS;
               long receiverCount = receivers.get(source);
               long senderState = ChannelImpl.SENDERS_AND_STATUS.get(source);
               Object element;
               receive: {
                  if (source.isClosed(senderState, true)) {
                     Throwable cause = (Throwable) ChannelImpl.CLOSE_CAUSE.get(source);
                     element = new ClosedResult(cause);
                  } else {
                     FailedResult failed = ChannelResults.FAILED;
                     // Elements can exist only while received count is below the sender counter;
                     // otherwise the channel is treated as empty.
                     if (receiverCount < (senderState & 0xfffffffffffffffL)) {
                        Symbol waiter = ChannelSymbols.NO_WAITER;
                        ChannelSegment segment = (ChannelSegment) ChannelImpl.RECEIVE_SEGMENT.get(source);
                        while (!source.isClosed(ChannelImpl.SENDERS_AND_STATUS.get(source), true)) {
                           // Claims the next cell. With a segment size of 32, index 70 maps to
                           // segment 2, cell 6.
                           long index = receivers.getAndIncrement(source);
                           long segmentSize = ChannelSymbols.SEGMENT_SIZE;
                           long segmentId = index / segmentSize;
                           int cell = (int) (index % segmentSize);
                           ChannelSegment cellSegment;
                           if (segment.id != segmentId) {
                              cellSegment = source.findSegment(segmentId, segment);
                              if (cellSegment == null) {
                                 // A missing segment skips this index and claims the next one.
                                 continue;
                              }
                           } else {
                              cellSegment = segment;
                           }
                           element = source.updateCellReceive(cellSegment, cell, index, waiter);
                           // A cell that would need to wait counts as empty here; the drain never
                           // suspends.
                           if (element == ChannelSymbols.SUSPEND) {
                              Waiter suspended;
                              if ((Object) waiter instanceof Waiter) {
                                 suspended = (Waiter) (Object) waiter;
                              } else {
                                 suspended = null;
                              }
                              if (suspended != null) {
                                 suspended.invokeOnCancellation(cellSegment, cell);
                              }
                              source.waitExpandBufferCompletion(index);
                              cellSegment.onSlotCleaned();
                              element = failed;
                              break receive;
                           }
                           if (element != ChannelSymbols.FAILED) {
                              if (element == ChannelSymbols.SUSPEND_NO_WAITER) {
                                 throw new IllegalStateException("unexpected".toString());
                              }
                              cellSegment.cleanPrev();
                              break receive;
                           }
                           // A broken cell is skipped, and older segments are cleaned only while
                           // the index is below the buffer end.
                           if (index < source.bufferEndCounter()) {
                              cellSegment.cleanPrev();
                           }
                           segment = cellSegment;
                        }
                        // Reached once the channel reports closed; yields the stored close cause.
                        Throwable cause = (Throwable) ChannelImpl.CLOSE_CAUSE.get(source);
                        element = new ClosedResult(cause);
                     } else {
                        element = failed;
                     }
                  }
               }
               if (element instanceof FailedResult) {
                  element = null;
               }
               if (element == null) {
                  drained = null;
               } else {
                  ((Function2) payload).invoke(element, error);
                  drained = Unit.INSTANCE;
               }
            } while (drained != null);
            return;
         }
         case 3:
            if (value != ChannelSymbols.NO_ELEMENT) {
               Function1 onUndeliveredElement = ((ChannelImpl) target).onUndeliveredElement;
               androidx.activity.e_2.w(payload);
               throw null;
            }
            return;
         // An exception thrown by the undelivered-element callback goes to the coroutine exception
         // handler of context and is not rethrown.
         default: {
            Function1 onUndelivered = (Function1) value;
            CoroutineContext context = (CoroutineContext) payload;
            UndeliveredElementException exception = UndeliveredElements.callCatching(onUndelivered, target, null);
            if (exception != null) {
               Checks.handleCoroutineException(context, exception);
            }
            return;
         }
      }
   }
         default:
            if (granted) {
               SecurityException failure;
               failed: {
                  DocumentNodeImpl created;
                  lookup: {
                     String name;
                     Context context;
                     Uri parentUri;
                     Uri uri;
                     try {
                        // A SecurityException from any step below is shown through showError with
                        // its text.
                        DocumentNode parent = AppExtensions.getTreeDocument((CompatActivity) ((FolderPicker) value).activity, AppExtensions.toTreeUri((String) target));
                        created = null;
                        if (parent == null) {
                           break lookup;
                        }
                        name = AppExtensions.getFolderName((String) target);
                        DocumentNodeImpl node = (DocumentNodeImpl) parent;
                        // Only SecurityException is caught here, so the exception thrown for kind
                        // 0 reaches the caller.
                        switch (node.kind) {
                           case 0:
                              throw new UnsupportedOperationException();
                           default:
                              context = node.context;
                              parentUri = node.uri;
                              uri = null;
                              break;
                        }
                     } catch (SecurityException e) {
                        failure = e;
                        break failed;
                     }
                     // A failed create leaves uri null and is reported below.
                     try {
                        // The directory MIME type makes the provider create a folder named name.
                        uri = DocumentsContract.createDocument(context.getContentResolver(), parentUri,
                                "vnd.android.document/directory", name);
                     } catch (Exception e) {
                     }
                     try {
                        if (uri != null) {
                           created = new DocumentNodeImpl(context, uri, 1);
                        }
                     } catch (SecurityException e) {
                        failure = e;
                        break failed;
                     }
                  }
                  try {
                     // On success the last path segment goes to onFolderCreated, so "/a/b/New"
                     // yields "New", and the dialog is dismissed.
                     if (created != null) {
                        FolderPicker picker = (FolderPicker) value;
                        CompatDialog dialog = (CompatAlertDialog) payload;
                        String path = (String) target;
                        ((Function1) picker.onFolderCreated).invoke(StringUtils.substringAfterLast(path, '/'));
                        dialog.dismiss();
                        return;
                     }
                     // A missing parent or a failed create ends with the generic error toast.
                     AppExtensions.toast((CompatActivity) ((FolderPicker) value).activity, R.string.unknown_error, 0);
                     return;
                  } catch (SecurityException e) {
                     failure = e;
                  }
               }
               AppExtensions.showError((CompatActivity) ((FolderPicker) value).activity, failure.toString());
            }
            return;
      }
   }
   */
}
