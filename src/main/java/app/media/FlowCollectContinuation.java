/*
 * Holds the state of a suspended Mutex acquisition that iterates over values. The iterator and the
 * current value survive the suspension, and resumption re-enters the static Mutex.acquire.
 */
package app.media;

import java.io.Serializable;
import java.util.Iterator;

import coroutines.Continuation;
import suspension.ContinuationImpl;
import sync.Mutex;

public final class FlowCollectContinuation extends ContinuationImpl {
   public Serializable value;
   public Iterator iterator;
   public Object result;
   public int resultState;
   public final Mutex mutex;

   public FlowCollectContinuation(Mutex mutex, Continuation continuation) {
      super(continuation);
      this.mutex = mutex;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.resultState |= Integer.MIN_VALUE;
      // Passes null for both middle arguments and this object as the continuation.
      return Mutex.acquire(this.mutex, null, null, this);
   }
}
