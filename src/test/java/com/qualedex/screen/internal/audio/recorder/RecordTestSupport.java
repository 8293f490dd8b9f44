/*
 * Gives the recording tests one shared path through a screen recording. tapInRecordMenu clicks the
 * main screen's record menu and builds the service that menu asked for. grantConsent opens
 * PermissionActivity and feeds it the result that consentResult builds, and startBuffered runs
 * BufferActivity. recordScreenFromMain chains these after resetSession, which must run first so no
 * projection intent, permission callback or projection callback from an earlier test is left
 * behind. giveTracks and idleWhile serve the stop and merge: one labels the two recorded files so
 * the extractor shadow finds a track in each, and the other drives the main looper until the
 * off-thread work ends.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.net.Uri;
import android.os.Binder;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;

/** What the recording tests share: the projection consent the user gives, and tracks for the recorded rows. */
final class RecordTestSupport {
    private RecordTestSupport() {}

    /** The intent the system's consent screen returns: it carries the projection binder. */
    static Intent consentResult() {
        // A projection that may capture audio; every other call answers its default.
        IMediaProjection projection = (IMediaProjection) java.lang.reflect.Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> {
                    // The proxy answers by method name alone; answering true here is what lets an
                    // audio capture be built on this projection, while every other boolean call
                    // falls through to false below.
                    if (method.getName().equals("canProjectAudio")) return true;
                    // start receives the callback the caller registers; keeping it lets a test
                    // call onStop() later as the system would, and start itself still returns its
                    // default below.
                    if (method.getName().equals("start")) projectionCallback = (IMediaProjectionCallback) args[0];
                    // Primitive return types must get a real value, because a proxy handler
                    // returning null for a primitive throws NullPointerException on unboxing;
                    // object types get null.
                    Class<?> t = method.getReturnType();
                    if (t == boolean.class) return false;
                    if (t == int.class) return 0;
                    if (t == long.class) return 0L;
                    return null;
                });
        Binder binder = new Binder();
        // attachInterface makes queryLocalInterface with this descriptor return the proxy, so
        // asInterface on the binder hands back the proxy itself with no IPC.
        binder.attachInterface(projection, "android.media.projection.IMediaProjection");
        Intent data = new Intent();
        // The binder goes under the key the platform's projection manager reads when it turns a
        // consent result into a projection.
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }

    /** What the system calls on the projection it granted: onStop() is the system stopping it. */
    static IMediaProjectionCallback projectionCallback;

    /** Clears what one recording session leaves in static holders, so each test starts idle. */
    static void resetSession() {
        // These statics survive from test to test in the same JVM, so a leftover value would carry
        // one session's projection or callback into the next test.
        app.capture.ProjectionState.projectionIntent = null;
        utils.AppUtils.permissionCallback = null;
        projectionCallback = null;
        // EventBus outlives a test, but the host empties the main queue after each one: a delivery
        // message dropped that way would leave the main-thread poster waiting for good.
        Object mainPoster = org.robolectric.util.ReflectionHelpers.getField(org.greenrobot.eventbus.EventBus.getDefault(), "mainThreadPoster");
        // With the flag false, the poster's next post sends a fresh message to the main handler
        // instead of assuming one is already queued.
        org.robolectric.util.ReflectionHelpers.setField(mainPoster, "handlerActive", false);
    }

    /** Runs the main looper, and waits while the service's stop/cancel work runs off the main thread. */
    static void idleWhile(java.util.function.BooleanSupplier busy) throws InterruptedException {
        // At most 150 rounds of 20 ms real sleep plus 100 ms of looper time, about 3 s of wall
        // time, so a busy flag that never clears ends the wait; the timeout itself fails nothing.
        for (int i = 0; i < 150 && busy.getAsBoolean(); i++) {
            // The real sleep gives the background thread time to run, while idling the looper only
            // advances the faked clock.
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // A final second of looper time delivers whatever the background work posted back after
        // busy turned false.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * MediaRecorder's and the capture's shadows write nothing, so the two recorded rows get one track
     * each for the merge: the extractor's shadow knows a descriptor by the marker its file holds.
     */
    static void giveTracks(String videoRow, String audioRow) throws IOException {
        // The default gives one second of audio, the same as the video track's duration.
        giveTracks(videoRow, audioRow, 1_000_000L);
    }

    /** As above; an audio duration below 0 leaves the audio track without one, which the merge can't use. */
    static void giveTracks(String videoRow, String audioRow, long audioDurationUs) throws IOException {
        // Writes a five-byte marker into the file behind each MediaStore row, and the transform
        // below reads it back.
        java.nio.file.Files.write(MediaStoreFake.file(Uri.parse(videoRow)).toPath(), "VIDEO".getBytes());
        java.nio.file.Files.write(MediaStoreFake.file(Uri.parse(audioRow)).toPath(), "AUDIO".getBytes());
        // Maps each descriptor the extractor opens to a data-source key made from its first five
        // bytes, so a file holding VIDEO becomes marker:VIDEO; an unreadable descriptor maps to
        // none, a key with no track registered here.
        org.robolectric.shadows.util.DataSource.setFileDescriptorTransform((fd, offset) -> {
            java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(5);
            try {
                // The positional read at 0 leaves the descriptor's own offset untouched, and a
                // shorter file gives fewer bytes because the string is cut at position().
                new java.io.FileInputStream(fd).getChannel().read(b, 0);
            } catch (IOException e) {
                return "none";
            }
            return "marker:" + new String(b.array(), 0, b.position());
        });
        android.media.MediaFormat video = android.media.MediaFormat.createVideoFormat("video/avc", 720, 1280);
        video.setLong(android.media.MediaFormat.KEY_DURATION, 1_000_000L);
        android.media.MediaFormat audio = android.media.MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // Zero still sets a duration; only negative values leave the key out.
        if (audioDurationUs >= 0) audio.setLong(android.media.MediaFormat.KEY_DURATION, audioDurationUs);
        // Each key gets one track with 4096 bytes of sample data, and the keys must match what the
        // transform returns.
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource("marker:VIDEO"), video, new byte[4096]);
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource("marker:AUDIO"), audio, new byte[4096]);
    }

    /** The started app's record button, then one of its menu buttons: the service it asks for is started. */
    static ServiceController<InternalService> tapInRecordMenu(MainActivity main, int buttonId) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.bt_recording).performClick();
        // Idles so what the record tap posted has run before the menu button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing what the first tap started makes getNextStartedService below the service that
        // the menu button asked for, and the next started activity the one it leads to.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(buttonId).performClick();
        // The service is built from that captured intent and taken through onCreate and
        // onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(InternalService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** From the started app, with the microphone allowed: the record menu's screen recording, consented to. */
    static InternalService recordScreenFromMain(MainActivity main) {
        resetSession();
        // With the microphone already granted, the next started activity must be
        // PermissionActivity, which openPermissionActivity asserts.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        InternalService service = tapInRecordMenu(main, R.id.bt_pause_recording).get();
        grantConsent();
        return service;
    }

    /**
     * Opens the activity the app started last, failing unless it is PermissionActivity; window
     * focus is given by hand, then 100 ms of looper time runs what it posts.
     */
    static PermissionActivity openPermissionActivity() {
        Intent permission = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, permission).setup().get();
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The user allows the capture on the system's consent screen. */
    static void grantConsent() {
        PermissionActivity activity = openPermissionActivity();
        // The activity started for a result is the capture consent request, and it must also be
        // the app's next started activity, so nothing else was launched in between.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(capture, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Delivers RESULT_OK with the proxy-backed binder, as the consent screen does when the
        // user allows.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, consentResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** API 30+: BufferActivity starts the prepared recording. */
    static void startBuffered() {
        // Fails the test if any activity other than BufferActivity was started next.
        Intent buffer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BufferActivity.class.getName(), buffer.getComponent().getClassName());
        Robolectric.buildActivity(BufferActivity.class, buffer).setup();
    }
}
