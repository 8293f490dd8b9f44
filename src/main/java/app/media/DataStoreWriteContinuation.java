/*
 * Holds the state of a suspended DataStoreCore.write call, including an ObjectRef and a
 * DataStoreImpl kept across suspension points. It resumes by re-entering write.
 */
package app.media;

import coroutines.Continuation;
import lambda.ObjectRef;
import suspension.ContinuationImpl;

public final class DataStoreWriteContinuation extends ContinuationImpl {
   public Object data;
   public Object value;
   public Object input;
   public ObjectRef ref;
   public DataStoreImpl store;
   public Object result;
   public int resultState;
   public final DataStoreCore owner;

   public DataStoreWriteContinuation(DataStoreCore owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit marks this continuation as resumed before write runs again.
      this.resultState |= Integer.MIN_VALUE;
      DataStoreCore owner = this.owner;
      int mask = 7 ^ 0;
      // Passes null as the first argument and this object as the continuation, so the values write
      // needs come from the saved fields.
      return owner.write(null, this);
   }
}
