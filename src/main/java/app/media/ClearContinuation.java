/*
 * Holds the state of a suspended DataStoreImpl.clear call: the store, saved values and the last
 * result. On resumption it calls clear again with itself as the continuation.
 */
package app.media;

import coroutines.Continuation;
import suspension.ContinuationImpl;

public final class ClearContinuation extends ContinuationImpl {
   public DataStoreImpl store;
   public Object value;
   public Object data;
   public Object result;
   public int resultState;
   public final DataStoreImpl owner;

   public ClearContinuation(DataStoreImpl owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of resultState to mark the call as resumed, while keeping the lower bits
      // that record the suspension point.
      this.resultState |= Integer.MIN_VALUE;
      return this.owner.clear(this, null, null);
   }
}
