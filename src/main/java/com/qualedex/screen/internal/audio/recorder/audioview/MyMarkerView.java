/*
 * Forwards down, move and up as markerTouchStart, markerTouchMove and markerTouchEnd; other
 * actions, such as a cancel, are consumed without a call.
 */
package com.qualedex.screen.internal.audio.recorder.audioview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import audio.trim.MarkerListener;

/**
 * A trim marker that the user drags; drags go to the listener in screen coordinates, since the
 * marker itself moves under the finger.
 */
public final class MyMarkerView extends AppCompatImageView {
    public MarkerListener listener;

    public MyMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so that requestFocus on touch down can give this marker focus.
        setFocusable(true);
    }

    public void setListener(MarkerListener markerListener) {
        listener = markerListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the marker handles touches as an ordinary image view.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                listener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.markerTouchEnd(this);
                break;
        }
        // Consuming every event, DOWN included, keeps the rest of the gesture coming to this view.
        return true;
    }
}
