/*
 * Records the exception that moved the data store into a failed state.
 */
package app.media;

public final class FailedState extends DataStoreState {
   public final Throwable exception;

   public FailedState(Throwable finalException) {
      this.exception = finalException;
   }
}
