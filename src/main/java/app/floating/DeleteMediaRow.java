package app.floating;

import android.net.Uri;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

/**
 * Deletes the media store rows under mediaUri that match selection and selectionArgs. The deleted
 * count is ignored and exceptions reach the caller.
 */
public final class DeleteMediaRow extends t9.g_2 implements x9.p_2 {

    public final InternalService service;
    public final String mediaUri;

    public final String selection;
    public final String[] selectionArgs;

    public DeleteMediaRow(InternalService internalService, String uri, String selection, String[] selectionArgs, r9.e_2 continuation) {
        super(2, continuation);
        this.service = internalService;
        this.mediaUri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public final r9.e_2 a(Object obj, r9.e_2 continuation) {
        // Returns a fresh task with the same arguments, bound to the given continuation.
        return new DeleteMediaRow(this.service, mediaUri, selection, selectionArgs, continuation);
    }

    @Override
    public final Object f(Object p1, Object it) {
        DeleteMediaRow task = (DeleteMediaRow) a(p1, (r9.e_2) it);
        o9.h_2 unit = o9.h_2.a;
        task.m(unit);
        return unit;
    }

    @Override
    public final Object m(Object obj) {
        service.getContentResolver().delete(Uri.parse(mediaUri), selection, selectionArgs);
        return o9.h_2.a;
    }
}
