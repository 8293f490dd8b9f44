/*
 * Drives a numeric countdown in the service's tvCountDown view before recording begins. With a
 * positive duration, each tick records an end time, shows the shared counter and then lowers it,
 * and queues message 1 on a CountDownHandler one second later. With a zero or negative duration,
 * it hides the view and starts recording. The tick path runs while holding this object's monitor.
 */
package app.floating;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.qualedex.screen.internal.audio.recorder.BufferActivity;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import app.storage.StorageUtils;
import app.timer.CountDownHandler;

public final class CountDownTimer {
    /**
     * Measured on the elapsedRealtime clock, so changes to the wall clock do not shift it.
     */
    public long endTimeMillis;
    public final InternalService service;
    /**
     * Shared with the caller, and updateCountText lowers it by one on each call.
     */
    public final Ref.IntRef countDownState;
    public final CountDownHandler handler;
    public final long durationMillis;
    public final long tickIntervalMillis;

    public CountDownTimer(InternalService service, Ref.IntRef countDownState, long durationMillis) {
        this.service = service;
        this.countDownState = countDownState;
        this.handler = new CountDownHandler(this);
        this.durationMillis = durationMillis;
        this.tickIntervalMillis = 1000L;
    }

    /**
     * Shows the value before lowering it: a counter at 3 displays "3" and is left at 2. It throws
     * UninitializedPropertyAccessException if the service has not yet set tvCountDown.
     */
    public final void updateCountText() {
        TextView textView = this.service.tvCountDown;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCountDown");
            throw null;
        }
        Ref.IntRef countDownState = this.countDownState;
        textView.setText(String.valueOf(countDownState.element));
        countDownState.element--;
    }

    public final void start() {
        tick();
    }

    public final void tick() {
        synchronized (this) {
            // A duration of zero or less skips the countdown entirely and goes straight to
            // starting the recording.
            if (this.durationMillis <= 0) {
                InternalService service = this.service;
                View view = service.tvCountDown;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvCountDown");
                    throw null;
                }
                view.setVisibility(View.INVISIBLE);
                // From API 30 on, recording starts through BufferActivity, launched as a new task
                // with no history; older versions call startRecording directly.
                if (StorageUtils.isApi30OrLater()) {
                    Intent intent = new Intent(service, BufferActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    service.startActivity(intent);
                } else {
                    service.startRecording();
                }
            } else {
                this.endTimeMillis = SystemClock.elapsedRealtime() + this.durationMillis;
                updateCountText();
                Handler handler = this.handler;
                // Message 1 fires after tickIntervalMillis (1000 ms).
                handler.sendMessageDelayed(handler.obtainMessage(1), this.tickIntervalMillis);
            }
        }
    }
}
