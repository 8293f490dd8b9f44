package app.media;

import coroutines.Continuation;
import suspension.ContinuationImpl;

/**
 * Holds the data, a value and the last result for a suspended DataStoreImpl.update call. On
 * resumption it calls update again with itself.
 */
public final class UpdateContinuation extends ContinuationImpl {
   public Object data;
   public Object value;
   public Object result;
   public int resultState;
   public final DataStoreImpl owner;

   public UpdateContinuation(DataStoreImpl owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks the continuation as resumed for update.
      this.resultState |= Integer.MIN_VALUE;
      return this.owner.update(this);
   }
}
