package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListsTabsTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pagesWithoutRecordingsShowTheirPlaceholders() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VideoFragment video = new VideoFragment(activity);
        AudioFragment audio = new AudioFragment(activity);
        activity.setContentView(video);
        activity.addContentView(audio, new android.view.ViewGroup.LayoutParams(-1, -1));

        TextView videoPlaceholder = video.findViewById(R.id.tv_records_place_holder);
        TextView audioPlaceholder = audio.findViewById(R.id.tv_audio_place_holder);
        waitFor(() -> videoPlaceholder.getVisibility() == View.VISIBLE && audioPlaceholder.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.empty_video), videoPlaceholder.getText().toString());
        assertEquals(activity.getString(R.string.no_records_found), audioPlaceholder.getText().toString());
    }
}
