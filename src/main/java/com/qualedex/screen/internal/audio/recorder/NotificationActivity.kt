/*
 * Shows a pop-up after recording that previews a saved video or audio file next to a banner ad
 * card, and lets the user open, delete or share the file through listener objects that are given
 * this activity. onCreate builds the binding by hand, reads the path and flags from the intent,
 * loads a thumbnail with Glide and registers with EventBus. After that, setBanner and getVideoPath
 * react to posted events. The adView field is shared with the lifecycle methods, which pause,
 * resume and destroy it, and onStop finishes the activity so it does not outlive being hidden.
 */
package com.qualedex.screen.internal.audio.recorder

import ads.AdManager
import ads.AdManagerHolder
import ads.ReloadBannerEvent
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.storage.StorageUtils
import app.storage.VideoPathEvent
import app.ui.actions.AdPositionPreDrawListener
import app.ui.actions.NotificationClickListener
import app.ui.actions.NotificationEventClickListener
import com.bumptech.glide.Glide
import ads.AdsHelper
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityNotificationBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.core.app.ShareCompat
import utils.AppUtils

class NotificationActivity : Activity() {
    /**
     * These are set from the intent extras in onCreate. isVideo also picks the share MIME type and
     * the title text.
     */
    @JvmField
    var path = ""
    @JvmField
    var isVideo = false
    @JvmField
    var isConvert = false

    /**
     * Stays null until setBanner runs, so onPause, onResume and onDestroy skip all ad calls before
     * a banner exists.
     */
    @JvmField
    var adView: AdManager? = null

    lateinit var binding: ActivityNotificationBinding

    /**
     * On API 31 and up, MainActivity starts in a new task and the existing task is cleared. Below
     * that only SINGLE_TOP is set, so an instance already on top receives the intent instead of a
     * new one being created.
     */
    fun openMainActivity(path: String, isConvert: Boolean) {
        val intent = Intent(this, MainActivity::class.java)
        intent.run {
            flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            } else {
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            putExtra("path", path)
            // isvideo is sent as true whatever the isVideo field holds.
            putExtra("isvideo", true)
            putExtra("is_convert", isConvert)
        }
        startActivity(intent)
    }

    /**
     * Converts the single path to a content URI and opens the system share chooser, with the MIME
     * type following isVideo. Any failure, including the URI conversion, shows an error toast,
     * logs the exception and closes the activity.
     */
    fun shareFile(pathVideo: String) {
        try {
            val sender = ShareCompat.IntentBuilder(this)
            val streams = listOf(StorageUtils.toContentUri(this, pathVideo))

            for (uri in streams) {
                sender.addStream(uri)
            }
            sender.setType(if (isVideo) "video/mp4" else "audio/mp3")
            sender.setChooserTitle("Share\u2026")
            sender.startChooser()
        } catch (e: Exception) {
            StorageUtils.showErrorToast(this, "")
            AppUtils.logException(this, e)
            finish()
        }
    }


    /**
     * Runs on the main thread for each AdManagerHolder posted while this activity is registered.
     * It reuses and resumes the holder's AdManager, or builds a new one when the holder has none,
     * and in both cases the banner-click age check supplies the flag. The ad card is then offset
     * by a third of the screen and handed to a pre-draw listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setBanner(config: AdManagerHolder) {
        StorageUtils.logMessage("setBanner")
        val current = config.adManager
        adView = current
        if (current == null) {
            adView = AdManager(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                "YOUR_AD_PLACEMENT_ID",
                AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastBannerClick(this)),
                2,
                300,
                250
            )
        } else {
            current.resumeAds(
                AdsHelper.isOlderThanTenMinutes(
                    AdsHelper.getLastBannerClick(
                        this
                    )
                )
            )
        }
        // getSize gives the usable app area, which sets the margins. getRealSize below gives the
        // full display and only decides the orientation.
        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        val cardView = binding.cardView
        val layoutParams =
            cardView.layoutParams as ViewGroup.MarginLayoutParams


        val display = windowManager.defaultDisplay
        val realSize = Point()

        display.getRealSize(realSize)

        val isPortrait = realSize.x < realSize.y

        // Example: a 1080x2340 usable area in portrait gives a top margin of 780, and a 2340-wide
        // area in landscape gives a left margin of 780.
        if (isPortrait) {
            layoutParams.setMargins(0, size.y / 3, 0, 0)
        } else {
            layoutParams.setMargins(size.x / 3, 0, 0, 0)
        }

        val viewTreeObserver = binding.cardView.viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(
            AdPositionPreDrawListener(
                binding,
                this,
                size,
                layoutParams,
                if (isPortrait) 0 else 1
            )
        )
    }


    /**
     * Loads the event's path into the preview and replaces the listeners that onCreate set on the
     * preview, delete and share icons with ones bound to this event. The close button and the root
     * keep their listeners. A Glide failure is only logged, and the listeners are still replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getVideoPath(event: VideoPathEvent) {
        try {
            Glide.with(this.applicationContext)
                .load(event.path)
                .centerCrop()
                .into(binding.ivVideo)
        } catch (e: Exception) {
            AppUtils.logException(this, e)
        }

        binding.ivVideo.setOnClickListener(NotificationEventClickListener(this, event, 0))

        binding.ivDelete.setOnClickListener(NotificationEventClickListener(this, event, 1))

        binding.ivShare.setOnClickListener(NotificationEventClickListener(this, event, 2))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        StorageUtils.logMessage("onCreate NotificationActivity")
        title = ""
        super.onCreate(savedInstanceState)

        val layout = layoutInflater.inflate(R.layout.activity_notification, null, false)

        // Every required view must be present in the inflated layout
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(id))

        // Each lookup throws a NullPointerException naming the missing resource, so a layout
        // change fails here rather than at first use.
        val adViewLayout = layout.findViewById<RelativeLayout>(R.id.ad_view)
            ?: throw missingView(R.id.ad_view)
        val cardView = layout.findViewById<CardView>(R.id.card_view)
            ?: throw missingView(R.id.card_view)
        val cvAdView = layout.findViewById<CardView>(R.id.cv_ad_view)
            ?: throw missingView(R.id.cv_ad_view)
        val ivCloseButton = layout.findViewById<ImageView>(R.id.iv_close_button)
            ?: throw missingView(R.id.iv_close_button)
        val ivDelete = layout.findViewById<ImageView>(R.id.iv_delete)
            ?: throw missingView(R.id.iv_delete)
        val ivPlay = layout.findViewById<ImageView>(R.id.iv_play)
            ?: throw missingView(R.id.iv_play)
        val ivShare = layout.findViewById<ImageView>(R.id.iv_share)
            ?: throw missingView(R.id.iv_share)
        val ivVideo = layout.findViewById<ImageView>(R.id.iv_video)
            ?: throw missingView(R.id.iv_video)
        // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
        val root = layout as RelativeLayout
        val tvTitle = layout.findViewById<TextView>(R.id.tv_title)
            ?: throw missingView(R.id.tv_title)

        // The root view is both the layout and the outside that closes on a tap.
        binding = ActivityNotificationBinding().apply {
            this.root = root
            adView = adViewLayout
            this.cardView = cardView
            this.cvAdView = cvAdView
            this.ivCloseButton = ivCloseButton
            this.ivDelete = ivDelete
            this.ivPlay = ivPlay
            this.ivShare = ivShare
            this.ivVideo = ivVideo
            this.tvTitle = tvTitle
        }
        setContentView(root)

        // Registration comes before the post, because EventBus delivers nothing to this activity's
        // subscribers until it is registered.
        EventBus.getDefault().register(this)
        EventBus.getDefault().post(ReloadBannerEvent())


        if (getIntent() != null) {
            // A missing extra becomes the text "null" through toString, not a null path.
            path = getIntent().getStringExtra("path").toString()

            // Before API 29, a path under the SD card root is loaded through its DocumentFile URI,
            // falling back to the raw path when no file is found. Every other path is loaded
            // directly.
            if (!StorageUtils.isApi29OrLater() && StorageUtils.isUnderSdCardRoot(this, path)) {
                val file = StorageUtils.getDocumentFileForPath(this, path)
                Glide.with(getApplicationContext())
                    .load(file?.uri ?: path)
                    .centerCrop()
                    .into(binding.ivVideo)
            } else {
                Glide.with(this.applicationContext)
                    .load(path)
                    .centerCrop()
                    .into(binding.ivVideo)
            }

            // Both flags default to false when the intent lacks them.
            isVideo = getIntent().getBooleanExtra("is_video", false)

            isConvert = getIntent().getBooleanExtra("is_convert", false)
        }

        // Each listener gets this activity and an index. getVideoPath later overrides the ones on
        // ivVideo, ivDelete and ivShare.
        binding.ivCloseButton.setOnClickListener(NotificationClickListener(this, 0))
        binding.root.setOnClickListener(NotificationClickListener(this, 1))
        binding.ivVideo.setOnClickListener(NotificationClickListener(this, 2))

        // Only audio changes the title. Videos keep the layout's own text.
        if (!isVideo) binding.tvTitle.text = getString(R.string.audio_saved)

        binding.ivDelete.setOnClickListener(NotificationClickListener(this, 3))
        binding.ivShare.setOnClickListener(NotificationClickListener(this, 4))
    }


    /**
     * Glide is cleared only when finishing, and errors from that are swallowed so ad teardown and
     * unregistering still run. Unregistering before super stops any further event delivery.
     */
    public override fun onDestroy() {
        StorageUtils.logMessage("onDestroyNotifActivity")
        try {
            if (isFinishing) {
                Glide.with(this.applicationContext)
                    .clear(binding.ivVideo)
            }
        } catch (e: Exception) {
        }

        adView?.let {
            it.destroyAds(true)
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
        adView?.pauseAds()
    }

    /**
     * Re-evaluates the banner-click age each time the activity returns to the foreground.
     */
    public override fun onResume() {
        super.onResume()
        adView?.let {
            it.resumeAds(
                AdsHelper.isOlderThanTenMinutes(
                    AdsHelper.getLastBannerClick(this)
                )
            )
        }
    }

    /**
     * Finishing on stop closes the pop-up whenever it leaves view, and makes isFinishing true for
     * the Glide clear in onDestroy.
     */
    public override fun onStop() {
        super.onStop()
        finish()
    }
}
