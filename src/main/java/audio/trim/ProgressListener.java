/*
 * writeFile calls it once per encoder input buffer, with queued bytes over total bytes.
 */
package audio.trim;

/**
 * Progress of decoding or writing a trim, as a fraction; returning false cancels the work.
 */
public interface ProgressListener {
    boolean onProgress(double fraction);
}
