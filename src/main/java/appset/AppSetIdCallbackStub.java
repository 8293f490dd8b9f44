/*
 * A binder stub holding the TaskCompletionSource for an App Set ID request, registered under the
 * IAppSetIdCallback descriptor for the service to call.
 */
package appset;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetIdCallbackStub extends BinderStub {
    public final TaskCompletionSource taskSource;

    public AppSetIdCallbackStub(TaskCompletionSource taskSource) {
        super();
        this.taskSource = taskSource;
        attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }
}
