/*
 * Keeps target and argument as Object and casts them only when clicked, so a wrong type fails at
 * click time rather than at construction.
 */
package listeners;

import android.view.View;

import com.qualedex.screen.internal.audio.recorder.VideoTrimmerActivity;
import com.qualedex.screen.internal.audio.recorder.ui.view.videotrimmer.VideoTrimmerView;

/**
 * Click listener whose mode picks the action; mode 2 is the video trimmer's cancel/close button:
 * it stops the video and closes the screen.
 */
public final class TrimmerCancelListener implements View.OnClickListener {
    public final Object target;
    public final int mode;
    public final Object argument;

    public TrimmerCancelListener(Object target, int mode, Object argument) {
        this.target = target;
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public void onClick(View view) {
        // Every mode takes the default branch, so whatever the mode, argument must be a
        // VideoTrimmerView and target a VideoTrimmerActivity.
        switch (mode) {
            default:
                ((VideoTrimmerView) argument).videoView.stopPlayback();
                ((VideoTrimmerActivity) target).finish();
                return;
        }
    }
}
