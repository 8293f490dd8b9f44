/*
 * On each timer tick, while the fragment has a mediaPlayer, posts a kind 0 UiTask for the fragment
 * to the main thread.
 */
package app.recorder.ui;

import android.os.Handler;
import android.os.Looper;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;

import java.util.TimerTask;

public final class RecordTimerTask extends TimerTask {
    public final AudioFragment fragment;

    public RecordTimerTask(AudioFragment audioFragment) {
        this.fragment = audioFragment;
    }

    @Override
    public final void run() {
        AudioFragment audioFragment = this.fragment;
        if (audioFragment.mediaPlayer != null) {
            // TimerTask runs on the Timer's background thread, so UI work goes through a Handler
            // on the main Looper.
            new Handler(Looper.getMainLooper()).post(new UiTask(audioFragment, 0));
        }
    }
}
