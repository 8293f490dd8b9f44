/*
 * Holds the state of a suspended DataStoreImpl.readFile call. This includes the open
 * FileInputStream, which must stay reachable while the call is suspended. On resumption it calls
 * readFile again.
 */
package app.media;

import java.io.FileInputStream;

import coroutines.Continuation;
import suspension.ContinuationImpl;

public final class FileReadContinuation extends ContinuationImpl {
   public DataStoreImpl store;
   /**
    * Keeps the input stream across a suspension, because local variables do not survive one.
    */
   public FileInputStream input;
   public Object result;
   public int resultState;
   public final DataStoreImpl owner;

   public FileReadContinuation(DataStoreImpl owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.resultState |= Integer.MIN_VALUE;
      return this.owner.readFile(this);
   }
}
