package app.media;

import coroutines.Continuation;
import deferred.CompletableResult;
import suspension.ContinuationImpl;

/**
 * Holds the state of a suspended DataStoreImpl.handleUpdate call, including the CompletableResult
 * the update completes. On resumption it calls the static handleUpdate with this object.
 */
public final class ProcessContinuation extends ContinuationImpl {
   public Object value;
   public DataStoreImpl transform;
   public CompletableResult deferred;
   public Object result;
   public int resultState;
   public final DataStoreImpl owner;

   public ProcessContinuation(DataStoreImpl owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Flags the call as resumed before re-entering the suspending method.
      this.resultState |= Integer.MIN_VALUE;
      // Passes null for the middle argument, so the update state comes from the saved fields.
      return DataStoreImpl.handleUpdate(this.owner, null, this);
   }
}
