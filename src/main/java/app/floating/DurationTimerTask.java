/*
 * A timer task that advances the service's elapsed-time counter by one on each run, unless the
 * service is paused. After counting, it posts a FloatingViewUpdater of kind 5 to the service
 * handler and calls postRecordingInfo. How often it runs depends on how the Timer schedules it.
 */
package app.floating;

import android.os.Handler;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import java.util.TimerTask;

public final class DurationTimerTask extends TimerTask {
    public static final int DEFAULT_TYPE;
    public final InternalService service;

    static {
        DEFAULT_TYPE = 0;
    }

    public DurationTimerTask(InternalService internalService) {
        super();
        this.service = internalService;
    }

    @Override
    public final void run() {
        InternalService service = this.service;
        // While paused, the tick is dropped entirely, so the counter stops instead of catching up
        // later.
        if (service.paused) {
            return;
        }
        service.elapsedSeconds++;
        Handler handler = service.handler;
        // Without a handler only the counter and postRecordingInfo are updated.
        if (handler != null) {
            handler.post(new FloatingViewUpdater(service, 5));
        }
        service.postRecordingInfo();
    }
}
