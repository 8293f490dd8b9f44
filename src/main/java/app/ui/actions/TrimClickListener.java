/*
 * Handles the trim screen's buttons by reading and writing the TrimActivity's shared state. That
 * state includes its audioPlayer, the pixel positions startPosition, endPosition and
 * maxScrollPosition, the scroll positions, isPlaying and its binding. The seek and play branches
 * drive the AudioPlayer and then call updateViews to redraw, and the zoom branches let the
 * waveform view recompute its scale and copy the results back. Edit, save and close form a
 * sequence. Edit reveals the trimming controls and locks the orientation. Save converts the
 * selected pixels to frames and hands them to a TrimSaveThread behind a modal dialog. Close
 * releases the player and restores the saved orientation.
 */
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
    /**
     * Null when built through the constructor that takes only an activity and an int. The branches
     * that dereference it check it first and throw if it is null, while the seek, zoom and close
     * branches use activity.binding instead.
     */
    public final ActivityTrimBinding binding;
    /**
     * Its fields are read and written directly, so each click changes state that the activity and
     * its other listeners see.
     */
    public final TrimActivity activity;

    /**
     * This constructor always creates mode 8, the edit-mode handler.
     */
    public TrimClickListener(ActivityTrimBinding trimBinding, TrimActivity trimActivity) {
        // The mode is fixed here, so this listener always runs the default branch, whatever button
        // it is attached to.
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
        // binding stays null, so building mode 6, 7 or 8 with this constructor makes the click
        // throw at its first check.
        this.binding = null;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        TrimActivity activity = this.activity;
        // May be null; only mode 6, mode 7 and the default branch read it.
        ActivityTrimBinding trimBinding = this.binding;
        switch (mode) {
            case 0:
            {
                // Moves forward 5000 ms from the current position, with no upper clamp here: at
                // 12000 ms it seeks to 17000 ms. checkNotNull throws once a close branch has set
                // audioPlayer to null.
                AudioPlayer audioPlayer = activity.audioPlayer;
                Intrinsics.checkNotNull(audioPlayer);
                audioPlayer.seekTo(audioPlayer.getPositionMs() + 5000);
                activity.updateViews();
                return;
            }
            case 1:
            {
                AudioPlayer audioPlayer = activity.audioPlayer;
                Intrinsics.checkNotNull(audioPlayer);
                // Clamps at zero. At 8000 ms it seeks to 3000 ms, but 3200 ms would give -1800, so
                // it seeks to 0 instead.
                if (audioPlayer.getPositionMs() >= 5000) {
                    audioPlayer.seekTo(audioPlayer.getPositionMs() - 5000);
                } else {
                    audioPlayer.seekTo(0);
                }
                // Redraws so the views follow the new playback position.
                activity.updateViews();
                return;
            }
            case 2:
            {
                // zoomIn changes the waveform's scale, so the pixel positions held by the activity
                // are stale until they are copied back below. Each read of activity.binding is
                // checked on its own and throws UninitializedPropertyAccessException if it is
                // null.
                ActivityTrimBinding zoomBinding = activity.binding;
                if (zoomBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                zoomBinding.audioWaveForm.zoomIn();
                ActivityTrimBinding startBinding = activity.binding;
                if (startBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The start, end and maximum positions are taken from the waveform after the zoom
                // rather than rescaled here.
                activity.startPosition = startBinding.audioWaveForm.getStart();
                ActivityTrimBinding endBinding = activity.binding;
                if (endBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activity.endPosition = endBinding.audioWaveForm.getEnd();
                ActivityTrimBinding maxBinding = activity.binding;
                if (maxBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activity.maxScrollPosition = maxBinding.audioWaveForm.maxPos();
                ActivityTrimBinding offsetBinding = activity.binding;
                if (offsetBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                int offset = offsetBinding.audioWaveForm.getOffset();
                // Both the target and the current scroll position are set to the waveform's new
                // offset, so they agree when updateViews redraws.
                activity.targetScrollPosition = offset;
                activity.scrollPosition = offset;
                activity.updateViews();
                return;
            }
            case 3:
            {
                // Mirror of the zoom-in branch: only zoomOut differs, and the same four values are
                // copied back afterwards.
                ActivityTrimBinding zoomBinding = activity.binding;
                if (zoomBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                zoomBinding.audioWaveForm.zoomOut();
                ActivityTrimBinding startBinding = activity.binding;
                if (startBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activity.startPosition = startBinding.audioWaveForm.getStart();
                ActivityTrimBinding endBinding = activity.binding;
                if (endBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activity.endPosition = endBinding.audioWaveForm.getEnd();
                ActivityTrimBinding maxBinding = activity.binding;
                if (maxBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activity.maxScrollPosition = maxBinding.audioWaveForm.maxPos();
                ActivityTrimBinding offsetBinding = activity.binding;
                if (offsetBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                int offset = offsetBinding.audioWaveForm.getOffset();
                activity.targetScrollPosition = offset;
                activity.scrollPosition = offset;
                activity.updateViews();
                return;
            }
            case 4:
            {

                // Playback is paused before the player is stopped and its AudioTrack is released.
                if (activity.isPlaying) {
                    activity.pausePlayback();
                }
                // Any exception from stop or release is swallowed so the screen still closes. If
                // one is thrown, audioPlayer is not set to null, because that assignment sits
                // inside the same try.
                try {
                    AudioPlayer audioPlayer = activity.audioPlayer;
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                        audioPlayer.track.release();
                    }
                    // Cleared so later reads see no player. The play branch then skips starting,
                    // while the seek branches would throw.
                    activity.audioPlayer = null;
                } catch (Exception e) {
                }

                // These calls only request finalization and collection; the runtime decides
                // whether and when either one happens.
                System.runFinalization();
                Runtime runtime = Runtime.getRuntime();
                runtime.gc();
                System.gc();

                // Checked again after the release; pausePlayback runs only if isPlaying is still
                // true.
                if (activity.isPlaying) {
                    activity.pausePlayback();
                }

                // Restores the orientation that the edit branch saved before locking it, then
                // finishes the activity.
                activity.setRequestedOrientation(activity.savedOrientation);
                activity.finish();
                return;
            }
            case 5:
            {
                // Same close sequence as mode 4, without the second isPlaying check.
                if (activity.isPlaying) {
                    activity.pausePlayback();
                }
                try {
                    AudioPlayer audioPlayer = activity.audioPlayer;
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                        audioPlayer.track.release();
                    }
                    activity.audioPlayer = null;
                } catch (Exception e) {
                }
                System.runFinalization();
                Runtime runtime = Runtime.getRuntime();
                runtime.gc();
                System.gc();
                activity.setRequestedOrientation(activity.savedOrientation);
                activity.finish();
                return;
            }
            case 6:
                // Done: saves the selected range.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(trimBinding, "$this_apply");
                // Playback is paused first, before any positions are read or the dialog appears.
                if (activity.isPlaying) {
                    activity.pausePlayback();
                }
                // Each nested read of activity.binding has a matching throw below, in reverse
                // order, so a null at any level raises UninitializedPropertyAccessException.
                ActivityTrimBinding startBinding = activity.binding;
                if (startBinding != null) {
                    MyWaveformView startWaveform = (MyWaveformView) startBinding.audioWaveForm;
                    // startPosition and endPosition are pixel offsets on the waveform, so they are
                    // converted to seconds first.
                    double startSeconds = startWaveform.pixelsToSeconds(activity.startPosition);
                    ActivityTrimBinding endBinding = activity.binding;
                    if (endBinding != null) {
                        MyWaveformView endWaveform = (MyWaveformView) endBinding.audioWaveForm;
                        double endSeconds = endWaveform.pixelsToSeconds(activity.endPosition);
                        ActivityTrimBinding frameBinding = activity.binding;
                        if (frameBinding != null) {
                            MyWaveformView waveform = (MyWaveformView) frameBinding.audioWaveForm;
                            // Converts seconds to a frame index, rounding half up by adding 0.5
                            // before the int cast. With 2.0 s, sampleRate 44100 and
                            // samplesPerFrame 1024: 2.0 × 44100 / 1024 = 86.13, plus 0.5 gives
                            // 86.63, which casts to 86.
                            int startFrame = (int) (((startSeconds * 1.0d) * ((double) waveform.sampleRate)) / ((double) waveform.samplesPerFrame) + 0.5d);
                            if (frameBinding != null) {
                                // The end is pulled back by 0.04 s before the same conversion. For
                                // example, 10.0 s becomes 9.96 s, and 9.96 × 44100 / 1024 =
                                // 428.94, plus 0.5 gives 429.44, which casts to 429.
                                int endFrame = (int) ((((endSeconds - 0.04d) * 1.0d) * ((double) waveform.sampleRate)) / ((double) waveform.samplesPerFrame) + 0.5d);
                                // Builds a progress dialog with the saving label; its indicator
                                // and percentage view are handed to the save thread.
                                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
                                LinearProgressIndicator progressIndicator = (LinearProgressIndicator) dialogView.findViewById(R.id.progress_indicator);
                                TextView progressPercentage = (TextView) dialogView.findViewById(R.id.tv_progress_percentage);
                                ((TextView) dialogView.findViewById(R.id.tv_loading)).setText(activity.getString(R.string.saving));
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setView(dialogView);
                                AlertDialog dialog = builder.create();
                                // Neither the back button nor a touch outside closes it; the
                                // dialog itself is also passed to the save thread.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                // A null bannerAdManager throws
                                // UninitializedPropertyAccessException under the name
                                // bannerManager. By then the dialog is already on screen and no
                                // save has started.
                                AdManager adManager = activity.bannerAdManager;
                                if (adManager != null) {
                                    // Ads are paused before the save thread starts.
                                    adManager.pauseAds();
                                    // The thread receives the activity twice, the two frame
                                    // indexes, the progress views and the dialog. It starts before
                                    // any of the button changes below.
                                    TrimSaveThread trimSaveThread = new TrimSaveThread(activity, activity, startFrame, endFrame, progressIndicator, progressPercentage, dialog);
                                    trimSaveThread.start();
                                    // Returns the screen to its viewing layout: cancel, done and
                                    // both zoom buttons become invisible, while seek, play, close
                                    // and edit are shown. This undoes the default branch.
                                    View btCancel = trimBinding.btCancel;
                                    Intrinsics.checkNotNullExpressionValue(btCancel, "btCancel");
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
                                    // Markers and their position labels are hidden last, so a null
                                    // binding here throws after the save has already started.
                                    ActivityTrimBinding markerStartBinding = activity.binding;
                                    if (markerStartBinding != null) {
                                        MyMarkerView markerStart = (MyMarkerView) markerStartBinding.markerStart;
                                        Intrinsics.checkNotNullExpressionValue(markerStart, "markerStart");
                                        markerStart.setVisibility(View.INVISIBLE);
                                        ActivityTrimBinding markerEndBinding = activity.binding;
                                        if (markerEndBinding != null) {
                                            MyMarkerView markerEnd = (MyMarkerView) markerEndBinding.markerEnd;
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
                // Reached only when activity.binding was null at the first read.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 7:
                // Play: starts or pauses playback of the selected range.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(trimBinding, "$this_apply");
                // The label shows the next action: starting playback shows Stop, and pausing shows
                // Play. It changes before the lock and before audioPlayer is checked.
                if (!activity.isPlaying) {
                    trimBinding.btPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_stop_vector, 0, 0);
                    trimBinding.btPlay.setText("Stop");
                } else {
                    trimBinding.btPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow, 0, 0);
                    trimBinding.btPlay.setText("Play");
                }
                // Read outside the lock; the end choice below compares it with values read inside.
                int startPos = activity.startPosition;
                // Holding the activity's monitor keeps this check-and-start sequence from
                // interleaving with any other block synchronized on the same activity.
                synchronized (activity) {
                    if (activity.isPlaying) {
                        activity.pausePlayback();
                    } else if (activity.audioPlayer != null) {
                        try {
                            ActivityTrimBinding startMsBinding = activity.binding;
                            if (startMsBinding != null) {
                                // startMs and playEndMs hold milliseconds from
                                // pixelsToMillisecs.
                                int startMs = startMsBinding.audioWaveForm.pixelsToMillisecs(startPos);
                                // Until it is converted, playEndMs holds startPosition in pixels.
                                // If startPos is below that, the end is that position; if startPos
                                // is past endPosition, playback runs to maxScrollPosition;
                                // otherwise it ends at endPosition. With startPos 120 and
                                // endPosition 480, the last case applies and the end is the
                                // milliseconds for pixel 480.
                                int playEndMs = activity.startPosition;
                                if (startPos < playEndMs) {
                                    ActivityTrimBinding endMsBinding = activity.binding;
                                    if (endMsBinding != null) {
                                        playEndMs = endMsBinding.audioWaveForm.pixelsToMillisecs(playEndMs);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    int endPosition = activity.endPosition;
                                    if (startPos > endPosition) {
                                        ActivityTrimBinding endMsBinding = activity.binding;
                                        if (endMsBinding != null) {
                                            // When the start lies beyond the end marker, the end
                                            // is taken from the waveform's maximum position
                                            // instead.
                                            playEndMs = endMsBinding.audioWaveForm.pixelsToMillisecs(activity.maxScrollPosition);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    } else {
                                        ActivityTrimBinding endMsBinding = activity.binding;
                                        if (endMsBinding != null) {
                                            playEndMs = endMsBinding.audioWaveForm.pixelsToMillisecs(endPosition);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    }
                                }
                                // Stored on the activity; this listener does not read it again.
                                activity.playEndMs = playEndMs;
                                AudioPlayer audioPlayer = activity.audioPlayer;
                                Intrinsics.checkNotNull(audioPlayer);
                                // Each start installs a fresh ActivityHolder wrapping the activity
                                // as the completion callback, before isPlaying is set.
                                audioPlayer.completionCallback = new ActivityHolder(activity);
                                activity.isPlaying = true;
                                AudioPlayer seekPlayer = activity.audioPlayer;
                                Intrinsics.checkNotNull(seekPlayer);
                                // Always seeks to the range start, so each press plays from the
                                // start marker rather than from where the last run stopped.
                                seekPlayer.seekTo(startMs);
                                AudioPlayer startPlayer = activity.audioPlayer;
                                Intrinsics.checkNotNull(startPlayer);
                                // The track is started only if the player is not already playing.
                                // Then running is set, queued audio is flushed, play is called,
                                // and a new PlaybackThread is stored in playbackThread before it
                                // starts.
                                if (!startPlayer.isPlaying()) {
                                    startPlayer.running = true;
                                    AudioTrack pcmTrack = startPlayer.track;
                                    pcmTrack.flush();
                                    pcmTrack.play();
                                    PlaybackThread thread = new PlaybackThread(startPlayer);
                                    startPlayer.playbackThread = thread;
                                    thread.start();
                                }
                                activity.updateViews();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            default:
                // Edit: shows the trimming controls.
                Intrinsics.checkNotNullParameter(trimBinding, "$this_apply");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Edit and close are hidden while zoom, play, seek, done and cancel are shown: the
                // reverse of what the save branch does.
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
                // Markers and labels are shown through activity.binding, which must be set, or the
                // click throws after the buttons have already changed.
                ActivityTrimBinding markerStartBinding = activity.binding;
                if (markerStartBinding != null) {
                    MyMarkerView markerStart = (MyMarkerView) markerStartBinding.markerStart;
                    Intrinsics.checkNotNullExpressionValue(markerStart, "markerStart");
                    StorageUtils.showView(markerStart);
                    ActivityTrimBinding markerEndBinding = activity.binding;
                    if (markerEndBinding != null) {
                        MyMarkerView markerEnd = (MyMarkerView) markerEndBinding.markerEnd;
                        Intrinsics.checkNotNullExpressionValue(markerEnd, "markerEnd");
                        StorageUtils.showView(markerEnd);
                        TextView txtStartPosition = (TextView) trimBinding.txtStartPosition;
                        Intrinsics.checkNotNullExpressionValue(txtStartPosition, "txtStartPosition");
                        StorageUtils.showView(txtStartPosition);
                        TextView txtEndPosition = (TextView) trimBinding.txtEndPosition;
                        Intrinsics.checkNotNullExpressionValue(txtEndPosition, "txtEndPosition");
                        StorageUtils.showView(txtEndPosition);
                        // Only the label is reset to Play here; this branch does not pause
                        // playback itself.
                        if (activity.isPlaying) {
                            btPlay.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow, 0, 0);
                            btPlay.setText("Play");
                        }
                        // The current orientation request is saved first so the close branches can
                        // restore it; SCREEN_ORIENTATION_LOCKED then keeps the screen in its
                        // present rotation.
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
