/*
 * Immutable wrapper carrying one string message, which may be null.
 */
package ads;

public final class MessageHolder {

   public final String message;

   public MessageHolder(String str) {
      this.message = str;
   }
}
