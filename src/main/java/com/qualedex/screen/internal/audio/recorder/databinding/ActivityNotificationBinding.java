/*
 * Plain mutable fields with no lookup code: each is null until something assigns it, so every
 * field in use must be set after the layout is inflated and before it is first read.
 */
package com.qualedex.screen.internal.audio.recorder.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/** The views of activity_notification that NotificationActivity binds. */
public final class ActivityNotificationBinding {
    public RelativeLayout root;
    public RelativeLayout adView;
    public CardView cardView;
    public CardView cvAdView;
    public ImageView ivCloseButton;
    public ImageView ivDelete;
    public ImageView ivPlay;
    public ImageView ivShare;
    public ImageView ivVideo;
    public TextView tvTitle;
}
