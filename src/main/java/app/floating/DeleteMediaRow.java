/*
 * A coroutine body that deletes rows from the service's content resolver: the URI string and an
 * optional where-clause with its arguments are captured at construction, and running the body
 * issues a single ContentResolver.delete with them.
 */
package app.floating;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

import android.net.Uri;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

public final class DeleteMediaRow extends SuspendLambda implements Function2<Object, Object, Object> {

    public final InternalService service;
    public final String mediaUri;

    public final String selection;
    public final String[] selectionArgs;

    /**
     * Arity 2 tells the Kotlin coroutine runtime that this lambda takes a receiver scope and a
     * completion continuation.
     */
    public DeleteMediaRow(InternalService internalService, String uri, String selection, String[] selectionArgs, Continuation continuation) {
        super(2, continuation);
        this.service = internalService;
        this.mediaUri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Builds a fresh instance with the same captured arguments, bound to the new continuation,
        // so each launch runs on its own state object.
        return new DeleteMediaRow(this.service, mediaUri, selection, selectionArgs, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body at once on the calling thread and returns Unit, whatever invokeSuspend
        // returns.
        DeleteMediaRow task = (DeleteMediaRow) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A null selection passes straight to delete, where the URI alone picks the rows.
        service.getContentResolver().delete(Uri.parse(mediaUri), selection, selectionArgs);
        return Unit.INSTANCE;
    }
}
