/*
 * A self-repeating task for TrimActivity. Each run formats startPosition and endPosition into the
 * two labels, then posts itself again 100 ms later on the activity's handler.
 */
package util;

import android.os.Handler;

import com.qualedex.screen.internal.audio.recorder.TrimActivity;

/**
 * TrimActivity's update task (mode 8): every 100 ms it writes the start and end marker times into
 * their labels, until the activity drops its handler in onDestroy.
 */
public final class MarkerTimeUpdater implements Runnable {
    public final TrimActivity activity;
    public final int mode;

    public MarkerTimeUpdater(TrimActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        TrimActivity trimActivity = this.activity;
        trimActivity.binding.txtStartPosition.setText(TrimActivity.formatTime(trimActivity, trimActivity.startPosition));
        trimActivity.binding.txtEndPosition.setText(TrimActivity.formatTime(trimActivity, trimActivity.endPosition));
        // The handler is read anew on each run, so once the activity sets it to null the loop ends
        // after the current run.
        Handler handler = trimActivity.handler;
        if (handler != null) {
            handler.postDelayed(this, 100L);
        }
    }
}
