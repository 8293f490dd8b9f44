package app.ui.actions;

import android.content.pm.ActivityInfo;
import android.media.AudioTrack;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.storage.StorageUtils;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.TrimActivity;
import com.qualedex.screen.internal.audio.recorder.audioview.MyMarkerView;
import com.qualedex.screen.internal.audio.recorder.audioview.MyWaveformView;
import databinding.ActivityTrimBinding;
import audio.playback.PlaybackThread;
import audio.trim.AudioPlayer;
import ads.AdManager;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;


/**
 * Click handler of the trim screen's buttons; the mode picks the button. Modes 0 to 5 are the
 * seek, zoom, cancel and close buttons: 0 skips forward, 1 skips back, 2 zooms in, 3 zooms out,
 * and 4 and 5 close the screen. Mode 6 saves the selected range, mode 7 toggles playback, and any
 * other value enters edit mode; these three need binding to be initialized, or they throw.
 */
public final class TrimClickListener implements View.OnClickListener {
    // Selects which button of the trim screen this listener handles
    public final int mode;
    public final ActivityTrimBinding binding;
    public final TrimActivity activity;

    /**
     * This constructor always creates mode 8, the edit-mode handler.
     */
    public TrimClickListener(ActivityTrimBinding trimBinding, TrimActivity trimActivity) {
        this.mode = 8;
        this.binding = trimBinding;
        this.activity = trimActivity;
    }

    /**
     * The caller picks the mode; 6 saves and 7 toggles playback, other values run the edit branch.
     */
    public TrimClickListener(TrimActivity trimActivity, ActivityTrimBinding trimBinding, int mode) {
        this.mode = mode;
        this.activity = trimActivity;
        this.binding = trimBinding;
    }

    /**
     * Modes 0 to 5: the seek, zoom, cancel and close buttons, which read the binding from the
     * activity.
     */
    public TrimClickListener(TrimActivity trimActivity, int action) {
        this.mode = action;
        this.activity = trimActivity;
        this.binding = null;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        TrimActivity activity = this.activity;
        ActivityTrimBinding trimBinding = this.binding;
        switch (mode) {
            case 0:
            {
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
            }
            case 1:
            {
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
            }
            case 2:
            {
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
            }
            case 3:
            {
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
            }
            case 4:
            {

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
            }
            case 5:
            {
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
            case 6:
                int i2 = TrimActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(trimBinding, "$this_apply");
                // Playback is stopped before the range is read and saving starts.
                if (activity.isPlaying) {
                    activity.pausePlayback();
                }
                ActivityTrimBinding activityTrimBinding2 = activity.binding;
                if (activityTrimBinding2 != null) {
                    MyWaveformView startWaveform = (MyWaveformView) activityTrimBinding2.audioWaveForm;
                    // Marker positions are converted from pixels to seconds before they become
                    // frame indices.
                    double startSeconds = startWaveform.pixelsToSeconds(activity.startPosition);
                    ActivityTrimBinding activityTrimBinding3 = activity.binding;
                    if (activityTrimBinding3 != null) {
                        MyWaveformView endWaveform = (MyWaveformView) activityTrimBinding3.audioWaveForm;
                        double endSeconds = endWaveform.pixelsToSeconds(activity.endPosition);
                        ActivityTrimBinding activityTrimBinding4 = activity.binding;
                        if (activityTrimBinding4 != null) {
                            MyWaveformView waveform = (MyWaveformView) activityTrimBinding4.audioWaveForm;
                            // Frame index = seconds × sampleRate ÷ samplesPerFrame, plus 0.5, then
                            // truncated. This rounds to nearest for non-negative values. Example:
                            // 2.0 s at 44100 Hz with 1024 samples per frame gives 88200 ÷ 1024 =
                            // 86.13; adding 0.5 gives 86.63, which becomes 86.
                            int startFrame = (int) (((startSeconds * 1.0d) * ((double) waveform.sampleRate)) / ((double) waveform.samplesPerFrame) + 0.5d);
                            if (activityTrimBinding4 != null) {
                                // The end is pulled back 40 ms before conversion. Example: 10.0 s
                                // becomes 9.96 s, and 9.96 × 44100 ÷ 1024 = 428.94; adding 0.5
                                // gives 429.
                                int endFrame = (int) ((((endSeconds - 0.04d) * 1.0d) * ((double) waveform.sampleRate)) / ((double) waveform.samplesPerFrame) + 0.5d);
                                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
                                LinearProgressIndicator progressIndicator = (LinearProgressIndicator) dialogView.findViewById(R.id.progress_indicator);
                                TextView progressPercentage = (TextView) dialogView.findViewById(R.id.tv_progress_percentage);
                                ((TextView) dialogView.findViewById(R.id.tv_loading)).setText(activity.getString(R.string.saving));
                                // The loading dialog carries the saving label, a progress bar and
                                // a percentage text. All of these are handed to the save thread.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setView(dialogView);
                                AlertDialog dialog = builder.create();
                                // Neither back nor an outside touch can dismiss the dialog while
                                // the save runs.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                AdManager adManager = activity.bannerAdManager;
                                if (adManager != null) {
                                    // bannerManager must be initialized. Ads are paused before the
                                    // save thread starts.
                                    adManager.pauseAds();
                                    // The thread receives the frame range, the progress views and
                                    // the dialog.
                                    TrimSaveThread trimSaveThread = new TrimSaveThread(activity, activity, startFrame, endFrame, progressIndicator, progressPercentage, dialog);
                                    trimSaveThread.start();
                                    View btCancel = trimBinding.btCancel;
                                    Intrinsics.checkNotNullExpressionValue(btCancel, "btCancel");
                                    // While saving, the editing controls and markers go INVISIBLE
                                    // (4), which keeps their layout space, and the playback and
                                    // edit controls are shown.
                                    btCancel.setVisibility(View.INVISIBLE);
                                    View btDone = trimBinding.btDone;
                                    Intrinsics.checkNotNullExpressionValue(btDone, "btDone");
                                    btDone.setVisibility(View.INVISIBLE);
                                    View btZoomIn = trimBinding.btZoomIn;
                                    Intrinsics.checkNotNullExpressionValue(btZoomIn, "btZoomIn");
                                    btZoomIn.setVisibility(View.INVISIBLE);
                                    View btZoomOut = trimBinding.btZoomOut;
                                    Intrinsics.checkNotNullExpressionValue(btZoomOut, "btZoomOut");
                                    btZoomOut.setVisibility(View.INVISIBLE);
                                    TextView btFastForward = (TextView) trimBinding.btFastForward;
                                    Intrinsics.checkNotNullExpressionValue(btFastForward, "btFastForward");
                                    StorageUtils.showView(btFastForward);
                                    TextView btRewind = (TextView) trimBinding.btRewind;
                                    Intrinsics.checkNotNullExpressionValue(btRewind, "btRewind");
                                    StorageUtils.showView(btRewind);
                                    TextView btPlay = (TextView) trimBinding.btPlay;
                                    Intrinsics.checkNotNullExpressionValue(btPlay, "btPlay");
                                    StorageUtils.showView(btPlay);
                                    TextView btClose = trimBinding.btClose;
                                    Intrinsics.checkNotNullExpressionValue(btClose, "btClose");
                                    StorageUtils.showView(btClose);
                                    TextView btEdit = trimBinding.btEdit;
                                    Intrinsics.checkNotNullExpressionValue(btEdit, "btEdit");
                                    StorageUtils.showView(btEdit);
                                    ActivityTrimBinding activityTrimBinding5 = activity.binding;
                                    if (activityTrimBinding5 != null) {
                                        MyMarkerView markerStart = (MyMarkerView) activityTrimBinding5.markerStart;
                                        Intrinsics.checkNotNullExpressionValue(markerStart, "markerStart");
                                        markerStart.setVisibility(View.INVISIBLE);
                                        ActivityTrimBinding activityTrimBinding6 = activity.binding;
                                        if (activityTrimBinding6 != null) {
                                            MyMarkerView markerEnd = (MyMarkerView) activityTrimBinding6.markerEnd;
                                            Intrinsics.checkNotNullExpressionValue(markerEnd, "markerEnd");
                                            markerEnd.setVisibility(View.INVISIBLE);
                                            TextView txtStartPosition = (TextView) trimBinding.txtStartPosition;
                                            Intrinsics.checkNotNullExpressionValue(txtStartPosition, "txtStartPosition");
                                            txtStartPosition.setVisibility(View.INVISIBLE);
                                            TextView txtEndPosition = (TextView) trimBinding.txtEndPosition;
                                            Intrinsics.checkNotNullExpressionValue(txtEndPosition, "txtEndPosition");
                                            txtEndPosition.setVisibility(View.INVISIBLE);
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("bannerManager");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 7:
                int i3 = TrimActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(trimBinding, "$this_apply");
                // The label is flipped based on isPlaying before the state changes. It shows Stop
                // when this click is about to start playback and Play when it pauses.
                if (!activity.isPlaying) {
                    ((TextView) trimBinding.btPlay).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_stop_vector, 0, 0);
                    ((TextView) trimBinding.btPlay).setText("Stop");
                } else {
                    ((TextView) trimBinding.btPlay).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow, 0, 0);
                    ((TextView) trimBinding.btPlay).setText("Play");
                }
                // Read before taking the lock. The branch below compares it with startPosition as
                // read inside the lock.
                int startPos = activity.startPosition;
                // Locks on the activity so the play/pause decision and the player setup happen as
                // one step against other code synchronizing on it.
                synchronized (activity) {
                    if (activity.isPlaying) {
                        activity.pausePlayback();
                    } else if (activity.audioPlayer != null) {
                        try {
                            ActivityTrimBinding activityTrimBinding7 = activity.binding;
                            if (activityTrimBinding7 != null) {
                                // startMs and playEndMs hold milliseconds from
                                // pixelsToMillisecs.
                                int startMs = ((MyWaveformView) activityTrimBinding7.audioWaveForm).pixelsToMillisecs(startPos);
                                int playEndMs = activity.startPosition;
                                // Play end in ms: startPosition if it has moved past startPos, the
                                // end of the file (maxScrollPosition) if startPos lies past
                                // endPosition, and endPosition otherwise. Example: start 100 px
                                // and end 400 px give the millisecond value of pixel 400.
                                if (startPos < playEndMs) {
                                    ActivityTrimBinding activityTrimBinding8 = activity.binding;
                                    if (activityTrimBinding8 != null) {
                                        playEndMs = ((MyWaveformView) activityTrimBinding8.audioWaveForm).pixelsToMillisecs(playEndMs);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    int endPosition = activity.endPosition;
                                    if (startPos > endPosition) {
                                        ActivityTrimBinding activityTrimBinding9 = activity.binding;
                                        if (activityTrimBinding9 != null) {
                                            playEndMs = ((MyWaveformView) activityTrimBinding9.audioWaveForm).pixelsToMillisecs(activity.maxScrollPosition);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        ActivityTrimBinding activityTrimBinding10 = activity.binding;
                                        if (activityTrimBinding10 != null) {
                                            playEndMs = ((MyWaveformView) activityTrimBinding10.audioWaveForm).pixelsToMillisecs(endPosition);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    }
                                }
                                activity.playEndMs = playEndMs;
                                AudioPlayer audioPlayer = activity.audioPlayer;
                                Intrinsics.checkNotNull(audioPlayer);
                                // Attached before the player starts, so it is in place from the
                                // first played sample.
                                audioPlayer.completionCallback = new ActivityHolder(activity);
                                activity.isPlaying = true;
                                AudioPlayer audioPlayer2 = activity.audioPlayer;
                                Intrinsics.checkNotNull(audioPlayer2);
                                audioPlayer2.seekTo(startMs);
                                AudioPlayer audioPlayer3 = activity.audioPlayer;
                                Intrinsics.checkNotNull(audioPlayer3);
                                // A player that is already running is only repositioned. Otherwise
                                // the track is flushed to drop queued audio from the old position,
                                // then started and fed by a new PlaybackThread.
                                if (!audioPlayer3.isPlaying()) {
                                    audioPlayer3.running = true;
                                    AudioTrack pcmTrack = audioPlayer3.track;
                                    pcmTrack.flush();
                                    pcmTrack.play();
                                    PlaybackThread thread = new PlaybackThread(audioPlayer3);
                                    audioPlayer3.playbackThread = thread;
                                    thread.start();
                                }
                                activity.updateViews();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } catch (Exception e) {
                            // Any exception from seeking or starting is printed and swallowed, and
                            // the click returns normally.
                            e.printStackTrace();
                        }
                    }
                }
                return;
            default:
                int i4 = TrimActivity.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(trimBinding, "$this_apply");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Entering edit mode: edit and close go INVISIBLE, while zoom, playback, done,
                // cancel, the markers and the position labels are shown.
                TextView btEdit = trimBinding.btEdit;
                Intrinsics.checkNotNullExpressionValue(btEdit, "btEdit");
                btEdit.setVisibility(View.INVISIBLE);
                TextView btClose = trimBinding.btClose;
                Intrinsics.checkNotNullExpressionValue(btClose, "btClose");
                btClose.setVisibility(View.INVISIBLE);
                TextView btZoomOut = trimBinding.btZoomOut;
                Intrinsics.checkNotNullExpressionValue(btZoomOut, "btZoomOut");
                StorageUtils.showView(btZoomOut);
                TextView btZoomIn = trimBinding.btZoomIn;
                Intrinsics.checkNotNullExpressionValue(btZoomIn, "btZoomIn");
                StorageUtils.showView(btZoomIn);
                TextView btPlay = (TextView) trimBinding.btPlay;
                Intrinsics.checkNotNullExpressionValue(btPlay, "btPlay");
                StorageUtils.showView(btPlay);
                TextView btFastForward = (TextView) trimBinding.btFastForward;
                Intrinsics.checkNotNullExpressionValue(btFastForward, "btFastForward");
                StorageUtils.showView(btFastForward);
                TextView btRewind = (TextView) trimBinding.btRewind;
                Intrinsics.checkNotNullExpressionValue(btRewind, "btRewind");
                StorageUtils.showView(btRewind);
                TextView btDone = trimBinding.btDone;
                Intrinsics.checkNotNullExpressionValue(btDone, "btDone");
                StorageUtils.showView(btDone);
                TextView btCancel = trimBinding.btCancel;
                Intrinsics.checkNotNullExpressionValue(btCancel, "btCancel");
                StorageUtils.showView(btCancel);
                ActivityTrimBinding activityTrimBinding11 = activity.binding;
                if (activityTrimBinding11 != null) {
                    MyMarkerView markerStart = (MyMarkerView) activityTrimBinding11.markerStart;
                    Intrinsics.checkNotNullExpressionValue(markerStart, "markerStart");
                    StorageUtils.showView(markerStart);
                    ActivityTrimBinding activityTrimBinding12 = activity.binding;
                    if (activityTrimBinding12 != null) {
                        MyMarkerView markerEnd = (MyMarkerView) activityTrimBinding12.markerEnd;
                        Intrinsics.checkNotNullExpressionValue(markerEnd, "markerEnd");
                        StorageUtils.showView(markerEnd);
                        TextView txtStartPosition = (TextView) trimBinding.txtStartPosition;
                        Intrinsics.checkNotNullExpressionValue(txtStartPosition, "txtStartPosition");
                        StorageUtils.showView(txtStartPosition);
                        TextView txtEndPosition = (TextView) trimBinding.txtEndPosition;
                        Intrinsics.checkNotNullExpressionValue(txtEndPosition, "txtEndPosition");
                        StorageUtils.showView(txtEndPosition);
                        // Only the label returns to Play; playback itself is not paused here.
                        if (activity.isPlaying) {
                            btPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow, 0, 0);
                            btPlay.setText("Play");
                        }
                        // The current requested orientation is saved in savedOrientation before
                        // 14, the platform's locked-orientation value, overwrites it. This keeps
                        // the screen in its present rotation while editing.
                        activity.savedOrientation = activity.getRequestedOrientation();
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
        }
    }
}
