/*
 * Holds the state of a suspended DataStoreImpl.runInitTasks call. This includes an Iterator, the
 * current element, a key and a DataStoreCore, so that iteration can continue where it stopped. On
 * resumption it calls runInitTasks again.
 */
package app.media;

import java.io.Serializable;
import java.util.Iterator;

import coroutines.Continuation;
import suspension.ContinuationImpl;

public final class IteratorContinuation extends ContinuationImpl {
   public DataStoreImpl store;
   public Object current;
   public Serializable value;
   public Object key;
   public DataStoreCore core;
   /**
    * Kept so that iteration continues from the same position after resumption instead of starting
    * over.
    */
   public Iterator iterator;
   public Object result;
   public int resultState;
   public final DataStoreImpl owner;

   public IteratorContinuation(DataStoreImpl owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.resultState |= Integer.MIN_VALUE;
      return this.owner.runInitTasks(this);
   }
}
