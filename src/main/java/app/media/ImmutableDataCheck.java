/*
 * Pairs a stored value with the hash it had when stored. checkImmutable recomputes the hash and
 * throws IllegalStateException on a mismatch.
 */
package app.media;

public final class ImmutableDataCheck extends DataStoreState {
   public final Object value;
   public final int expectedHash;

   public ImmutableDataCheck(Object value, int expectedHash) {
      this.value = value;
      this.expectedHash = expectedHash;
   }

   public final void checkImmutable() {
      Object value = this.value;
      boolean unchanged;
      // A null value counts as hash 0. For example, a value whose hash went from 42 to 43 fails
      // the check, but a change that keeps the hash the same passes.
      if ((value != null ? value.hashCode() : 0) == this.expectedHash) {
         unchanged = true;
      } else {
         unchanged = false;
      }

      if (!unchanged) {
         throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.".toString());
      }
   }
}
