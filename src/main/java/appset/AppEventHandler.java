/*
 * Routes work to whatever object is stored in delegate, with mode choosing the role. The roles
 * are: turning analytics events into crash breadcrumbs, sending the App Set ID request over a
 * binder, starting measurement sessions, encoding JSON, handling uncaught exceptions, building the
 * dependency component, and supplying values from get(). Each method casts delegate to the type it
 * needs, so an instance only works for the methods matching the constructor that filled it.
 * Session code shares a startPending flag: checkForegroundSession and onSessionEvent set it when a
 * session is due, and startSession clears it once the session is logged.
 */
package appset;

import android.app.ActivityManager;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.n0_2;

import com.google.android.gms.appset.zza;
import com.google.android.gms.internal.ads.ai1;
import com.google.android.gms.internal.ads.ip0;
import com.google.android.gms.internal.measurement.ja_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import settings.SettingsProvider;

import inject.AppSetComponent;
import inject.CombinedFactory;
import inject.ComponentFactory;
import inject.DataFactory;
import inject.DefaultFactory;
import inject.InstanceSource;
import inject.LazyProvider;
import inject.ModuleFactory;
import inject.ProviderFactory;
import inject.ProviderModule;
import inject.Providers;
import inject.ServiceHolder;
import inject.ServiceKey;
import inject.ServiceRegistry;

import crashreport.SettingsTask;
import crashreport.BreadcrumbEvent;
import crashreport.SessionSettings;
import crashreport.AnalyticsReceiver;
import crashreport.AnalyticsSession;
import crashreport.TaskAwaiter;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import measurement.SessionPrefs;
import measurement.AppMeasurementSource;
import measurement.MeasurementHost;
import measurement.FeatureFlags;
import measurement.NetworkState;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.Callback;
import consent.ConsentCallback;
import session.SessionListener;
import util.Checks;
import json.JsonConfig;
import json.JsonStreamWriter;
import widget.PositionListener;
import remote.ApiClient;
import remote.BaseClient;
import components.ComponentLink;
import configs.ConfigFactory;
import shared.ApiHolder;
import collections.CompactMap;

public final class AppEventHandler implements com.google.android.gms.common.api.internal.j_2,
        UserMessagingPlatform.OnConsentFormLoadFailureListener, InstanceSource, Callback, ConsentCallback, SessionListener {

    // Selects which role this instance plays, e.g. in get()
    public int mode;
    /**
     * Read and cast by nearly every method; a delegate of the wrong type fails with
     * ClassCastException at the cast.
     */
    public Object delegate;

    public AppEventHandler() {
        // Leaves delegate null, so methods that read it need it set first, for example by
        // register().
        this.mode = 12;
    }

    public AppEventHandler(MaterialButtonToggleGroup toggleGroup) {
        this(toggleGroup, 8);
    }

    public AppEventHandler(Object delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    public AppEventHandler(AppMeasurementSource appMeasurementSource) {
        this.mode = 6;
        // Rejects a null source before storing it, unlike the generic constructor.
        Checks.checkNotNull(appMeasurementSource);
        this.delegate = appMeasurementSource;
    }

    public AppEventHandler(int flag) {
        this.mode = 1;
    }

    public final void hideAndDismiss(View view) {
        // The view is set to GONE (8) only when it has a parent, but the listener is told position
        // 0 either way.
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((PositionListener) delegate).onPosition(0);
    }

    /**
     * Converts a Firebase Analytics Bundle to a JSON String for breadcrumb logging.
     *
     * @param parameters , Parameters to log.
     * @param name       , Name of the event.
     * @return A string of the event in Breadcrumbs format.
     * @throws JSONException if a parameter cannot be serialized
     */
    public static String toEventJson(Bundle parameters, String name) throws JSONException {
        // Example: a bundle {item="x", qty=2} with name "buy" yields an object whose "name" is
        // "buy" and whose "parameters" holds item "x" and qty 2.
        JSONObject eventJson = new JSONObject();
        JSONObject parametersJson = new JSONObject();
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            // Values that JSONObject refuses throw JSONException, which onEvent catches and logs.
            parametersJson.put(key, value);
        }
        eventJson.put("name", name);
        eventJson.put("parameters", parametersJson);
        return eventJson.toString();
    }

    @Override
    public final void register(AnalyticsReceiver receiver) {
        // Events that arrive before this call see a null receiver in onEvent and are dropped.
        this.delegate = receiver;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public final void onEvent(Bundle bundle, String s) {
        AnalyticsReceiver receiver = (AnalyticsReceiver) delegate;
        if (receiver != null) {
            try {
                // The serialized event is stored with the "$A$:" prefix in front of the JSON.
                String json = "$A$:" + toEventJson(bundle, s);
                AnalyticsSession analyticsSession = receiver.session;
                // The timestamp is relative to the session start: a start of 1000 ms and a current
                // time of 6000 ms record 5000.
                long currentTimeMillis = System.currentTimeMillis() - analyticsSession.startTime;
                SessionSettings sessionSettings = analyticsSession.settings;
                BreadcrumbEvent event = new BreadcrumbEvent(sessionSettings, currentTimeMillis, json);
                // The breadcrumb is queued on the settings' worker rather than written on the
                // calling thread.
                sessionSettings.worker.submit(event);
            } catch (JSONException unused) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    @Override
    public final void c(ApiClient apiClient, Object result) {
        // The result object must be the TaskCompletionSource that the callback stub completes when
        // the service answers.
        try {
            BaseClient client = (AppSetClient) apiClient;
            TaskCompletionSource source = (TaskCompletionSource) result;
            AppSetServiceProxy service = (AppSetServiceProxy) client.getService();
            Parcelable request = new zza(null, null);
            AppSetIdCallbackStub callback = new AppSetIdCallbackStub(source);
            Parcel parcel = Parcel.obtain();
            // Write order must match what the service reads: interface token, a 1 marking that a
            // request parcelable follows, the request itself, then the callback binder.
            parcel.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
            int codecFlag = ParcelCodec.flag;
            parcel.writeInt(1);
            request.writeToParcel(parcel, 0);
            parcel.writeStrongBinder(callback);
            Parcel parcel2 = Parcel.obtain();
            try {
                // Sends the request to the remote App Set service
                service.remote.transact(1, parcel, parcel2, 0);
                // Rethrows any exception the remote side wrote into the reply.
                parcel2.readException();
            } finally {
                // Both parcels go back to the pool even when the transaction throws.
                parcel.recycle();
                parcel2.recycle();
            }
        } catch (RemoteException e) {
            // RemoteException is checked and this method declares none, so it is rethrown
            // unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * If a session is due, it is marked pending; it starts at once only when the process
     * importance is 100 (foreground), otherwise the flag waits for a later onSessionEvent.
     */
    public final void checkForegroundSession() {
        ((MeasurementHost) delegate).checkOnWorkerThread();
        if (((MeasurementHost) delegate).prefs().isSessionDue(System.currentTimeMillis())) {
            ((MeasurementHost) delegate).prefs().startPending.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                ((MeasurementHost) delegate).logger().debug.log("Detected application was in foreground");
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * The last-active time is recorded on every call, not only when a session is due.
     */
    public final void onSessionEvent(long timeMillis, boolean flag) {
        ((MeasurementHost) delegate).checkOnWorkerThread();
        ((MeasurementHost) delegate).checkReady();
        if (((MeasurementHost) delegate).prefs().isSessionDue(timeMillis)) {
            ((MeasurementHost) delegate).prefs().startPending.set(true);
            ja_2.a();
            if (((MeasurementHost) delegate).flags().isFlagEnabled(null, FeatureFlags.sessionFlag)) {
                ((MeasurementHost) delegate).sessionTracker().onNewSession();
            }
        }
        ((MeasurementHost) delegate).prefs().lastActive.set(timeMillis);
        // The flag may also be left over from an earlier call, for example a background
        // checkForegroundSession, so a pending start runs here.
        if (((MeasurementHost) delegate).prefs().startPending.get()) {
            startSession(timeMillis);
        }
    }

    /**
     * A load failure is passed to the delegate's dismissed listener with the same error, so both
     * outcomes share one handler.
     */
    @Override
    public final void onConsentFormLoadFailure(FormError build) {
        ((ConsentForm.OnConsentFormDismissedListener) delegate).onConsentFormDismissed(build);
    }

    /**
     * If writing throws IOException, whatever the StringWriter already holds is returned.
     */
    public final String toJsonString(Object object) {
        StringWriter stringWriter = new StringWriter();
        try {
            writeJson(object, stringWriter);
        } catch (IOException unused) {
        }
        return stringWriter.toString();
    }

    public final void writeJson(Object object, Writer writer) throws IOException {
        // Object encoders, value encoders, the fallback encoder and the null-handling switch all
        // come from the JsonConfig delegate.
        JsonStreamWriter writer2 = new JsonStreamWriter(writer, ((JsonConfig) delegate).objectEncoders, ((JsonConfig) delegate).valueEncoders, ((JsonConfig) delegate).fallbackEncoder, ((JsonConfig) delegate).ignoreNullValues);
        writer2.write(object);
        // finish() completes the JSON before the flush pushes buffered output to the target
        // writer.
        writer2.finish();
        writer2.writer.flush();
    }

    public final void handleUncaughtException(SettingsProvider settingsProvider, Thread thread, Throwable th) {
        final SessionSettings sessionSettings = (SessionSettings) delegate;
        // Locking the settings makes concurrent uncaught exceptions run one at a time.
        synchronized (sessionSettings) {
            String th2 = "Handling uncaught exception \"" + th + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", th2, null);
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The timestamp is taken before submission; the thread then blocks in await until the
            // settings task ends, fails or times out.
            Task task = sessionSettings.worker.submitTask(new SettingsTask(sessionSettings, currentTimeMillis, th, thread, settingsProvider));
            try {
                TaskAwaiter.await(task);
            } catch (TimeoutException timeout) {
                // Failures are only logged, so the method returns normally either way.
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception ex) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", ex);
            }
        }
    }

    /**
     * Later factories receive providers created earlier, so the order matters: the application
     * holder and moduleProvider must exist before the provider, data and combined factories, and
     * componentFactory needs all of them.
     */
    public final AppSetComponent createComponent() {
        Object uncheckedCast = delegate;
        // The delegate must be the Application, set through the (Object, int) constructor.
        if ((Application) uncheckedCast == null) {
            throw new IllegalStateException(String.valueOf(Application.class.getCanonicalName()).concat(" must be set"));
        }
        Application application = (Application) uncheckedCast;
        AppSetComponent component = new AppSetComponent();
        component.self = component;
        if (application == null) {
            throw new NullPointerException("instance cannot be null");
        }
        n0_2 applicationHolder = new n0_2(application);
        component.application = applicationHolder;
        component.moduleProvider = Providers.lazy(new ModuleFactory(applicationHolder, 0));
        component.defaultProvider = Providers.lazy(DefaultFactory.instance);
        ComponentLink link = (ComponentLink) (component.componentLink = new ComponentLink(component, 27));
        ai1 moduleConfig = ProviderModule.defaultConfig;
        component.configProvider = Providers.lazy(new ConfigFactory(link, 28, moduleConfig));
        LazyProvider provider = (LazyProvider) component.moduleProvider;
        component.providerFactory = new ProviderFactory(applicationHolder, provider);
        // A mode 3 handler serves as the factory; its get() returns a ServiceHolder built on the
        // default service key.
        LazyProvider serviceProvider = Providers.lazy(new AppEventHandler(moduleConfig, 3));
        component.serviceProvider = serviceProvider;
        DataFactory dataFactory = new DataFactory(applicationHolder, provider);
        component.dataFactory = dataFactory;
        CombinedFactory combinedFactory = new CombinedFactory(serviceProvider, dataFactory, provider);
        component.combinedFactory = combinedFactory;
        LazyProvider provider2 = (LazyProvider) component.defaultProvider;
        LazyProvider provider3 = (LazyProvider) component.configProvider;
        LazyProvider provider4 = (LazyProvider) component.providerFactory;
        ComponentFactory componentFactory = (ComponentFactory) (component.componentFactory = new ComponentFactory(applicationHolder, provider2, provider, provider3, provider4, combinedFactory, serviceProvider));
        component.holderProvider = Providers.lazy(new ApiHolder(provider, componentFactory, provider3, 26, 0));
        return component;
    }

    /**
     * Does nothing while the runtime is disabled; otherwise the session id is the time in whole
     * seconds, so 12345678 ms gives id 12345.
     */
    public final void startSession(long timeNow) {
        ((MeasurementHost) delegate).checkOnWorkerThread();
        if (!((NetworkState) ((MeasurementHost) delegate).runtime).isEnabled()) {
            return;
        }
        ((MeasurementHost) delegate).prefs().lastActive.set(timeNow);
        // Elapsed realtime is used only for the debug log line.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        ((MeasurementHost) delegate).logger().debug.logValue(Long.valueOf(elapsedRealtime), "Session started, time");
        long sessionId = timeNow / 1000;
        ((MeasurementHost) delegate).events().setUserProperty("auto", "_sid", Long.valueOf(sessionId), timeNow);
        ((MeasurementHost) delegate).prefs().sessionId.set(sessionId);
        ((MeasurementHost) delegate).prefs().startPending.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        ((MeasurementHost) delegate).events().logEvent(timeNow, bundle, "auto", "_s");
        // A non-empty stored referrer adds a second event carrying it as "_ffr"; an empty or null
        // one adds nothing.
        String referrer = ((MeasurementHost) delegate).prefs().referrer.get();
        if (!TextUtils.isEmpty(referrer)) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("_ffr", referrer);
            ((MeasurementHost) delegate).events().logEvent(timeNow, bundle2, "auto", "_ssr");
        }
    }

    @Override
    public final Object get() {
        // Mode 3 builds a ServiceHolder; every other mode reads key/value rows from the delegate's
        // cursor.
        switch (mode) {
            default: {
                m4_2 source = (m4_2) delegate;
                // A null cursor and a zero-row cursor both yield an empty map.
                Cursor query = source.a.query(source.b, m4_2.r, null, null, null);
                if (query == null) {
                    return Collections.emptyMap();
                }
                Map map;
                try {
                    int count = query.getCount();
                    if (count == 0) {
                        return Collections.emptyMap();
                    } else {
                        // Up to 256 rows use a CompactMap; larger results use a HashMap sized to
                        // the row count with load factor 1.0. A duplicate key keeps the value of
                        // the later row.
                        if (count <= 256) {
                            map = new CompactMap(count);
                        } else {
                            map = new HashMap(count, 1.0f);
                        }
                        while (query.moveToNext()) {
                            map.put(query.getString(0), query.getString(1));
                        }
                        return map;
                    }
                } finally {
                    // Runs on every exit path, including the early return for zero rows.
                    query.close();
                }
            }
            case 3: {
                ServiceKey key = ServiceRegistry.defaultKey;
                ip0.g0(key);
                return new ServiceHolder(key);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception escapes unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
