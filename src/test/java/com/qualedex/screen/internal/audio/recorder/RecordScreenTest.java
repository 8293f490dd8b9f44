package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.settings.AppHelpers;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordScreenTest {
    private static final String P = "com.qualedex.screen.internal.audio.recorder.";
    private Application app;
    private InternalService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RecordTestSupport.installMediaStore();
        ShadowSettings.setCanDrawOverlays(true);
        AppHelpers.getPrefs(app).edit().putString("COUNTDOWN", "0").putString("AUDIO_SOURCE", "0").commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service = Robolectric.buildService(InternalService.class).create().get();
    }

    /** The user taps record screen, consents, records, stops: the recording is saved and shown. */
    @Test
    public void recordScreenWithMicrophoneSavesAndOpensResult() throws Exception {
        service.onStartCommand(new Intent(P + "ACTION_RECORD"), 0, 1);
        grantConsent();

        // API 30+: BufferActivity starts the prepared recording.
        Intent buffer = shadowOf(app).getNextStartedActivity();
        assertEquals(BufferActivity.class.getName(), buffer.getComponent().getClassName());
        Robolectric.buildActivity(BufferActivity.class, buffer).setup();

        assertTrue(service.recording);
        MediaRecorder recorder = service.mediaRecorder;
        assertNotNull(recorder);
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        assertEquals(MediaRecorder.VideoSource.SURFACE, shadowRecorder.getVideoSource());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, shadowRecorder.getAudioSource());
        String row = service.audioUri.toString();
        assertTrue(RecordTestSupport.FakeMediaStore.rows.containsKey(row));
        assertTrue(RecordTestSupport.FakeMediaStore.rows.get(row).getAsString("_display_name").endsWith(".mp4"));

        service.onStartCommand(new Intent(P + "ACTION_STOP"), 0, 2);
        waitUntilIdle();

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(row, result.getStringExtra("path"));
        assertTrue(result.getBooleanExtra("is_video", false));
        assertFalse(service.recording);
        assertTrue(RecordTestSupport.FakeMediaStore.rows.containsKey(row));
    }

    private void grantConsent() {
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, permission).setup();
        PermissionActivity activity = controller.get();
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, RecordTestSupport.resultOk(), RecordTestSupport.consentResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void waitUntilIdle() throws InterruptedException {
        for (int i = 0; i < 100 && (service.recording || service.stopping); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
