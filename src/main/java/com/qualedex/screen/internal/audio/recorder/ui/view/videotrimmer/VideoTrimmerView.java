/*
 * Keeps startPosition and endPosition equal to the slider's two values. onVideoPrepared has to run
 * once the video is prepared: it sets duration, which is 0 until then, and sizes the slider to it.
 * Play resumes inside the chosen range, seeking to its start when the playhead lies outside it.
 */
package com.qualedex.screen.internal.audio.recorder.ui.view.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.recorder.ui.PlaybackCompletionListener;
import app.recorder.ui.PlaybackPreparedListener;

import com.google.android.material.slider.RangeSlider;
import com.qualedex.screen.internal.audio.recorder.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shows a video with a range slider that picks the part to keep, from startPosition to
 * endPosition in milliseconds, and the trim screen's buttons (bt_cancel, bt_convert, bt_share,
 * bt_open_with), which the activity wires.
 */
public final class VideoTrimmerView extends FrameLayout {
    public final VideoView videoView;
    public final View playView;
    public final RangeSlider rangeSlider;
    public final TextView rangeText;
    /**
     * All three are milliseconds; startPosition and endPosition are written by the slider listener
     * and by onVideoPrepared.
     */
    public long startPosition;
    public long endPosition;
    public long duration;

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_trimmer, this, true);
        videoView = findViewById(R.id.video_loader);
        playView = findViewById(R.id.icon_video_play);
        rangeSlider = findViewById(R.id.range_slider);
        rangeText = findViewById(R.id.tv_range);
        videoView.setOnPreparedListener(new PlaybackPreparedListener(1, this));
        videoView.setOnCompletionListener(new PlaybackCompletionListener(1, this));
        playView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                // The range is half-open; e.g. with 2000 to 5000 and the playhead at 5000, play
                // seeks to 2000 first.
                if (videoView.getCurrentPosition() < startPosition || videoView.getCurrentPosition() >= endPosition) {
                    videoView.seekTo((int) startPosition);
                }
                videoView.start();
            }
        });
        rangeSlider.addOnChangeListener((slider, value, fromUser) -> {
            // Reads indices 0 and 1, so the slider must hold two values, as onVideoPrepared sets;
            // longValue drops the fraction, e.g. 1234.9 becomes 1234.
            List<Float> values = slider.getValues();
            startPosition = values.get(0).longValue();
            endPosition = values.get(1).longValue();
            // Only user moves seek, and they seek to the moved thumb, so the frame shown matches
            // the edge being set.
            if (fromUser) {
                videoView.seekTo((int) (slider.getActiveThumbIndex() == 0 ? startPosition : endPosition));
            }
            updateRangeText();
        });
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        rangeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Once the video is prepared its duration is known: the range becomes the whole video.
     */
    public static void onVideoPrepared(VideoTrimmerView view, MediaPlayer mediaPlayer) {
        view.duration = mediaPlayer.getDuration();
        view.startPosition = 0;
        view.endPosition = view.duration;
        view.rangeSlider.setValueFrom(0f);
        // Material sliders need valueTo above valueFrom, so a zero duration still gets a slider
        // from 0 to 1; both bounds are set before setValues because the values must lie within
        // them.
        view.rangeSlider.setValueTo(Math.max(1f, view.duration));
        view.rangeSlider.setValues(Arrays.asList(0f, Math.max(1f, view.duration)));
        view.updateRangeText();
        view.videoView.seekTo(0);
    }

    private void updateRangeText() {
        rangeText.setText(formatMs(startPosition) + " - " + formatMs(endPosition) + " / " + formatMs(duration));
    }

    private static String formatMs(long ms) {
        long seconds = ms / 1000;
        // e.g. 83456 ms gives 01:23.4: 83 s is 1 min 23 s, and 456 ms keeps its tenths digit 4.
        return String.format(Locale.US, "%02d:%02d.%d", seconds / 60, seconds % 60, ms % 1000 / 100);
    }
}
