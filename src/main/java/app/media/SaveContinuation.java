package app.media;

import coroutines.Continuation;
import suspension.ContinuationImpl;

/**
 * Holds the store and the last result for a suspended DataStoreImpl.save call. On resumption it
 * calls save again with itself.
 */
public final class SaveContinuation extends ContinuationImpl {
   public DataStoreImpl store;
   public Object result;
   public int resultState;
   public final DataStoreImpl owner;

   public SaveContinuation(DataStoreImpl owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit marks the continuation as resumed for save.
      this.resultState |= Integer.MIN_VALUE;
      return this.owner.save(this);
   }
}
