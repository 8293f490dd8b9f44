/*
 * Reacts to the system stopping a MediaProjection by launching a ReleaseProjectionTask in a
 * main-dispatcher coroutine scope, which asks the service to release its projection.
 */
package app.floating;

import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import android.media.projection.MediaProjection;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import app.settings.AppHelpers;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    /**
     * The service whose releaseProjection the launched task calls.
     */
    public final InternalService service;

    public ProjectionStopCallback(InternalService service) {
        this.service = service;
    }

    @Override // android.media.projection.MediaProjection.Callback
    public final void onStop() {
        // The release runs as a launched ReleaseProjectionTask rather than inside onStop itself.
        BuildersKt.launch(AppHelpers.coroutineScopeOf(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReleaseProjectionTask(this.service, null));
    }
}
