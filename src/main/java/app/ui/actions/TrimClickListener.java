package app.ui.actions;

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

import java.util.ArrayList;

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
        TrimActivity activity2 = this.activity;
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
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Intrinsics.checkNotNullParameter(trimBinding, "$this_apply");
                // Playback is stopped before the range is read and saving starts.
                if (activity2.isPlaying) {
                    activity2.pausePlayback();
                }
                ActivityTrimBinding activityTrimBinding2 = activity2.binding;
                if (activityTrimBinding2 != null) {
                    MyWaveformView myWaveformView = (MyWaveformView) activityTrimBinding2.audioWaveForm;
                    // Marker positions are converted from pixels to seconds before they become
                    // frame indices.
                    double d = myWaveformView.pixelsToSeconds(activity2.startPosition);
                    ActivityTrimBinding activityTrimBinding3 = activity2.binding;
                    if (activityTrimBinding3 != null) {
                        MyWaveformView myWaveformView2 = (MyWaveformView) activityTrimBinding3.audioWaveForm;
                        double d2 = myWaveformView2.pixelsToSeconds(activity2.endPosition);
                        ActivityTrimBinding activityTrimBinding4 = activity2.binding;
                        if (activityTrimBinding4 != null) {
                            MyWaveformView myWaveformView3 = (MyWaveformView) activityTrimBinding4.audioWaveForm;
                            // Frame index = seconds × sampleRate ÷ samplesPerFrame, plus 0.5, then
                            // truncated. This rounds to nearest for non-negative values. Example:
                            // 2.0 s at 44100 Hz with 1024 samples per frame gives 88200 ÷ 1024 =
                            // 86.13; adding 0.5 gives 86.63, which becomes 86.
                            int startFrame = (int) (((d * 1.0d) * ((double) myWaveformView3.sampleRate)) / ((double) myWaveformView3.samplesPerFrame) + 0.5d);
                            if (activityTrimBinding4 != null) {
                                // The end is pulled back 40 ms before conversion. Example: 10.0 s
                                // becomes 9.96 s, and 9.96 × 44100 ÷ 1024 = 428.94; adding 0.5
                                // gives 429.
                                int endFrame = (int) ((((d2 - 0.04d) * 1.0d) * ((double) myWaveformView3.sampleRate)) / ((double) myWaveformView3.samplesPerFrame) + 0.5d);
                                View inflate = LayoutInflater.from(activity2).inflate(R.layout.dialog_loading, null);
                                LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) inflate.findViewById(R.id.progress_indicator);
                                TextView textView = (TextView) inflate.findViewById(R.id.tv_progress_percentage);
                                ((TextView) inflate.findViewById(R.id.tv_loading)).setText(activity2.getString(R.string.saving));
                                // The loading dialog carries the saving label, a progress bar and
                                // a percentage text. All of these are handed to the save thread.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                                builder.setView(inflate);
                                AlertDialog dialog = builder.create();
                                // Neither back nor an outside touch can dismiss the dialog while
                                // the save runs.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                AdManager adManager = activity2.bannerAdManager;
                                if (adManager != null) {
                                    // bannerManager must be initialized. Ads are paused before the
                                    // save thread starts.
                                    adManager.pauseAds();
                                    // The thread receives the frame range, the progress views and
                                    // the dialog.
                                    TrimSaveThread trimSaveThread = new TrimSaveThread(activity2, activity2, startFrame, endFrame, linearProgressIndicator, textView, dialog);
                                    trimSaveThread.start();
                                    View btCancel = trimBinding.btCancel;
                                    Intrinsics.checkNotNullExpressionValue(btCancel, "btCancel");
                                    ArrayList knownSdCardPaths = StorageUtils.knownSdCardPaths;
                                    // While saving, the editing controls and markers go INVISIBLE
                                    // (4), which keeps their layout space, and the playback and
                                    // edit controls are shown.
                                    btCancel.setVisibility(4);
                                    View btDone = trimBinding.btDone;
                                    Intrinsics.checkNotNullExpressionValue(btDone, "btDone");
                                    btDone.setVisibility(4);
                                    View btZoomIn = trimBinding.btZoomIn;
                                    Intrinsics.checkNotNullExpressionValue(btZoomIn, "btZoomIn");
                                    btZoomIn.setVisibility(4);
                                    View btZoomOut = trimBinding.btZoomOut;
                                    Intrinsics.checkNotNullExpressionValue(btZoomOut, "btZoomOut");
                                    btZoomOut.setVisibility(4);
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
                                    ActivityTrimBinding activityTrimBinding5 = activity2.binding;
                                    if (activityTrimBinding5 != null) {
                                        MyMarkerView markerStart = (MyMarkerView) activityTrimBinding5.markerStart;
                                        Intrinsics.checkNotNullExpressionValue(markerStart, "markerStart");
                                        markerStart.setVisibility(4);
                                        ActivityTrimBinding activityTrimBinding6 = activity2.binding;
                                        if (activityTrimBinding6 != null) {
                                            MyMarkerView markerEnd = (MyMarkerView) activityTrimBinding6.markerEnd;
                                            Intrinsics.checkNotNullExpressionValue(markerEnd, "markerEnd");
                                            markerEnd.setVisibility(4);
                                            TextView txtStartPosition = (TextView) trimBinding.txtStartPosition;
                                            Intrinsics.checkNotNullExpressionValue(txtStartPosition, "txtStartPosition");
                                            txtStartPosition.setVisibility(4);
                                            TextView txtEndPosition = (TextView) trimBinding.txtEndPosition;
                                            Intrinsics.checkNotNullExpressionValue(txtEndPosition, "txtEndPosition");
                                            txtEndPosition.setVisibility(4);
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
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Intrinsics.checkNotNullParameter(trimBinding, "$this_apply");
                // The label is flipped based on isPlaying before the state changes. It shows Stop
                // when this click is about to start playback and Play when it pauses.
                if (!activity2.isPlaying) {
                    ((TextView) trimBinding.btPlay).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_stop_vector, 0, 0);
                    ((TextView) trimBinding.btPlay).setText("Stop");
                } else {
                    ((TextView) trimBinding.btPlay).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow, 0, 0);
                    ((TextView) trimBinding.btPlay).setText("Play");
                }
                // Read before taking the lock. The branch below compares it with startPosition as
                // read inside the lock.
                int startPos = activity2.startPosition;
                // Locks on the activity so the play/pause decision and the player setup happen as
                // one step against other code synchronizing on it.
                synchronized (activity2) {
                    if (activity2.isPlaying) {
                        activity2.pausePlayback();
                    } else if (activity2.audioPlayer != null) {
                        try {
                            ActivityTrimBinding activityTrimBinding7 = activity2.binding;
                            if (activityTrimBinding7 != null) {
                                // startFrame2 and seekFrame hold milliseconds from
                                // pixelsToMillisecs.
                                int startFrame2 = ((MyWaveformView) activityTrimBinding7.audioWaveForm).pixelsToMillisecs(startPos);
                                int seekFrame = activity2.startPosition;
                                // Play end in ms: startPosition if it has moved past startPos, the
                                // end of the file (maxScrollPosition) if startPos lies past
                                // endPosition, and endPosition otherwise. Example: start 100 px
                                // and end 400 px give the millisecond value of pixel 400.
                                if (startPos < seekFrame) {
                                    ActivityTrimBinding activityTrimBinding8 = activity2.binding;
                                    if (activityTrimBinding8 != null) {
                                        seekFrame = ((MyWaveformView) activityTrimBinding8.audioWaveForm).pixelsToMillisecs(seekFrame);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    int seekFrame2 = activity2.endPosition;
                                    if (startPos > seekFrame2) {
                                        ActivityTrimBinding activityTrimBinding9 = activity2.binding;
                                        if (activityTrimBinding9 != null) {
                                            seekFrame = ((MyWaveformView) activityTrimBinding9.audioWaveForm).pixelsToMillisecs(activity2.maxScrollPosition);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        ActivityTrimBinding activityTrimBinding10 = activity2.binding;
                                        if (activityTrimBinding10 != null) {
                                            seekFrame = ((MyWaveformView) activityTrimBinding10.audioWaveForm).pixelsToMillisecs(seekFrame2);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    }
                                }
                                activity2.playEndMs = seekFrame;
                                AudioPlayer audioPlayer = activity2.audioPlayer;
                                Intrinsics.checkNotNull(audioPlayer);
                                // Attached before the player starts, so it is in place from the
                                // first played sample.
                                audioPlayer.completionCallback = new ActivityHolder(activity2);
                                activity2.isPlaying = true;
                                AudioPlayer audioPlayer2 = activity2.audioPlayer;
                                Intrinsics.checkNotNull(audioPlayer2);
                                audioPlayer2.seekTo(startFrame2);
                                AudioPlayer audioPlayer3 = activity2.audioPlayer;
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
                                activity2.updateViews();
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
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // Entering edit mode: edit and close go INVISIBLE, while zoom, playback, done,
                // cancel, the markers and the position labels are shown.
                TextView btEdit2 = trimBinding.btEdit;
                Intrinsics.checkNotNullExpressionValue(btEdit2, "btEdit");
                ArrayList knownSdCardPaths2 = StorageUtils.knownSdCardPaths;
                btEdit2.setVisibility(4);
                TextView btClose = trimBinding.btClose;
                Intrinsics.checkNotNullExpressionValue(btClose, "btClose");
                btClose.setVisibility(4);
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
                ActivityTrimBinding activityTrimBinding11 = activity2.binding;
                if (activityTrimBinding11 != null) {
                    MyMarkerView markerStart = (MyMarkerView) activityTrimBinding11.markerStart;
                    Intrinsics.checkNotNullExpressionValue(markerStart, "markerStart");
                    StorageUtils.showView(markerStart);
                    ActivityTrimBinding activityTrimBinding12 = activity2.binding;
                    if (activityTrimBinding12 != null) {
                        MyMarkerView markerEnd2 = (MyMarkerView) activityTrimBinding12.markerEnd;
                        Intrinsics.checkNotNullExpressionValue(markerEnd2, "markerEnd");
                        StorageUtils.showView(markerEnd2);
                        TextView txtStartPosition2 = (TextView) trimBinding.txtStartPosition;
                        Intrinsics.checkNotNullExpressionValue(txtStartPosition2, "txtStartPosition");
                        StorageUtils.showView(txtStartPosition2);
                        TextView txtEndPosition2 = (TextView) trimBinding.txtEndPosition;
                        Intrinsics.checkNotNullExpressionValue(txtEndPosition2, "txtEndPosition");
                        StorageUtils.showView(txtEndPosition2);
                        // Only the label returns to Play; playback itself is not paused here.
                        if (activity2.isPlaying) {
                            btPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow, 0, 0);
                            btPlay.setText("Play");
                        }
                        // The current requested orientation is saved in savedOrientation before
                        // 14, the platform's locked-orientation value, overwrites it. This keeps
                        // the screen in its present rotation while editing.
                        activity2.savedOrientation = activity2.getRequestedOrientation();
                        activity2.setRequestedOrientation(14);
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
