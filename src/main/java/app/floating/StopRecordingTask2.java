package app.floating;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

public final class StopRecordingTask2 extends t9.g_2 implements x9.p_2 {
    public final InternalService service;

    public StopRecordingTask2(InternalService service, r9.e_2 continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final r9.e_2 a(Object value, r9.e_2 continuation) {
        // A new instance per continuation, bound to the same service.
        return new StopRecordingTask2(this.service, continuation);
    }

    @Override
    public final Object f(Object scope, Object completion) {
        // Builds a fresh task for this completion and runs its body at once, returning unit.
        StopRecordingTask2 task = (StopRecordingTask2) a((ha.x_2) scope, (r9.e_2) completion);
        o9.h_2 unit = o9.h_2.a;
        task.m(unit);
        return unit;
    }

    @Override
    public final Object m(Object result) {
        z5.a_2.O(result);
        int i = InternalService.flag;
        // The task's only work is releasing the service's projection.
        this.service.releaseProjection();
        return o9.h_2.a;
    }
}
