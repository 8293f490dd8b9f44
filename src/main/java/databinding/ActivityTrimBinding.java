/*
 * Gives code typed access to the trim screen's views through final fields, so each view is fixed
 * for the binding's lifetime. The constructor only stores its arguments, with no null or type
 * checks, and builds nothing itself.
 */
package databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.qualedex.screen.internal.audio.recorder.audioview.MyMarkerView;
import com.qualedex.screen.internal.audio.recorder.audioview.MyWaveformView;

/**
 * View binding of layout activity_trim (the audio trim screen). TrimActivity looks the views up
 * and passes them in.
 */
public final class ActivityTrimBinding {
    public final ConstraintLayout root;
    public final RelativeLayout adView;
    public final MyWaveformView audioWaveForm;
    public final TextView btCancel;
    public final TextView btClose;
    public final TextView btDone;
    public final TextView btEdit;
    public final TextView btFastForward;
    public final TextView btPlay;
    public final TextView btRewind;
    public final TextView btZoomIn;
    public final TextView btZoomOut;
    /**
     * clControl, clDuration and root are all ConstraintLayout, so the compiler cannot tell them
     * apart in the constructor call.
     */
    public final ConstraintLayout clControl;
    public final ConstraintLayout clDuration;
    public final ContentLoadingProgressBar clpLoading;
    public final MyMarkerView markerEnd;
    public final MyMarkerView markerStart;
    public final RelativeLayout rlRl;
    public final TextView tvDrag;
    public final TextView tvDuration;
    public final TextView tvName;
    public final TextView txtEndPosition;
    public final TextView txtStartPosition;

    /**
     * After root, parameters run in alphabetical order of field name, so a new view goes in at its
     * alphabetical place and every caller's argument list must shift with it. Many neighbours
     * share a type, so swapping two compiles yet binds the wrong view; e.g. markerEnd comes before
     * markerStart and txtEndPosition before txtStartPosition because End sorts before Start.
     */
    public ActivityTrimBinding(ConstraintLayout root, RelativeLayout adView, MyWaveformView audioWaveForm,
            TextView btCancel, TextView btClose, TextView btDone, TextView btEdit, TextView btFastForward,
            TextView btPlay, TextView btRewind, TextView btZoomIn, TextView btZoomOut,
            ConstraintLayout clControl, ConstraintLayout clDuration, ContentLoadingProgressBar clpLoading,
            MyMarkerView markerEnd, MyMarkerView markerStart, RelativeLayout rlRl, TextView tvDrag,
            TextView tvDuration, TextView tvName, TextView txtEndPosition, TextView txtStartPosition) {
        this.root = root;
        this.adView = adView;
        this.audioWaveForm = audioWaveForm;
        this.btCancel = btCancel;
        this.btClose = btClose;
        this.btDone = btDone;
        this.btEdit = btEdit;
        this.btFastForward = btFastForward;
        this.btPlay = btPlay;
        this.btRewind = btRewind;
        this.btZoomIn = btZoomIn;
        this.btZoomOut = btZoomOut;
        this.clControl = clControl;
        this.clDuration = clDuration;
        this.clpLoading = clpLoading;
        this.markerEnd = markerEnd;
        this.markerStart = markerStart;
        this.rlRl = rlRl;
        this.tvDrag = tvDrag;
        this.tvDuration = tvDuration;
        this.tvName = tvName;
        this.txtEndPosition = txtEndPosition;
        this.txtStartPosition = txtStartPosition;
    }
}
