/*
 * Adapts a FileOutputStream to an OutputStream whose close does nothing. Code that closes the
 * wrapper therefore leaves the underlying file stream open for its owner.
 */
package app.media;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileOutputStreamWrapper extends OutputStream {
   public final FileOutputStream stream;

   public FileOutputStreamWrapper(FileOutputStream stream) {
      this.stream = stream;
   }

   // Leaves the wrapped stream open; its owner closes it.
   @Override
   public final void close() {
   }

   /**
    * Flush and every write overload forward directly to the wrapped stream, with no buffering of
    * their own. Any IOException reaches the caller unchanged.
    */
   @Override
   public final void flush() throws IOException {
      this.stream.flush();
   }

   @Override
   public final void write(int b) throws IOException {
      this.stream.write(b);
   }

   @Override
   public final void write(byte[] b) throws IOException {
      this.stream.write(b);
   }

   @Override
   public final void write(byte[] bytes, int off, int len) throws IOException {
      this.stream.write(bytes, off, len);
   }
}
