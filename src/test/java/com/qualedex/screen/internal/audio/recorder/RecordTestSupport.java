package com.qualedex.screen.internal.audio.recorder;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the recording tests share: a media store in files, and the projection consent the user gives. */
final class RecordTestSupport {
    private RecordTestSupport() {}

    /** The "media" provider: rows in memory, each with a file the recorder writes. */
    public static final class FakeMediaStore extends ContentProvider {
        static final Map<String, ContentValues> rows = new LinkedHashMap<>();
        static int nextId = 1;

        @Override public boolean onCreate() { rows.clear(); nextId = 1; return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            Uri row = Uri.withAppendedPath(uri, String.valueOf(nextId++));
            rows.put(row.toString(), new ContentValues(values));
            return row;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (!rows.containsKey(uri.toString())) throw new FileNotFoundException(uri.toString());
            File f = fileOf(uri);
            try { f.createNewFile(); } catch (IOException e) { throw new FileNotFoundException(e.toString()); }
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            String key = args != null && args.length == 1 ? uri + "/" + args[0] : uri.toString();
            fileOf(Uri.parse(key)).delete();
            return rows.remove(key) != null ? 1 : 0;
        }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[]{"_id"}); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        static File fileOf(Uri uri) {
            Application app = RuntimeEnvironment.getApplication();
            return new File(app.getCacheDir(), uri.getPath().replace('/', '_'));
        }
    }

    static void installMediaStore() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** The intent the system's consent screen returns: it carries the projection binder. */
    static Intent consentResult() {
        IMediaProjection projection = ReflectionHelpers.createNullProxy(IMediaProjection.class);
        Binder binder = new Binder();
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    static int resultOk() { return Activity.RESULT_OK; }

    /** Clears what one recording session leaves in static holders, so each test starts idle. */
    static void resetSession() {
        app.capture.ProjectionState.projectionIntent = null;
        utils.AppUtils.permissionCallback = null;
    }

    /** Runs the main looper, and waits while the service's stop/cancel work runs off the main thread. */
    static void idleWhile(java.util.function.BooleanSupplier busy) throws InterruptedException {
        for (int i = 0; i < 150 && busy.getAsBoolean(); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
