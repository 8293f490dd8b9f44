/*
 * Pairs the App Set client with a single AppSetIdCache for the whole process. The cache is created
 * on first use from the application context. Each result task then passes through a
 * TaskContinuation built on this wrapper.
 */
package appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.tasks.Task;

import availability.AvailabilityChecker;
import shared.TaskContinuation;

public final class AppSetIdClientWrapper implements AppSetIdClient {
    public final AppSetIdClientImpl client;
    public final AppSetIdCache cache;

    public AppSetIdClientWrapper(Context context) {
        AvailabilityChecker availability = AvailabilityChecker.instance;
        this.client = new AppSetIdClientImpl(context, availability);
        AppSetIdCache instance;
        // The class lock ensures that concurrent constructors create only one cache.
        synchronized (AppSetIdCache.class) {
            if (AppSetIdCache.instance == null) {
                AppSetIdCache.instance = new AppSetIdCache(context.getApplicationContext());
            }
            instance = AppSetIdCache.instance;
        }
        this.cache = instance;
    }

    @Override
    public final Task getAppSetIdInfo() {
        Task forResult = client.getAppSetIdInfo();
        // The continuation gets this wrapper, so it can reach both the client and the cache.
        return forResult.continueWithTask(new TaskContinuation(this, 24));
    }
}
