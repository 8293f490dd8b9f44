/*
 * Registers per-origin handler objects in a concurrent map and forwards analytics events to the
 * measurement object held in service. b builds a handler only for the "fiam" and "clx" origins and
 * refuses an origin that already has an entry. a sends an event only after the three b7.a_2 checks
 * pass.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.e1_2;
import com.google.android.gms.internal.measurement.q1_2;

import e.v0_2;

import java.util.concurrent.ConcurrentHashMap;

import m2.h_2;

import y4.p_2;
import ads.AdsHelper;

public final class EventLogger implements a7.a_2 {
    public static volatile EventLogger instance;
    public final v0_2 service;
    public final ConcurrentHashMap listeners;

    public EventLogger(v0_2 measurementSdk) {
        z5.a_2.k(measurementSdk);
        this.service = measurementSdk;
        this.listeners = new ConcurrentHashMap();
    }

    public final e0_2 b(String origin, p_2 dismissCallback) {
        Object handler;
        if (b7.a_2.c.contains(origin)) {
            return null;
        }
        // Empty origins skip the duplicate check; any other origin that already has a handler gets
        // null rather than a second registration.
        if (!origin.isEmpty() && this.listeners.containsKey(origin) && this.listeners.get(origin) != null) {
            return null;
        }
        if ("fiam".equals(origin)) {
            handler = new h_2(this.service, dismissCallback);
        } else if ("clx".equals(origin)) {
            t6.AdsHelper consentDialogManager = new t6.AdsHelper();
            handler = consentDialogManager;
            consentDialogManager.a = dismissCallback;
            consentDialogManager.b = this.service;
            b7.AdsHelper clxCallback = new b7.AdsHelper(handler, 1);
            consentDialogManager.c = clxCallback;
            // The clx handler is given its callback and service before that callback is registered
            // with the service.
            this.service.o(clxCallback);
        } else {
            handler = null;
        }
        if (handler == null) {
            return null;
        }
        this.listeners.put(origin, handler);
        return new e0_2(this, 7, origin);
    }

    public final void a(String origin, String eventName, Bundle bundle) {
        if (b7.a_2.c.contains(origin) || !b7.a_2.a(bundle, eventName) || !b7.a_2.b(origin, eventName, bundle)) {
            return;
        }
        if ("clx".equals(origin) && "_ae".equals(eventName)) {
            // For clx _ae events, _r=1 is written into the caller's own bundle before it is sent.
            bundle.putLong("_r", 1L);
        }
        e1_2 measurement = (e1_2) this.service.b;
        measurement.f(new q1_2(measurement, origin, eventName, bundle));
    }
}
