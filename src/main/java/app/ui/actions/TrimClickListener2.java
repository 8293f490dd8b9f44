package app.ui.actions;

import android.view.View;

import com.qualedex.screen.internal.audio.recorder.TrimActivity;
import com.qualedex.screen.internal.audio.recorder.audioview.MyWaveformView;

import audio.trim.AudioPlayer;
import databinding.ActivityTrimBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles every button of the trim screen. The action value picks what happens: 0 skips forward, 1
 * skips back, 2 zooms in, 3 zooms out, and 4 or any other value closes the screen.
 */
public final class TrimClickListener2 implements View.OnClickListener {
    // Selects which button of the trim screen this listener handles
    public final int action;
    public final TrimActivity activity;

    public TrimClickListener2(TrimActivity trimActivity, int action) {
        this.action = action;
        this.activity = trimActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                TrimActivity trimActivity = this.activity;
                int i = TrimActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(trimActivity, "this$0");
                AudioPlayer audioPlayer = trimActivity.audioPlayer;
                // checkNotNull throws NullPointerException if the player is null, as it is after a
                // close action has cleared it.
                Intrinsics.checkNotNull(audioPlayer);
                AudioPlayer audioPlayer2 = trimActivity.audioPlayer;
                Intrinsics.checkNotNull(audioPlayer2);
                // Moves 5000 ms forward from the current position, e.g. 12000 becomes 17000. No
                // upper bound is applied here.
                audioPlayer.seekTo(audioPlayer2.getPositionMs() + 5000);
                trimActivity.updateViews();
                return;
            case 1:
                TrimActivity trimActivity2 = this.activity;
                int i2 = TrimActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(trimActivity2, "this$0");
                AudioPlayer audioPlayer3 = trimActivity2.audioPlayer;
                Intrinsics.checkNotNull(audioPlayer3);
                // Rewinds 5000 ms but never below 0, e.g. 8000 becomes 3000 while 3000 becomes 0.
                if (audioPlayer3.getPositionMs() >= 5000) {
                    AudioPlayer audioPlayer4 = trimActivity2.audioPlayer;
                    Intrinsics.checkNotNull(audioPlayer4);
                    AudioPlayer audioPlayer5 = trimActivity2.audioPlayer;
                    Intrinsics.checkNotNull(audioPlayer5);
                    audioPlayer4.seekTo(audioPlayer5.getPositionMs() - 5000);
                } else {
                    AudioPlayer audioPlayer6 = trimActivity2.audioPlayer;
                    Intrinsics.checkNotNull(audioPlayer6);
                    audioPlayer6.seekTo(0);
                }
                trimActivity2.updateViews();
                return;
            case 2:
                TrimActivity trimActivity3 = this.activity;
                int i3 = TrimActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(trimActivity3, "this$0");
                ActivityTrimBinding activityTrimBinding = trimActivity3.binding;
                if (activityTrimBinding == null) {
                    // This call always throws UninitializedPropertyAccessException, so the throw
                    // below is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((MyWaveformView) activityTrimBinding.audioWaveForm).zoomIn();
                ActivityTrimBinding activityTrimBinding2 = trimActivity3.binding;
                if (activityTrimBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Start, end, max and offset are read only after zoomIn, so the activity caches
                // values for the new zoom level.
                trimActivity3.startPosition = ((MyWaveformView) activityTrimBinding2.audioWaveForm).getStart();
                ActivityTrimBinding activityTrimBinding3 = trimActivity3.binding;
                if (activityTrimBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                trimActivity3.endPosition = ((MyWaveformView) activityTrimBinding3.audioWaveForm).getEnd();
                ActivityTrimBinding activityTrimBinding4 = trimActivity3.binding;
                if (activityTrimBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                trimActivity3.maxScrollPosition = ((MyWaveformView) activityTrimBinding4.audioWaveForm).maxPos();
                ActivityTrimBinding activityTrimBinding5 = trimActivity3.binding;
                if (activityTrimBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                int offset = ((MyWaveformView) activityTrimBinding5.audioWaveForm).getOffset();
                // Current and target scroll get the same offset, so both agree on the position
                // right after the zoom.
                trimActivity3.targetScrollPosition = offset;
                trimActivity3.scrollPosition = offset;
                trimActivity3.updateViews();
                return;
            case 3:
                TrimActivity trimActivity4 = this.activity;
                int i4 = TrimActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(trimActivity4, "this$0");
                ActivityTrimBinding activityTrimBinding6 = trimActivity4.binding;
                if (activityTrimBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((MyWaveformView) activityTrimBinding6.audioWaveForm).zoomOut();
                ActivityTrimBinding activityTrimBinding7 = trimActivity4.binding;
                if (activityTrimBinding7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Read only after zoomOut, so the cached values match the new scale.
                trimActivity4.startPosition = ((MyWaveformView) activityTrimBinding7.audioWaveForm).getStart();
                ActivityTrimBinding activityTrimBinding8 = trimActivity4.binding;
                if (activityTrimBinding8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                trimActivity4.endPosition = ((MyWaveformView) activityTrimBinding8.audioWaveForm).getEnd();
                ActivityTrimBinding activityTrimBinding9 = trimActivity4.binding;
                if (activityTrimBinding9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                trimActivity4.maxScrollPosition = ((MyWaveformView) activityTrimBinding9.audioWaveForm).maxPos();
                ActivityTrimBinding activityTrimBinding10 = trimActivity4.binding;
                if (activityTrimBinding10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                int offset2 = ((MyWaveformView) activityTrimBinding10.audioWaveForm).getOffset();
                trimActivity4.targetScrollPosition = offset2;
                trimActivity4.scrollPosition = offset2;
                trimActivity4.updateViews();
                return;
            case 4:

                TrimActivity trimActivity5 = this.activity;
                int i5 = TrimActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(trimActivity5, "this$0");
                // Playback is paused before the player is stopped and released.
                if (trimActivity5.isPlaying) {
                    trimActivity5.pausePlayback();
                }
                // Any exception from stop or release is dropped, so the orientation restore and
                // finish still run. In that case player keeps its reference instead of becoming
                // null.
                try {
                    AudioPlayer audioPlayer7 = trimActivity5.audioPlayer;
                    if (audioPlayer7 != null) {
                        audioPlayer7.stop();
                        audioPlayer7.track.release();
                    }
                    trimActivity5.audioPlayer = null;
                } catch (Exception e) {
                }

                // Finalization and collection are requested only after the teardown attempt, when
                // the player field is cleared in the normal path.
                System.runFinalization();
                Runtime runtime = Runtime.getRuntime();
                runtime.gc();
                System.gc();

                if (trimActivity5.isPlaying) {
                    trimActivity5.pausePlayback();
                }

                // The orientation saved by the activity is restored before finish.
                trimActivity5.setRequestedOrientation(trimActivity5.savedOrientation);
                trimActivity5.finish();
                return;
            default:
                TrimActivity trimActivity6 = this.activity;
                int i6 = TrimActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(trimActivity6, "this$0");
                if (trimActivity6.isPlaying) {
                    trimActivity6.pausePlayback();
                }
                // Same teardown as action 4, but without the second isPlaying check.
                try {
                    AudioPlayer audioPlayer8 = trimActivity6.audioPlayer;
                    if (audioPlayer8 != null) {
                        audioPlayer8.stop();
                        audioPlayer8.track.release();
                    }
                    trimActivity6.audioPlayer = null;
                } catch (Exception e2) {
                }
                System.runFinalization();
                Runtime runtime2 = Runtime.getRuntime();
                runtime2.gc();
                System.gc();
                trimActivity6.setRequestedOrientation(trimActivity6.savedOrientation);
                trimActivity6.finish();
                return;
        }
    }
}
