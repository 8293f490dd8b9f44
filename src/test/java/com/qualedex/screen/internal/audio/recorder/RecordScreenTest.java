/*
 * Robolectric tests drive InternalService through its intent actions (record, record audio, pause,
 * stop, cancel), the consent and microphone flows of PermissionActivity, MainActivity's record
 * menu and the floating bubble. They then check the recorder shadow, the rows in MediaStoreFake,
 * the result activity that gets started and the list tabs. Every test begins from setUp's freshly
 * created service with COUNTDOWN 0, AUDIO_SOURCE 0, RESOLUTION 1080, the overlay allowed and the
 * microphone granted, and may rewrite those prefs before it starts recording. A recording is
 * started in three steps: onStartCommand, then RecordTestSupport.grantConsent, then
 * RecordTestSupport.startBuffered, and only then is the service asserted as recording. Stop and
 * cancel finish asynchronously, so tests idle until the service flags clear or the rows vanish.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.RecordListAdapter;
import app.audio.list.VideoRecordAdapter;
import app.notification.NotificationHelper;
import app.settings.AppHelpers;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Recording jobs of InternalService: record the screen, record audio, control a recording. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordScreenTest {
    /**
     * Every service action is this package prefix plus a name such as "ACTION_STOP", and it is
     * built the same way for onStartCommand and for notification broadcasts.
     */
    private static final String P = "com.qualedex.screen.internal.audio.recorder.";
    private Application app;
    /**
     * Tests that rebuild the service (tapInRecordMenu, the overlay test) replace this controller,
     * so tearDown always destroys the live one rather than setUp's.
     */
    private ServiceController<InternalService> controller;
    /**
     * Always kept equal to controller.get(), because the tests read its fields directly
     * (recording, stopping, recorderUri, mediaRecorder).
     */
    private InternalService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Also called mid-test in the rotation test, before a second start on the same service.
        RecordTestSupport.resetSession();
        // From here on, rows are looked up by their URI string through MediaStoreFake.row, and
        // null means the row was deleted or never made.
        MediaStoreFake.install();
        // With overlays allowed the service attaches its bubble when it is created, so this must
        // come before the service is built.
        ShadowSettings.setCanDrawOverlays(true);
        // commit is synchronous, so the service created next reads these values: no countdown,
        // microphone audio, a 1080 short side.
        AppHelpers.getPrefs(app).edit().putString("COUNTDOWN", "0").putString("AUDIO_SOURCE", "0").putString("RESOLUTION", "1080").commit();
        // Granted by default; refusedMicrophoneLeavesAppIdle denies it again to reach the refusal
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The service is only created, not started: each test calls onStartCommand itself with the
        // startId it wants.
        controller = Robolectric.buildService(InternalService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        // Destroys whichever controller is current, including one rebuilt during the test.
        controller.destroy();
    }

    /** The user taps record screen, consents, records, stops: the recording is saved and shown. */
    @Test
    public void recordScreenWithMicrophoneSavesAndOpensResult() throws Exception {
        // startId 1 starts the recording; the later actions use 2 or 3.
        startAndConsent("ACTION_RECORD");
        // The recorder state below is only asserted after this call.
        RecordTestSupport.startBuffered();

        assertTrue(service.recording);
        ShadowMediaRecorder recorder = shadowOf(service.mediaRecorder);
        // Screen capture feeds the encoder through a surface rather than a camera.
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        // AUDIO_SOURCE "0" from setUp makes the service record the microphone through the
        // CAMCORDER source.
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, recorder.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertNotNull(service.virtualDisplay);
        // Kept as a string so the same row can be compared with the result intent's "path" extra
        // after the stop.
        String row = service.recorderUri.toString();
        assertTrue(MediaStoreFake.row(row).getAsString("_display_name").endsWith(".mp4"));

        service.onStartCommand(new Intent(P + "ACTION_STOP"), 0, 2);
        // Stop is asynchronous: the loop runs until both recording and stopping have gone false.
        RecordTestSupport.idleWhile(() -> service.recording || service.stopping);

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is given the very row the recorder wrote into, not a copy.
        assertEquals(row, result.getStringExtra("path"));
        assertTrue(result.getBooleanExtra("is_video", false));
        assertFalse(service.recording);
        // Unlike cancel, stop keeps the row.
        assertNotNull(MediaStoreFake.row(row));
    }

    /** From the started app: the record button's menu starts the service, the main screen follows it, stop saves, the video tab lists it. */
    @Test
    public void recordScreenFromMainActivity() throws Exception {
        // The menu button with id bt_pause_recording is the one that starts a screen recording;
        // the helper also starts the service it asked for.
        MainActivity main = tapInRecordMenu(R.id.bt_pause_recording);
        RecordTestSupport.grantConsent();
        RecordTestSupport.startBuffered();
        assertTrue(service.recording);

        // Real time passes here, not only looper time, so once the main looper runs the main
        // screen's duration reads "00:01" (1200 ms rounds down to one second).
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isRecording);
        assertEquals("00:01", ((android.widget.TextView) main.findViewById(R.id.tv_duration_record)).getText().toString());

        // Clears the service starts made earlier, so the next started service is the one sent by
        // the click below.
        shadowOf(app).clearStartedServices();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The main screen's record button, pressed while recording, asks the service to stop
        // instead of delivering the stop itself.
        main.findViewById(R.id.bt_recording).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(P + "ACTION_STOP", stop.getAction());
        // Robolectric records the start without running it, so the captured intent is passed to
        // the service by hand.
        service.onStartCommand(stop, 0, 2);
        RecordTestSupport.idleWhile(() -> service.recording || service.stopping);

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), result.getComponent().getClassName());
        // The display name is taken from the saved row so the list entry can be matched by name.
        String name = MediaStoreFake.row(result.getStringExtra("path")).getAsString("_display_name");
        assertFalse(main.isRecording);
        // The video tab lists the new recording without a restart.
        RecyclerView list = ListsTabsTest.<VideoFragment>page(main, 0).findViewById(R.id.rv_list_of_recording);
        // Polls until the video tab's adapter holds exactly this one recording, which fails if the
        // list was not refreshed.
        ListsTabsTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && ((VideoRecordAdapter) list.getAdapter()).records.get(0).name.equals(name));
    }

    /** Internal audio: the capture goes to its own row, and on stop it is merged with the video into the result row. */
    @Test
    public void recordScreenWithInternalAudioMerges() throws Exception {
        // AUDIO_SOURCE "1" selects internal audio, which is captured apart from the video and then
        // merged.
        AppHelpers.getPrefs(app).edit().putString("AUDIO_SOURCE", "1").commit();
        // Registers an AAC encoder that copies each input buffer straight to its output, with
        // 1024-byte buffers, so the internal-audio capture has an encoder to use.
        org.robolectric.shadows.ShadowMediaCodec.addEncoder(android.media.MediaFormat.MIMETYPE_AUDIO_AAC,
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        // The list is read after the listener is unregistered, so a reference to it is kept here.
        SavedListener listener = new SavedListener();
        java.util.List<String> saved = listener.saved;
        org.greenrobot.eventbus.EventBus.getDefault().register(listener);
        MainActivity main = recordFromMain();
        // Set only once MainActivity exists; until then the listener skips card texts.
        listener.processingText = ListsTabsTest.<VideoFragment>page(main, 0).findViewById(R.id.tv_processing_video);
        assertTrue(service.internalAudio);
        assertNotNull(service.saver);
        String video = service.recorderUri.toString();
        String audio = service.internalAudioUri.toString();
        String merged = service.mergedUri.toString();
        // The internal capture has its own .mp3 row, separate from the video row and from the
        // merged row.
        assertTrue(MediaStoreFake.row(audio).getAsString("_display_name").endsWith(".mp3"));
        // The shadows write no media: the recorded rows get a video and an audio track here.
        RecordTestSupport.giveTracks(video, audio);

        // The toast the service shows when the merge fails, built from the localized prefix and a
        // fixed second line.
        String failed = app.getString(R.string.an_error_occurred) + "\nCannot save the recording";
        service.onStartCommand(new Intent(P + "ACTION_STOP"), 0, 2);
        // Waits until the merge either reports a saved path or shows the failure toast, so a
        // failing merge ends the loop instead of idling forever.
        RecordTestSupport.idleWhile(() -> saved.isEmpty() && !ShadowToast.showedToast(failed));

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(merged, result.getStringExtra("path"));
        // The merged result is flagged as converted rather than as a plain video.
        assertTrue(result.getBooleanExtra("is_convert", false));
        // After a successful merge both source rows are deleted and only the merged row remains.
        assertNull(MediaStoreFake.row(video));
        assertNull(MediaStoreFake.row(audio));
        assertFalse(ShadowToast.showedToast(failed));
        // The progress events reach the listener on the main thread: let them arrive first.
        shadowOf(Looper.getMainLooper()).idle();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(listener);
        // Exactly one save event, for the merged row; a second event or the video's own row would
        // fail here.
        assertEquals(java.util.Collections.singletonList(merged), saved);
        // While the merge ran, its notification showed its progress.
        assertTrue(listener.titles.toString(), listener.titles.contains("Processing video\u2026 0/100"));
        // and the video tab's processing card showed it too.
        assertTrue(listener.cardTexts.toString(), listener.cardTexts.contains("Processing video\u2026\n0/100"));
        // Both flags are back to false once the merge is done.
        assertFalse(service.stopping);
        assertFalse(service.recording);
    }

    /** A merge that fails after it has begun (an audio track without a duration) keeps both recordings. */
    @Test
    public void failedMergeKeepsBothRecordings() throws Exception {
        AppHelpers.getPrefs(app).edit().putString("AUDIO_SOURCE", "1").commit();
        org.robolectric.shadows.ShadowMediaCodec.addEncoder(android.media.MediaFormat.MIMETYPE_AUDIO_AAC,
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        startAndConsent("ACTION_RECORD");
        RecordTestSupport.startBuffered();
        String video = service.recorderUri.toString();
        String audio = service.internalAudioUri.toString();
        String merged = service.mergedUri.toString();
        // The trailing -1 gives the audio track no duration, which makes the merge fail after it
        // has started.
        RecordTestSupport.giveTracks(video, audio, -1);

        service.onStartCommand(new Intent(P + "ACTION_STOP"), 0, 2);
        // Waits until the failed merged row has been removed.
        RecordTestSupport.idleWhile(() -> MediaStoreFake.row(merged) != null);

        // The failed result is removed; the two recordings stay.
        assertNull(MediaStoreFake.row(merged));
        assertNotNull(MediaStoreFake.row(video));
        assertNotNull(MediaStoreFake.row(audio));
        assertFalse(service.recording);
    }

    /** Record audio with the microphone from the main screen's menu: an audio row is written and shown, no screen capture. */
    @Test
    public void recordAudioWithMicrophoneSavesAudioRow() throws Exception {
        // The menu button with id bt_cancel_recording starts an audio-only recording.
        MainActivity main = tapInRecordMenu(R.id.bt_cancel_recording);
        Intent permission = shadowOf(app).getNextStartedActivity();
        // The service opens PermissionActivity with ACTION_TYPE 1 for audio; the 0 default would
        // not match.
        assertEquals(1, permission.getIntExtra(P + "ACTION_TYPE", 0));
        ActivityController<PermissionActivity> activity = Robolectric.buildActivity(PermissionActivity.class, permission).setup();
        // Gives the activity window focus, then lets 100 ms of looper time run so the permission
        // step can finish before the buffered start.
        activity.get().onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecordTestSupport.startBuffered();

        assertTrue(service.recording);
        // An audio recording makes no virtual display, so there is no screen capture.
        assertNull(service.virtualDisplay);
        String row = service.recorderUri.toString();
        // The row is created in the store's audio collection, not its video collection.
        assertTrue(row.contains("/audio/"));
        assertTrue(MediaStoreFake.row(row).getAsString("_display_name").endsWith(".mp3"));

        service.onStartCommand(new Intent(P + "ACTION_STOP"), 0, 2);
        RecordTestSupport.idleWhile(() -> service.recording || service.stopping);

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(row, result.getStringExtra("path"));
        // The default is true, so the assertion only passes if the service sets is_video to false.
        assertFalse(result.getBooleanExtra("is_video", true));
        // The audio tab lists it.
        String name = MediaStoreFake.row(row).getAsString("_display_name");
        // Page 1 is the audio tab; page 0 is the video tab used above.
        RecyclerView list = ListsTabsTest.<AudioFragment>page(main, 1).findViewById(R.id.rv_audio_records);
        ListsTabsTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && ((RecordListAdapter) list.getAdapter()).records.get(0).name.equals(name));
    }

    /** Record audio from internal audio: the capture's own row is the one saved and shown. */
    @Test
    public void recordAudioWithInternalAudioSavesItsOwnRow() throws Exception {
        // Internal audio with ACTION_RECORD_AUDIO: no MediaRecorder is used and the saver does the
        // capture.
        AppHelpers.getPrefs(app).edit().putString("AUDIO_SOURCE", "1").commit();
        org.robolectric.shadows.ShadowMediaCodec.addEncoder(android.media.MediaFormat.MIMETYPE_AUDIO_AAC,
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        startAndConsent("ACTION_RECORD_AUDIO");
        RecordTestSupport.startBuffered();
        assertTrue(service.recording);
        assertNull(service.mediaRecorder);
        // The saver's own flag shows that it, not a MediaRecorder, is capturing.
        assertTrue(service.saver.isRecording);
        String row = service.internalAudioUri.toString();
        assertTrue(MediaStoreFake.row(row).getAsString("_display_name").endsWith(".mp3"));
        // The file path column is the store's own path, not a content address.
        assertFalse(MediaStoreFake.row(row).getAsString("_data").startsWith("content:"));

        service.onStartCommand(new Intent(P + "ACTION_STOP"), 0, 2);
        RecordTestSupport.idleWhile(() -> service.recording || service.stopping);

        Intent result = shadowOf(app).getNextStartedActivity();
        // The result is the internal-audio row itself, since nothing is merged for an audio-only
        // recording.
        assertEquals(row, result.getStringExtra("path"));
        assertFalse(result.getBooleanExtra("is_video", true));
        assertNotNull(MediaStoreFake.row(row));
    }

    /** Pause and resume from the service action and the notification button, then cancel. */
    @Test
    public void pauseResumeAndCancelRemoveTheRecording() throws Exception {
        startAndConsent("ACTION_RECORD");
        RecordTestSupport.startBuffered();
        // Handled synchronously, so the paused flag can be checked at once.
        service.onStartCommand(new Intent(P + "ACTION_PAUSE"), 0, 2);
        assertTrue(service.paused);

        // The notification's pause button reaches the service through ActionReceiver.
        app.sendBroadcast(new Intent(NotificationHelper.ACTION_NOTIFICATION).setPackage(app.getPackageName())
                .putExtra(NotificationHelper.EXTRA_ACTION, P + "ACTION_PAUSE"));
        // The broadcast is only delivered when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.paused);

        // Read before cancelling, since the row is checked after the service has let go of it.
        String row = service.recorderUri.toString();
        // Cancel, unlike stop, deletes the recording's row.
        service.onStartCommand(new Intent(P + "ACTION_CANCEL"), 0, 3);
        RecordTestSupport.idleWhile(() -> (MediaStoreFake.row(row) != null));

        assertFalse(service.recording);
        assertNull(MediaStoreFake.row(row));
        // No result activity is started for a cancelled recording.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Screen with internal audio, and the merged result's row can't be made: the recording is cancelled, its row removed. */
    @Test
    public void failedResultRowCancelsTheRecording() throws Exception {
        AppHelpers.getPrefs(app).edit().putString("AUDIO_SOURCE", "1").commit();
        // Replaces the "media" provider with the subclass below, so the second video-collection
        // insert returns null.
        Robolectric.setupContentProvider(SecondVideoRowFails.class, "media");
        startAndConsent("ACTION_RECORD");
        // The first video row, the recorder's, is made normally; the second, the merged result,
        // fails.
        String row = service.recorderUri.toString();
        // The failed insert cancels the recording, and the loop waits until this row has been
        // deleted.
        RecordTestSupport.idleWhile(() -> MediaStoreFake.row(row) != null);

        assertFalse(service.recording);
        assertNull(MediaStoreFake.row(row));
    }

    /** The tests' MediaStore with the storage full once one video row is made. */
    public static class SecondVideoRowFails extends MediaStoreFake {
        /**
         * Counts only inserts into the video collection; inserts into the audio collection are
         * never counted.
         */
        private int videoRows;

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Example: the first "/video/" insert makes videoRows 1 and goes to MediaStoreFake,
            // while the second makes it 2 and returns null. For an "/audio/" URI the &&
            // short-circuits, so the counter is left alone.
            return uri.getPath().contains("/video/") && ++videoRows > 1 ? null : super.insert(uri, values);
        }
    }

    /** Cancel right after the start, when the recorder's stop throws for want of data: the recorder is still released. */
    @Test
    @Config(shadows = StopFailsRecorder.class)
    public void cancelReleasesRecorderWhoseStopFails() throws Exception {
        startAndConsent("ACTION_RECORD");
        RecordTestSupport.startBuffered();
        // Kept here because the service sets its field to null once the recorder is released.
        MediaRecorder recorder = service.mediaRecorder;
        service.onStartCommand(new Intent(P + "ACTION_CANCEL"), 0, 3);
        // Waits until the service has dropped its recorder, which it does even though stop throws.
        RecordTestSupport.idleWhile(() -> service.mediaRecorder != null);

        // Checked on the kept reference: the release still happened after the failing stop.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    /** A recorder that has captured nothing: stop throws, as MediaRecorder's does then. */
    @org.robolectric.annotation.Implements(MediaRecorder.class)
    public static class StopFailsRecorder extends ShadowMediaRecorder {
        @Override
        @org.robolectric.annotation.Implementation
        protected void stop() {
            // Every stop throws under this shadow, so cancel's cleanup has to survive the
            // exception.
            throw new RuntimeException("stop failed");
        }
    }

    /** With COUNTDOWN set, the recording starts only after the countdown has run. */
    @Test
    public void countdownRunsBeforeRecording() throws Exception {
        // A countdown of 3 seconds, shown in the service's own overlay text view.
        AppHelpers.getPrefs(app).edit().putString("COUNTDOWN", "3").commit();
        startAndConsent("ACTION_RECORD");

        assertEquals(View.VISIBLE, service.tvCountDown.getVisibility());
        assertEquals("3", service.tvCountDown.getText().toString());
        // No activity is started while the countdown runs.
        assertNull(shadowOf(app).getNextStartedActivity());
        // One second of looper time moves the text from "3" to "2".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", service.tvCountDown.getText().toString());
        // Three more seconds (four in all) run past the end of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.INVISIBLE, service.tvCountDown.getVisibility());
        RecordTestSupport.startBuffered();
        // The recorder is recording only after the countdown has finished and the buffered start
        // has run.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(service.mediaRecorder).getState());
    }

    /** The bubble's children start a recording and pause it. */
    @Test
    public void bubbleStartsAndPausesRecording() throws Exception {
        // ivChild1 starts a screen recording, which still goes through the consent step.
        service.ivChild1.performClick();
        RecordTestSupport.grantConsent();
        RecordTestSupport.startBuffered();
        assertTrue(service.recording);

        // ivChild2 pauses the running recording.
        service.ivChild2.performClick();
        assertTrue(service.paused);
    }

    /** Without the overlay permission the bubble stays off and the recording runs with the notification. */
    @Test
    public void recordsWithNotificationOnlyWhenOverlayRefused() throws Exception {
        // The overlay setting is read when the service is created, so the service from setUp is
        // destroyed and a new one built after the change.
        controller.destroy();
        ShadowSettings.setCanDrawOverlays(false);
        controller = Robolectric.buildService(InternalService.class).create();
        service = controller.get();
        // The bubble is never attached to a window without the overlay permission.
        assertFalse(service.btFloating.isAttachedToWindow());

        startAndConsent("ACTION_RECORD");
        RecordTestSupport.startBuffered();
        assertTrue(service.recording);
        // The recording still posts notification 7, its only control in this case.
        assertNotNull(shadowOf(service.notifManager).getNotification(7));
    }

    /** Consent refused: no recording, the app is idle and says so. */
    @Test
    public void refusedConsentLeavesAppIdle() {
        service.onStartCommand(new Intent(P + "ACTION_RECORD"), 0, 1);
        PermissionActivity activity = RecordTestSupport.openPermissionActivity();
        // The consent request PermissionActivity started for a result.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answered with RESULT_CANCELED and no data, the same as the user refusing.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(service.recording);
        assertNull(service.mediaRecorder);
        // The last toast is the generic refusal message.
        assertEquals(app.getString(R.string.cannot_start_the_recording), ShadowToast.getTextOfLatestToast());
    }

    /** Microphone refused for an audio recording: the app's message, and idle. */
    @Test
    public void refusedMicrophoneLeavesAppIdle() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        service.onStartCommand(new Intent(P + "ACTION_RECORD_AUDIO"), 0, 1);
        PermissionActivity activity = RecordTestSupport.openPermissionActivity();
        // Answers request code 9 with the microphone denied.
        activity.onRequestPermissionsResult(9, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(service.recording);
        assertNull(service.mediaRecorder);
        assertEquals(app.getString(R.string.cannot_start_the_recording), ShadowToast.getTextOfLatestToast());
        // The microphone message is shown as well, but before the last toast.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.please_allow_audio)));
    }

    /** Frame size: RESOLUTION is the short side, scaled by the screen's aspect ratio, made even. */
    @Test
    public void frameSizeFollowsResolutionAndRotation() throws Exception {
        // 480 is the short side of the frame.
        AppHelpers.getPrefs(app).edit().putString("RESOLUTION", "480").commit();
        startAndConsent("ACTION_RECORD");
        // 720x1280 screen: 480 wide, 1280/720*480 = 853 made even = 854.
        assertEquals(480, shadowOf(service.mediaRecorder).getVideoWidth());
        assertEquals(854, shadowOf(service.mediaRecorder).getVideoHeight());
        // The service also keeps the size as a "WxH" string.
        assertEquals("480x854", service.resolution);
        // The first recording is cancelled before the display is turned.
        service.cancelRecording();
        RecordTestSupport.idleWhile(() -> false);

        // Turned to landscape: the long side, scaled as above, becomes the width.
        Display display = ((WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
        ShadowDisplay.getDefaultDisplay();
        // The real size is set as well as the rotation, so the display reports 1280x720.
        shadowOf(display).setRotation(Surface.ROTATION_90);
        shadowOf(display).setRealWidth(1280);
        shadowOf(display).setRealHeight(720);
        // The session is reset before the second start on the same service.
        RecordTestSupport.resetSession();
        startAndConsent("ACTION_RECORD");
        // In landscape the short side is the height: 720 scales to 480, and 1280/720*480 = 853.3
        // is made even as 854 for the width.
        assertEquals(854, shadowOf(service.mediaRecorder).getVideoWidth());
        assertEquals(480, shadowOf(service.mediaRecorder).getVideoHeight());
    }

    /** Recordings are named by their start time, video .mp4 and audio .mp3. */
    @Test
    public void fileNamesAreTimestamps() throws Exception {
        startAndConsent("ACTION_RECORD");
        String name = MediaStoreFake.row(service.recorderUri.toString()).getAsString("_display_name");
        // Eight digits, an underscore, six digits and .mp4, as the start-time name format
        // requires.
        assertTrue(name, name.matches("\\d{8}_\\d{6}\\.mp4"));
        assertEquals("video/mp4", MediaStoreFake.row(service.recorderUri.toString()).getAsString("mime_type"));
        // The service's output path ends with the same name as the row's display name.
        assertTrue(service.outputPath.endsWith("/" + name));
    }

    /** From the started app: the bubble follows a drag, snaps to the nearer edge, and hides when dropped on the close target. */
    @Test
    public void bubbleDragsSnapsAndHidesOnCloseTarget() throws Exception {
        // Only the return value of this helper is unused here; the bubble is attached because the
        // overlay is allowed.
        recordFromMain();
        View bubble = service.btFloating;
        assertTrue(bubble.isAttachedToWindow());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        // The bubble's window position before dragging, to measure the moves against.
        int x = params.x;
        int y = params.y;
        touch(bubble, MotionEvent.ACTION_DOWN, 600, 400);
        // A move of -100 in x and +50 in y from the down point shifts the window by the same
        // amounts.
        touch(bubble, MotionEvent.ACTION_MOVE, 500, 450);
        assertEquals(x - 100, params.x);
        assertEquals(y + 50, params.y);
        // The close target is shown only while a drag is under way.
        assertEquals(View.VISIBLE, service.ivClose.getVisibility());
        // Released at raw x 200, the bubble is nearer the left edge, so it snaps to x 0 and that x
        // is saved to prefs.
        touch(bubble, MotionEvent.ACTION_UP, 200, 450);
        assertEquals(0, params.x);
        assertEquals(0f, AppHelpers.getFloatingIconX(app), 0f);
        assertEquals(View.INVISIBLE, service.ivClose.getVisibility());

        WindowManager.LayoutParams close = (WindowManager.LayoutParams) service.ivClose.getLayoutParams();
        // The vertical gap from the bubble to the close target.
        int dy = close.y - params.y;
        assertTrue(bubble.isShown());
        touch(bubble, MotionEvent.ACTION_DOWN, 0, 0);
        // After the snap params.x is 0, so moving by close.x and dy puts the bubble exactly at
        // close.x, close.y.
        touch(bubble, MotionEvent.ACTION_MOVE, close.x, dy);
        touch(bubble, MotionEvent.ACTION_UP, close.x, dy);
        // Dropped on the close target, the bubble is hidden but the recording continues.
        assertFalse(bubble.isShown());
        assertTrue(service.recording);
    }

    /** From the started app: the system stops the projection mid-recording; it is released, and stop still saves. */
    @Test
    public void systemStoppingProjectionReleasesIt() throws Exception {
        recordFromMain();
        assertNotNull(service.mediaProjection);
        // Calls the projection callback as the system would, mid-recording.
        RecordTestSupport.projectionCallback.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        // The service drops its projection once the callback has run on the main looper.
        assertNull(service.mediaProjection);

        service.onStartCommand(new Intent(P + "ACTION_STOP"), 0, 2);
        RecordTestSupport.idleWhile(() -> service.recording || service.stopping);
        Intent result = shadowOf(app).getNextStartedActivity();
        // The stop still saves a row, although the projection is already gone.
        assertNotNull(MediaStoreFake.row(result.getStringExtra("path")));
    }

    /** Receives what the merge saved. */
    public static class SavedListener {
        /**
         * Paths from save events, in the order they arrived.
         */
        final java.util.List<String> saved = new java.util.ArrayList<>();

        /**
         * Notification 7's title at each progress event, or null while there was no such
         * notification.
         */
        final java.util.List<String> titles = new java.util.ArrayList<>();

        /**
         * The video tab's processing text at each progress event.
         */
        final java.util.List<String> cardTexts = new java.util.ArrayList<>();

        /**
         * Null until the test sets it, and while null no card text is recorded.
         */
        android.widget.TextView processingText;

        @org.greenrobot.eventbus.Subscribe
        public void on(app.storage.VideoPathEvent e) {
            saved.add(e.path);
        }

        /** After the service's own handler: the title notification 7 shows for each progress step. */
        @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN, priority = -1)
        public void on(app.storage.ProgressEvent e) {
            // Reads notification 7, the one the service posts for the recording.
            android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            android.app.Notification n = shadowOf(manager).getNotification(7);
            titles.add(n == null ? null : String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
            if (processingText != null) cardTexts.add(processingText.getText().toString());
        }
    }

    /** The started app with the overlay allowed: the record button's menu starts a screen recording. */
    private MainActivity recordFromMain() {
        // Opens the main screen's record menu, taps the screen-recording button, then consents and
        // starts.
        MainActivity main = tapInRecordMenu(R.id.bt_pause_recording);
        RecordTestSupport.grantConsent();
        RecordTestSupport.startBuffered();
        assertTrue(service.recording);
        return main;
    }

    /** The started app: opens the record button's menu, taps one of its buttons and starts the service it asks for. */
    private MainActivity tapInRecordMenu(int buttonId) {
        // Destroys setUp's service, because the menu tap below starts a new one and the helper
        // returns its controller.
        controller.destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen's posted work run before the menu is opened.
        shadowOf(Looper.getMainLooper()).idle();
        controller = RecordTestSupport.tapInRecordMenu(main, buttonId);
        // From here on the fields point at the service the menu started.
        service = controller.get();
        return main;
    }

    /**
     * Builds a MotionEvent with zero times and no meta state, dispatches it straight to the view
     * instead of through a window, then recycles it.
     */
    private static void touch(View view, int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void startAndConsent(String action) {
        // startId 1 stands for the first command, then consent is granted; the buffered start is
        // still left to the caller.
        service.onStartCommand(new Intent(P + action), 0, 1);
        RecordTestSupport.grantConsent();
    }

}
