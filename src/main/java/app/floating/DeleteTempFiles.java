package app.floating;

import android.os.ParcelFileDescriptor;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import java.io.File;

/**
 * Removes a recording's temporary files and media store rows. A missing file is ignored, since
 * File.delete only returns false.
 */
public final class DeleteTempFiles extends t9.g_2 implements x9.p_2 {

    public final InternalService service;

    public DeleteTempFiles(InternalService internalService, r9.e_2 continuation) {
        super(2, continuation);
        this.service = internalService;
    }

    @Override
    public final r9.e_2 a(Object obj, r9.e_2 continuation) {
        return new DeleteTempFiles(this.service, continuation);
    }

    @Override
    public final Object f(Object p1, Object it) {
        DeleteTempFiles task = (DeleteTempFiles) a(p1, (r9.e_2) it);
        o9.h_2 unit = o9.h_2.a;
        task.m(unit);
        return unit;
    }

    @Override
    public final Object m(Object result) {
        try {
            InternalService service = this.service;
            new File(service.outputPath).delete();
            if (service.internalAudio) {
                // With internal audio, title is used as a second file path and deleted too.
                new File(service.title).delete();
            }
            InternalService.deleteRow(service, service.audioUri);
            // The output descriptor is closed before the video and save rows are removed.
            ParcelFileDescriptor outputDescriptor = service.outputDescriptor;
            if (outputDescriptor != null) {
                outputDescriptor.close();
            }
            InternalService.deleteRow(service, service.videoUri);
            InternalService.deleteRow(service, service.saveUri);
            return o9.h_2.a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
