package app.media;

import coroutines.Continuation;
import suspension.ContinuationImpl;

/**
 * Holds the store and the last result for a suspended DataStoreImpl.load call. On resumption it
 * calls load again with itself.
 */
public final class LoadContinuation extends ContinuationImpl {
   public DataStoreImpl store;
   public Object result;
   public int resultState;
   public final DataStoreImpl owner;

   public LoadContinuation(DataStoreImpl owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit tells load that this continuation is being resumed.
      this.resultState |= Integer.MIN_VALUE;
      return this.owner.load(this);
   }
}
