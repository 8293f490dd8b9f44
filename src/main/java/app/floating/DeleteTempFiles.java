/*
 * A coroutine body that clears what a recording leaves behind on the service. It deletes the
 * output file, and the file named by title when internal audio was recorded. It then removes the
 * recorder, merged and internal-audio rows through InternalService.deleteRow, closing the output
 * descriptor along the way. The steps run in a fixed order, and the first exception ends the run,
 * so every later step is skipped. That exception is rethrown unchanged to the coroutine machinery.
 */
package app.floating;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

import android.os.ParcelFileDescriptor;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import java.io.File;

public final class DeleteTempFiles extends SuspendLambda implements Function2<Object, Object, Object> {

    public final InternalService service;

    public DeleteTempFiles(InternalService internalService, Continuation continuation) {
        super(2, continuation);
        this.service = internalService;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Returns a new instance bound to the given continuation and sharing the same service.
        return new DeleteTempFiles(this.service, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Executes the body synchronously and reports Unit to the caller.
        DeleteTempFiles task = (DeleteTempFiles) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            InternalService service = this.service;
            // File.delete returns false instead of throwing when the file is absent, so a missing
            // output file does not stop the remaining steps.
            new File(service.outputPath).delete();
            if (service.internalAudio) {
                // With internal audio on, title holds a file path and is deleted as one.
                new File(service.title).delete();
            }
            InternalService.deleteRow(service, service.recorderUri);
            // The descriptor is closed before the last two rows are deleted, so a failed close
            // leaves those rows in place.
            ParcelFileDescriptor outputDescriptor = service.outputDescriptor;
            if (outputDescriptor != null) {
                outputDescriptor.close();
            }
            InternalService.deleteRow(service, service.mergedUri);
            InternalService.deleteRow(service, service.internalAudioUri);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Checked exceptions from close reach the caller as they are, without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type parameter T is erased at runtime, so any Throwable, checked ones
     * included, is thrown unchanged; the RuntimeException return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
