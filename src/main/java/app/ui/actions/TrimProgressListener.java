/*
 * Throttles progress reports and posts each accepted one to the main thread, where a
 * ProgressUpdater built with this listener's mode applies it to the bar and text.
 */
package app.ui.actions;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.qualedex.screen.internal.audio.recorder.TrimActivity;

import audio.trim.ProgressListener;


public final class TrimProgressListener implements ProgressListener {

    public final int mode;
    public final TrimActivity activity;
    public final LinearProgressIndicator progressBar;
    public final TextView progressText;

    public TrimProgressListener(TrimActivity activity, LinearProgressIndicator progressBar, TextView progressText, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.progressBar = progressBar;
        this.progressText = progressText;
    }

    @Override
    public final boolean onProgress(double fraction) {
        switch (this.mode) {
            default:
                // Time in ms is taken from nanoTime, which does not jump with wall-clock changes.
                // loadStartMs doubles as the time of the last post.
                long now = System.nanoTime() / 1_000_000L;
                // This mode needs strictly more than 100 ms and mode 0 needs at least 200 ms. With
                // a last post at 1000 and a call at 1150, this mode posts and mode 0 skips.
                if (now - activity.loadStartMs > 100) { // throttle updates
                    new Handler(Looper.getMainLooper()).post(new ProgressUpdater(progressBar, fraction, progressText, 1));
                    activity.loadStartMs = now;
                }
                // Skipped calls still return isLoading, so the caller learns whether loading goes
                // on.
                return activity.isLoading;

            case 0:
                long nowMs = System.nanoTime() / 1_000_000;
                if (nowMs - activity.loadStartMs >= 200) {
                    new Handler(Looper.getMainLooper()).post(new ProgressUpdater(progressBar, fraction, progressText, 0));
                    activity.loadStartMs = nowMs;
                }
                return activity.isLoading;
        }
    }

}
