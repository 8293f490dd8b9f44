/*
 * Runs one piece of trim screen work, chosen by mode. Mode 0 redraws. Modes 1 and 2 set the shown
 * flag for the start or end marker and make that marker fully opaque. Any other value loads the
 * waveform from the activity's waveformHelper and resets scrolling and selection. Each branch
 * reads activity.binding afresh and throws UninitializedPropertyAccessException if it is null. The
 * load branch takes its final selection from the waveform's maximum position and ends with
 * updateViews, so the views follow the new positions.
 */
package app.ui.actions;

import android.view.View;

import com.qualedex.screen.internal.audio.recorder.TrimActivity;
import com.qualedex.screen.internal.audio.recorder.audioview.MyWaveformView;
import databinding.ActivityTrimBinding;
import audio.trim.WaveformHelper;
import kotlin.jvm.internal.Intrinsics;

public final class TrimUpdateRunnable implements Runnable {
    /**
     * 0, 1 and 2 have their own branches; every other value runs the waveform load.
     */
    public final int mode;
    public final TrimActivity activity;

    public TrimUpdateRunnable(TrimActivity trimActivity, int mode) {
        this.mode = mode;
        this.activity = trimActivity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        TrimActivity trimActivity = this.activity;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(trimActivity, "this$0");
                trimActivity.updateViews();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(trimActivity, "this$0");
                // The flag is set before the alpha changes, so it is true even if the binding
                // check below throws.
                trimActivity.isStartMarkerShown = true;
                ActivityTrimBinding startMarkerBinding = trimActivity.binding;
                if (startMarkerBinding != null) {
                    // Both the start marker and its position label become opaque; the end branch
                    // below changes only the marker.
                    startMarkerBinding.markerStart.setAlpha(1.0f);
                    ActivityTrimBinding startLabelBinding = trimActivity.binding;
                    if (startLabelBinding != null) {
                        startLabelBinding.txtStartPosition.setAlpha(1.0f);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 2:
                Intrinsics.checkNotNullParameter(trimActivity, "this$0");
                // Only the end marker's alpha changes; no label is touched in this branch.
                trimActivity.isEndMarkerShown = true;
                ActivityTrimBinding endMarkerBinding = trimActivity.binding;
                if (endMarkerBinding != null) {
                    endMarkerBinding.markerEnd.setAlpha(1.0f);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(trimActivity, "this$0");
                ActivityTrimBinding hideBinding = trimActivity.binding;
                if (hideBinding != null) {
                    // The view is hidden and then shown again around setAudioFile, all within this
                    // one run.
                    hideBinding.audioWaveForm.setVisibility(View.INVISIBLE);
                    WaveformHelper waveformHelper = trimActivity.waveformHelper;
                    // waveformHelper must already be set, or checkNotNull throws.
                    Intrinsics.checkNotNull(waveformHelper);
                    ActivityTrimBinding waveformBinding = trimActivity.binding;
                    if (waveformBinding != null) {
                        MyWaveformView waveformView = waveformBinding.audioWaveForm;
                        waveformView.setVisibility(View.VISIBLE);
                        waveformView.setAudioFile(waveformHelper);
                        float density = trimActivity.density;
                        // Drop cached heights and rescale the label text to the screen density
                        waveformView.cachedHeights = null;
                        waveformView.timecodePaint.setTextSize((int) (12 * density));
                        waveformView.invalidate();
                        trimActivity.maxScrollPosition = waveformView.maxPos();
                        // Drag, fling and pending seek state are reset, pending values to -1, and
                        // both scroll positions go back to 0 for the new waveform.
                        trimActivity.pendingTicks = -1;
                        trimActivity.pendingSeekPosition = -1;
                        trimActivity.isDragging = false;
                        trimActivity.scrollPosition = 0;
                        trimActivity.targetScrollPosition = 0;
                        trimActivity.flingVelocity = 0;
                        ActivityTrimBinding startBinding = trimActivity.binding;
                        if (startBinding != null) {
                            // The first pass sets the range to 0 through 15 seconds and clamps the
                            // end to maxScrollPosition. If 15 s came to 1500 pixels and the
                            // maximum were 900, the end would become 900.
                            trimActivity.startPosition = startBinding.audioWaveForm.secondsToPixels(0.0d);
                            ActivityTrimBinding endBinding = trimActivity.binding;
                            if (endBinding != null) {
                                trimActivity.endPosition = endBinding.audioWaveForm.secondsToPixels(15.0d);
                                int maxPosition = trimActivity.maxScrollPosition;
                                if (trimActivity.endPosition > maxPosition) {
                                    trimActivity.endPosition = maxPosition;
                                }
                                // Both ends are then set again. The start goes to 0 seconds, and
                                // the end to maxScrollPosition passed through pixelsToSeconds and
                                // back, so the clamped 15-second end above does not survive.
                                trimActivity.startPosition = waveformView.secondsToPixels(0.0d);
                                trimActivity.endPosition = waveformView.secondsToPixels(waveformView.pixelsToSeconds(trimActivity.maxScrollPosition));
                                if (waveformView.initialized) {
                                    waveformView.pixelsToSeconds(trimActivity.maxScrollPosition);
                                }
                                // Redraws with the new positions.
                                trimActivity.updateViews();
                                return;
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
        }
    }
}
