/*
 * Process-wide tracker for Android service bindings. It records each bound ServiceConnection that
 * is not an e0_2 instance in a concurrent map, so unbind can find and drop it. bind refuses
 * services in stopped packages and then binds through one of two paths chosen by API level and
 * executor. If binding throws or returns false, bind removes the map entry again. unbind swallows
 * the exceptions the platform raises for connections that are not bound.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import c5.b_2;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import y4.e0_2;

public final class ConnectionTracker {
    public static volatile ConnectionTracker instance;
    public static final Object lock = new Object();
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    /**
     * Double-checked locking: the volatile field lets the unlocked read skip the lock once the
     * instance is set, and the second check under the lock stops two threads from each creating
     * one.
     */
    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker connectionTracker = instance;
        z5.a_2.k(connectionTracker);
        return connectionTracker;
    }

    public final void unbind(Context context, ServiceConnection connection) {
        if (!(connection instanceof e0_2)) {
            ConcurrentHashMap concurrentHashMap = this.connections;
            // bind stores each connection as both key and value, so the value unbound here is the
            // same connection; the finally block drops the entry even when unbinding fails.
            if (concurrentHashMap.containsKey(connection)) {
                try {
                    try {
                        context.unbindService((ServiceConnection) concurrentHashMap.get(connection));
                    } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
                    }
                } finally {
                    concurrentHashMap.remove(connection);
                }
                return;
            }
        }
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
        }
    }

    public final boolean bind(Context context, String source, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        ComponentName component = intent.getComponent();
        // Only explicit intents are checked; a missing package makes the lookup throw
        // NameNotFoundException, which is ignored so binding still goes ahead.
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // ApplicationInfo.FLAG_STOPPED
                if ((b_2.a(context).b(0, packageName).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        boolean bound;
        if (!(serviceConnection instanceof e0_2)) {
            ConcurrentHashMap concurrentHashMap = this.connections;
            ServiceConnection existing = (ServiceConnection) concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
            // Key and value are the same object, so this only warns when an equal but distinct
            // connection is already stored; binding still goes ahead.
            if (existing != null && serviceConnection != existing) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, source, intent.getAction()));
            }
            try {
                // On API levels below 29, or without an executor, the plain bindService is used;
                // otherwise the executor is handed to a2.a_2.v.
                if (Build.VERSION.SDK_INT < 29 || executor == null) {
                    bound = context.bindService(intent, serviceConnection, flags);
                } else {
                    bound = a2.a_2.v(flags, context, intent, serviceConnection, executor);
                }
            } catch (Throwable e) {
                // The entry is removed before rethrowing, so a failed attempt leaves no mapping
                // behind.
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                throw e;
            }
            if (!bound) {
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT < 29 || executor == null) {
                bound = context.bindService(intent, serviceConnection, flags);
            } else {
                bound = a2.a_2.v(flags, context, intent, serviceConnection, executor);
            }
        }
        return bound;
    }
}
