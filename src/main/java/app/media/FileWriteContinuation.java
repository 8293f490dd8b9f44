/*
 * Holds the state of a suspended DataStoreImpl.writeFile call, namely the target File and two
 * FileOutputStream references. On resumption it calls writeFile again.
 */
package app.media;

import java.io.File;
import java.io.FileOutputStream;

import coroutines.Continuation;
import suspension.ContinuationImpl;

public final class FileWriteContinuation extends ContinuationImpl {
   public DataStoreImpl store;
   public File file;
   public FileOutputStream output;
   public FileOutputStream stream;
   public Object result;
   public int resultState;
   public final DataStoreImpl owner;

   public FileWriteContinuation(DataStoreImpl owner, Continuation continuation) {
      super(continuation);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.resultState |= Integer.MIN_VALUE;
      // Resumes with null as the first argument, so the file and streams come from the fields
      // above.
      return this.owner.writeFile(null, this);
   }
}
