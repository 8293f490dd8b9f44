package app.tasks;

import app.ui.actions.DeleteRecordingTask;

import com.qualedex.screen.internal.audio.recorder.NotificationActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * What a confirmed dialog of the result screen does. Kind 2 deletes the recording at path
 * (DeleteRecordingTask, on the main dispatcher).
 */
public final class PendingAction implements Function0<Unit> {
    public final NotificationActivity activity;
    public final int kind;
    public final String path;

    public PendingAction(NotificationActivity activity, int kind, String path) {
        this.activity = activity;
        this.kind = kind;
        this.path = path;
    }

    @Override
    public Unit invoke() {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new DeleteRecordingTask(this.activity, this.path, null));
        return Unit.INSTANCE;
    }
}
