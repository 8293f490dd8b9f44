/*
 * Gives the release step the coroutine-lambda shape that BuildersKt.launch expects, calling the
 * service's releaseProjection once when it runs. create binds a new instance to the same service
 * and the given continuation, and invoke builds one of these and runs its body at once.
 */
package app.floating;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

public final class ReleaseProjectionTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InternalService service;

    public ReleaseProjectionTask(InternalService service, Continuation continuation) {
        // Arity 2 matches the (scope, continuation) pair that Function2 receives.
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ReleaseProjectionTask(this.service, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ReleaseProjectionTask task = (ReleaseProjectionTask) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the resume result carries a failure, this rethrows it, and the projection is not
        // released.
        ResultKt.throwOnFailure(result);
        this.service.releaseProjection();
        return Unit.INSTANCE;
    }
}
