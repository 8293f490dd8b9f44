/*
 * Turns horizontal pinch gestures on the waveform view into stepwise zoom. onScaleBegin records
 * the starting span on the view. onScale zooms in one step when the span has grown by more than 40
 * pixels since the last step, and out one step when it has shrunk by more than 40. Each step
 * resets the reference span, so every further 40-pixel change takes one more step. After each step
 * the TrimActivity, which the view's holder must be, copies the waveform's start, end, maximum
 * scroll and offset into its own fields and refreshes its views.
 */
package audio.trim;

import android.view.ScaleGestureDetector;

import databinding.ActivityTrimBinding;

import com.qualedex.screen.internal.audio.recorder.TrimActivity;
import com.qualedex.screen.internal.audio.recorder.audioview.MyWaveformView;

import kotlin.jvm.internal.Intrinsics;

public final class WaveformScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final MyWaveformView waveView;

    public WaveformScaleListener(MyWaveformView view) {
        this.waveView = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        WaveformListener holder;
        Intrinsics.checkNotNullParameter(detector, "d");
        // Only the horizontal span counts, taken as an absolute pixel distance.
        float currentSpanX = Math.abs(detector.getCurrentSpanX());
        MyWaveformView view = this.waveView;
        // Example: previousSpan 200 and a current span of 250 differ by 50, which is more than 40,
        // so the view zooms in and the reference becomes 250.
        if (currentSpanX - view.previousSpan > 40.0f) {
            holder = view.holder;
            Intrinsics.checkNotNull(holder);
            // If the holder is not a TrimActivity, this cast throws.
            TrimActivity activity = (TrimActivity) holder;

            // Zoom in the waveform once
            ActivityTrimBinding binding = activity.binding;
            // A binding that was never set raises the uninitialized-property exception instead of
            // a NullPointerException.
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            MyWaveformView waveform = (MyWaveformView) binding.audioWaveForm;
            waveform.zoomIn();

            // Update position-related values
            binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // These values are read back after zoomIn so the activity's fields match the new zoom
            // level before updateViews uses them.
            activity.startPosition = binding.audioWaveForm.getStart();

            binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activity.endPosition = binding.audioWaveForm.getEnd();

            binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activity.maxScrollPosition = binding.audioWaveForm.maxPos();

            binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            int offset = binding.audioWaveForm.getOffset();
            // Target and current scroll get the same offset, leaving no gap between them after the
            // zoom.
            activity.targetScrollPosition = offset;
            activity.scrollPosition = offset;

            // Sync up views
            activity.updateViews();

            // This resets the reference span, so the zoom-out test below sees a difference of 0
            // and cannot fire in the same call.
            view.previousSpan = currentSpanX;
        }

        // Zoom out if the span shrank enough
        if (currentSpanX - view.previousSpan < -40.0f) {
            holder = view.holder;
            Intrinsics.checkNotNull(holder);
            TrimActivity activity = (TrimActivity) holder;

            // Zoom out once
            ActivityTrimBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            MyWaveformView waveform = (MyWaveformView) binding.audioWaveForm;
            waveform.zoomOut();

            // Refresh position-related values
            binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activity.startPosition = binding.audioWaveForm.getStart();

            binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activity.endPosition = binding.audioWaveForm.getEnd();

            binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activity.maxScrollPosition = binding.audioWaveForm.maxPos();

            binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            int offset = binding.audioWaveForm.getOffset();
            activity.targetScrollPosition = offset;
            activity.scrollPosition = offset;

            // Update UI
            activity.updateViews();

            view.previousSpan = currentSpanX;
        }

        // Returning true marks the event as handled for the detector.
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        Intrinsics.checkNotNullParameter(detector, "d");
        float currentSpanX = Math.abs(detector.getCurrentSpanX());
        // Sets the baseline so the first onScale measures change from where the fingers began.
        this.waveView.previousSpan = currentSpanX;
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        // Nothing is reset here. previousSpan keeps its value until the next gesture's
        // onScaleBegin replaces it.
        Intrinsics.checkNotNullParameter(detector, "d");
    }
}
