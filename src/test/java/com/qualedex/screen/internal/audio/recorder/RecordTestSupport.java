package com.qualedex.screen.internal.audio.recorder;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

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
        // A projection that may capture audio; every other call answers its default.
        IMediaProjection projection = (IMediaProjection) java.lang.reflect.Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("canProjectAudio")) return true;
                    if (method.getName().equals("start")) projectionCallback = (IMediaProjectionCallback) args[0];
                    Class<?> t = method.getReturnType();
                    if (t == boolean.class) return false;
                    if (t == int.class) return 0;
                    if (t == long.class) return 0L;
                    return null;
                });
        Binder binder = new Binder();
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    /** What the system calls on the projection it granted: onStop() is the system stopping it. */
    static IMediaProjectionCallback projectionCallback;

    static int resultOk() { return Activity.RESULT_OK; }

    /** Clears what one recording session leaves in static holders, so each test starts idle. */
    static void resetSession() {
        app.capture.ProjectionState.projectionIntent = null;
        utils.AppUtils.permissionCallback = null;
        projectionCallback = null;
    }

    /** Runs the main looper, and waits while the service's stop/cancel work runs off the main thread. */
    static void idleWhile(java.util.function.BooleanSupplier busy) throws InterruptedException {
        for (int i = 0; i < 150 && busy.getAsBoolean(); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * MediaRecorder's and the capture's shadows write nothing, so the two recorded rows get one track
     * each for the merge: the extractor's shadow knows a descriptor by the marker its file holds.
     */
    static void giveTracks(String videoRow, String audioRow) throws IOException {
        java.nio.file.Files.write(FakeMediaStore.fileOf(Uri.parse(videoRow)).toPath(), "VIDEO".getBytes());
        java.nio.file.Files.write(FakeMediaStore.fileOf(Uri.parse(audioRow)).toPath(), "AUDIO".getBytes());
        org.robolectric.shadows.util.DataSource.setFileDescriptorTransform((fd, offset) -> {
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(5);
            try {
                new java.io.FileInputStream(fd).getChannel().read(b, 0);
            } catch (IOException e) {
                return "none";
            }
            return "marker:" + new String(b.array(), 0, b.position());
        });
        android.media.MediaFormat video = android.media.MediaFormat.createVideoFormat("video/avc", 720, 1280);
        video.setLong(android.media.MediaFormat.KEY_DURATION, 1_000_000L);
        android.media.MediaFormat audio = android.media.MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setLong(android.media.MediaFormat.KEY_DURATION, 1_000_000L);
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource("marker:VIDEO"), video, new byte[4096]);
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource("marker:AUDIO"), audio, new byte[4096]);
    }
}
