/*
 * Plain lateinit holder with no lookup code: every property must be assigned after the layout is
 * inflated, and reading one still unassigned throws UninitializedPropertyAccessException.
 */
package com.qualedex.screen.internal.audio.recorder.databinding

import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ContentLoadingProgressBar

/** The views of activity_video_player that VideoPlayerActivity binds. */
class ActivityVideoPlayerBinding {
    lateinit var root: CoordinatorLayout
    lateinit var adView: RelativeLayout
    lateinit var bufferVideoView: RelativeLayout
    lateinit var clpLoading: ContentLoadingProgressBar
    lateinit var cvLoading: CardView
    lateinit var tvLoading: TextView
    lateinit var videoView: VideoView
}
