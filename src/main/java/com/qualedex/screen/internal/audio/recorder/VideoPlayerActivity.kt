/*
 * Plays a recorded video, either at once or after a conversion that reports its state through
 * EventBus. onCreate finds the required views by ID, builds the binding by hand, registers for
 * events and reads the "path" and "is_convert" extras. With no conversion it starts playback
 * directly. With a conversion it shows a loading card and a banner: ProgressEvent updates the
 * label, and VideoPathEvent hides the card, tears down the ads and plays the final file. The
 * EventBus registration made in onCreate is paired with unregister in onDestroy, and the ad
 * manager is paused and resumed with the activity.
 */
package com.qualedex.screen.internal.audio.recorder

import ads.AdManager
import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.ContentLoadingProgressBar
import ads.AdsHelper
import app.storage.ProgressEvent
import app.storage.StorageUtils
import app.storage.VideoPathEvent
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityVideoPlayerBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ui.actions.VideoCompletionListener
import player.VideoControls
import utils.AppUtils

class VideoPlayerActivity : AppCompatActivity() {
    /**
     * Created only on the conversion path, so on direct playback every lifecycle call made with ?.
     * on it does nothing.
     */
    var adManager: AdManager? = null
    /**
     * Starts as the "path" extra and is replaced by the converted file's path when VideoPathEvent
     * arrives.
     */
    var videoPath: String = ""
    /**
     * Assigned in onCreate and used by both playback paths and by the tap handler that toggles it.
     */
    lateinit var mediaController: VideoControls
    lateinit var binding: ActivityVideoPlayerBinding
    /**
     * Chooses between waiting for conversion events and starting playback inside onCreate; false
     * when the extra is absent.
     */
    var isConvert = false

    /**
     * plays the video once its path arrives after conversion
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getVideoPath(videoPathEvent: VideoPathEvent) {
        // ThreadMode.MAIN delivers this on the main thread, so the views can be changed directly.
        videoPath = videoPathEvent.path
        val clpLoading = binding.clpLoading
        clpLoading.hide()
        binding.cvLoading.visibility = View.INVISIBLE
        // Ads exist only while waiting for conversion, so they are destroyed once the result is
        // ready; onDestroy calls destroyAds again.
        adManager?.destroyAds(true)
        // show result
        val videoPlayer = binding.videoView
        // The controller is anchored and bound to the VideoView before it is attached, so show and
        // hide act on this player.
        mediaController.setAnchorView(videoPlayer)
        mediaController.setMediaPlayer(videoPlayer)
        // Completion here is handled with argument 0, unlike the 1 used on the direct path in
        // onCreate.
        videoPlayer.setOnCompletionListener(VideoCompletionListener(this, 0))
        videoPlayer.setMediaController(mediaController)
        // This path always resolves a content URI and skips the SD card branch used on direct
        // playback.
        videoPlayer.setVideoURI(StorageUtils.toContentUri(this, videoPath))
        try {
            // A failed start is only logged, which leaves the view idle with the controls still
            // attached.
            videoPlayer.start()
        } catch (e: Exception) {
            AppUtils.logException(this, e)
        }
    }

    /**
     * The label text is built by concatenation, so the lint check for hard-coded text is
     * suppressed.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotProgressEvent(progressEvent: ProgressEvent) {
        // The nullable cast lets run skip the update when the label is null.
        val loadingText = binding.tvLoading as TextView?
        loadingText?.run {
            // With progress 42 the label reads "Processing video…" and then "42/100" on the next
            // line.
            text = "Processing video…\n" + progressEvent.progress + "/100"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated without a parent, and each required view is checked in turn; the
        // first missing one throws NullPointerException naming its resource.
        val layout = layoutInflater.inflate(R.layout.activity_video_player, null, false)
        val adViewID = R.id.ad_view
        val adViewLayout = layout.findViewById<RelativeLayout>(adViewID)
        if (adViewLayout != null) {
            val bufferVideoViewID = R.id.buffer_video_view
            val bufferLayout = layout.findViewById<RelativeLayout>(bufferVideoViewID)
            if (bufferLayout != null) {
                val clpLoadingID = R.id.clp_loading
                val loadingBar =
                    layout.findViewById<ContentLoadingProgressBar>(clpLoadingID)
                if (loadingBar != null) {
                    val cvLoadingID = R.id.cv_loading
                    val loadingCard = layout.findViewById<CardView>(cvLoadingID)
                    if (loadingCard != null) {
                        val tvLoadingID = R.id.tv_loading
                        val loadingLabel = layout.findViewById<TextView>(tvLoadingID)
                        if (loadingLabel != null) {
                            val videoViewID = R.id.video_view
                            val videoPlayerView = layout.findViewById<VideoView>(videoViewID)
                            if (videoPlayerView != null) {
                                // Every field of the binding is filled from the views already
                                // found, so later code can reach them through binding.
                                binding =
                                    ActivityVideoPlayerBinding().apply {
                                        root = layout as CoordinatorLayout
                                        adView = adViewLayout
                                        bufferVideoView = bufferLayout
                                        clpLoading = loadingBar
                                        cvLoading = loadingCard
                                        tvLoading = loadingLabel
                                        videoView = videoPlayerView
                                    }
                                setContentView(binding.root)
                                // Registration comes after setContentView so that event handlers
                                // find binding ready.
                                EventBus.getDefault().register(this)
                                if (StorageUtils.isApi28OrLater()) {
                                    // On API 28 and later the window may draw into a short-edge
                                    // display cutout.
                                    window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                                }
                                // An empty title and a transparent bar leave only the up arrow
                                // over the video.
                                title = ""
                                supportActionBar?.setBackgroundDrawable(
                                    ColorDrawable(resources.getColor(R.color.transparent_navigation))
                                )
                                // The up arrow is handled by onOptionsItemSelected, which finishes
                                // the activity.
                                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                                supportActionBar?.show()
                                videoPath = intent.getStringExtra("path").toString()
                                isConvert = intent.getBooleanExtra("is_convert", false) == true
                                mediaController = VideoControls(this)
                                if (StorageUtils.isApi28OrLater()) mediaController.addOnUnhandledKeyEventListener { _, event ->
                                    // Back, which the shown controls would swallow, closes the player.
                                    if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) finish()
                                    // Returns true for both down and up Back events, so the key is
                                    // consumed; only the up event finishes.
                                    event.keyCode == KeyEvent.KEYCODE_BACK
                                }

                                // keep the controls above the navigation bar
                                val navigationBarHeight = if (!StorageUtils.isApi30OrLater()) {
                                    // Before API 30 the bottom margin is the framework's
                                    // navigation bar dimension; on API 30 and later it is 0.
                                    val identifier = resources.getIdentifier(
                                        "navigation_bar_height",
                                        "dimen",
                                        "android"
                                    )
                                    // An identifier of 0 means the dimension was not found and
                                    // gives no margin; a dimension of 48dp at density 3 gives a
                                    // 144 px bottom margin.
                                    if (identifier > 0) resources.getDimensionPixelSize(identifier) else 0
                                } else 0
                                (mediaController.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                                    0,
                                    0,
                                    0,
                                    navigationBarHeight
                                )

                                // Playback is deferred to getVideoPath, and until then only the
                                // loading card and banner are shown.
                                if (isConvert) {
                                    StorageUtils.showView(binding.cvLoading)
                                    binding.clpLoading.show()
                                    // The time of the last banner click, or 0 if none is stored,
                                    // decides the ten-minute flag passed to AdManager; onResume
                                    // computes it again.
                                    val lastClick = AdsHelper.getAdsPreferences(this)
                                        .getLong("LAST_BANNER_3_CLICK", 0)
                                    adManager = AdManager(
                                        this,
                                        "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                                        "YOUR_MAX_AD_UNIT_ID",
                                        AdsHelper.isOlderThanTenMinutes(lastClick),
                                        3,
                                        300,
                                        250
                                    )

                                    // The banner is placed in the adView container from the
                                    // binding.
                                    adManager?.attachBanner(
                                        binding.adView,
                                        null,
                                        0,
                                        0,
                                        0
                                    )
                                } else {
                                    // Direct playback: the loading card is hidden at once and the
                                    // file is played now.
                                    binding.cvLoading.visibility = View.INVISIBLE
                                    val videoPlayer = binding.videoView
                                    mediaController.setAnchorView(videoPlayer)
                                    mediaController.setMediaPlayer(videoPlayer)
                                    videoPlayer.setOnCompletionListener(
                                        VideoCompletionListener(
                                            this,
                                            1
                                        )
                                    )
                                    videoPlayer.setMediaController(mediaController)
                                    // Before API 29, a path under the SD card root is opened
                                    // through its DocumentFile URI; every other case uses a
                                    // content URI.
                                    if (!StorageUtils.isApi29OrLater() && StorageUtils.isUnderSdCardRoot(
                                            this,
                                            videoPath
                                        )
                                    ) videoPlayer.setVideoURI(
                                        StorageUtils.getDocumentFileForPath(
                                            this,
                                            videoPath
                                        )?.uri
                                    ) else videoPlayer.setVideoURI(
                                        StorageUtils.toContentUri(
                                            this,
                                            videoPath
                                        )
                                    )
                                    // As on the event path, a start failure is logged and not
                                    // rethrown.
                                    try {
                                        videoPlayer.start()
                                    } catch (e: Exception) {
                                        AppUtils.logException(this, e)
                                    }
                                }
                                // Tapping the view over the video toggles the controls.
                                binding.bufferVideoView.setOnClickListener {
                                    if (mediaController.isShowing) mediaController.hide() else mediaController.show()
                                }
                                // Posted to the main looper, hideSystemUi runs 500 ms later, after
                                // onCreate has returned.
                                Handler(Looper.getMainLooper()).postDelayed(
                                    { hideSystemUi() },
                                    500
                                )
                            } else {
                                throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(videoViewID)))
                            }
                        } else {
                            throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(tvLoadingID)))
                        }
                    } else {
                        throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(cvLoadingID)))
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(clpLoadingID)))
                }
            } else {
                throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(bufferVideoViewID)))
            }
        } else {
            throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(adViewID)))
        }
    }

    /**
     * hides the action bar and the system bars
     */
    fun hideSystemUi() {
        supportActionBar?.hide()
        try {
            // Content draws behind the system bars, both bars are hidden, and a swipe shows them
            // only for a short time.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val windowInsetsController =
                WindowInsetsControllerCompat(window, findViewById(android.R.id.content))
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } catch (ignore: Exception) {
            // If the compat calls throw, the legacy flags give the same sticky immersive mode with
            // the navigation bar hidden.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    override fun onDestroy() {
        // Unregistering matches the registration in onCreate, so no further events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        adManager?.destroyAds(true)
        super.onDestroy()
    }

    /**
     * home button on actionbar click action
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The home item is the up arrow enabled in onCreate.
        return if (menuItem.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(menuItem)
    }

    /**
     * onPause status
     */
    override fun onPause() {
        // Does nothing when no conversion created an ad manager.
        adManager?.pauseAds()
        super.onPause()
    }

    /**
     * onResume status
     */
    override fun onResume() {
        super.onResume()
        // The ten-minute check is made again with the current time, since time has passed while
        // the activity was paused.
        adManager?.resumeAds(AdsHelper.isOlderThanTenMinutes(AdsHelper.getAdsPreferences(this).getLong("LAST_BANNER_3_CLICK", 0)))
    }
}
