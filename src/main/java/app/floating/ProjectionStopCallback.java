package app.floating;

import android.media.projection.MediaProjection;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import app.settings.AppHelpers;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final InternalService service;

    public ProjectionStopCallback(InternalService service) {
        this.service = service;
    }

    @Override // android.media.projection.MediaProjection.Callback
    public final void onStop() {
        // The release runs as a launched StopRecordingTask2 rather than inside onStop itself.
        com.bumptech.glide.d_2.K(AppHelpers.coroutineScopeOf(ha.g0_2.b), new StopRecordingTask2(this.service, null));
    }
}
