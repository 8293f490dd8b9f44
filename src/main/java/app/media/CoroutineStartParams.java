/*
 * Bundles one transform request into a single immutable value: the transform function, the result
 * it completes, the DataStoreState current when the request was made, and the caller's coroutine
 * context.
 */
package app.media;

import coroutines.CoroutineContext;
import deferred.CompletableResult;
import deferred.CompletableResultImpl;
import functions.Function2;

public final class CoroutineStartParams extends CoroutineStartBase {
   public final Function2 transform;
   public final CompletableResult deferred;
   public final DataStoreState state;
   public final CoroutineContext callerContext;

   /**
    * Accepts the concrete CompletableResultImpl but stores it through the CompletableResult type.
    */
   public CoroutineStartParams(Function2 transform, CompletableResultImpl deferred, DataStoreState state, CoroutineContext callerContext) {
      this.transform = transform;
      this.deferred = deferred;
      this.state = state;
      this.callerContext = callerContext;
   }
}
