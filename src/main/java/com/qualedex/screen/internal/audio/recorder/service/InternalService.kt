/*
 * Runs a background recording service that keeps a draggable bubble and its menu over other apps
 * and drives MediaRecorder, MediaProjection, a virtual display and an AudioRecorder saver. Intents
 * reach onStartCommand and pick an action. A start goes through startRecordingFlow, which hands a
 * ResultCallback to PermissionActivity. startProjection, given the projection result intent,
 * prepares MediaStore rows, the recorder and the virtual display, then either calls startRecording
 * or defers to a countdown or BufferActivity. The flags recording, paused and stopping are shared
 * with the listeners, tasks and EventBus subscribers that receive this service. The companion
 * builds overlay layout params, announces or merges finished files, and deletes MediaStore rows.
 */
package com.qualedex.screen.internal.audio.recorder.service

import ads.AdManager
import ads.AdManagerHolder
import ads.ReloadBannerEvent
import android.app.NotificationManager
import android.app.Service
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.BaseColumns
import android.provider.MediaStore
import android.system.ErrnoException
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.core.app.NotificationCompat
import app.floating.ApiHelper
import app.floating.CountDownTimer
import app.floating.DeleteMediaRow
import app.floating.DurationTimerTask
import app.floating.FloatingClickListener
import app.floating.FloatingTouchListener
import app.floating.FloatingViewUpdater
import app.floating.MergeAudioVideo
import app.floating.NotificationLauncher
import app.floating.ResultCallback
import app.floating.ProjectionStopCallback
import app.floating.StopRecordingTask
import app.settings.AppHelpers
import app.storage.AudioSavedEvent
import app.storage.DelayedForegroundStart
import app.storage.DurationEvent
import app.storage.ProgressEvent
import app.storage.PausedEvent
import app.storage.StatusEvent
import app.storage.RecordingStatusEvent
import app.storage.RecordingCompletedEvent
import app.storage.StartRecordingEvent
import app.storage.StorageUtils
import app.ui.actions.AudioRecorder
import com.qualedex.screen.internal.audio.recorder.BufferActivity
import com.qualedex.screen.internal.audio.recorder.PermissionActivity
import com.qualedex.screen.internal.audio.recorder.R
import compat.ReceiverCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notification.NotificationHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissions.OverlayPermission
import app.capture.ProjectionState
import receivers.ActionReceiver
import utils.AppUtils
import java.io.File
import java.util.Timer
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import ads.AdsHelper

class InternalService: Service() {
    /**
     * Fetched in onCreate and again in startProjection; every notify call in this class posts
     * under NotificationHelper.NOTIFICATION_ID, so the idle, recording and processing
     * notifications replace one another.
     */
    lateinit var notifManager: NotificationManager

    /**
     * Views for the idle floating notification; passed to each rebuild of the idle notification in
     * this class.
     */
    lateinit var rView: RemoteViews

    /**
     * Whichever notification is current; togglePause and updateProgress rebuild and re-post it, so
     * it must be reassigned each time the notification kind changes.
     */
    lateinit var notifBuilder: NotificationCompat.Builder
    lateinit var wManager: WindowManager

    /**
     * Root of the bubble overlay; its WindowManager.LayoutParams x and y are its screen position,
     * kept as fractions of screenSize in preferences.
     */
    lateinit var btFloating: View
    lateinit var tvFloating: TextView
    lateinit var ivFloating: ImageView

    /**
     * Menu overlay holding the three child icons; startRecording turns ivChild1 into stop and
     * ivChild2 into pause.
     */
    lateinit var childView: View
    lateinit var ivChild1: ImageView
    lateinit var ivChild2: ImageView
    lateinit var ivChild3: ImageView

    /**
     * Root of the countdown layout, cast straight to TextView in onCreate; startProjection shows
     * it when a countdown is set.
     */
    lateinit var tvCountDown: TextView

    lateinit var ivClose: ImageView

    @JvmField
    var recordingViews: RemoteViews? = null
    @JvmField
    var mediaRecorder: MediaRecorder? = null
    @JvmField
    var mediaProjection: MediaProjection? = null
    @JvmField
    var virtualDisplay: VirtualDisplay? = null
    @JvmField
    var timer: Timer? = null

    /**
     * Seconds recorded so far; startRecording resets it to 0, DurationEvent carries it, and
     * DurationTimerTask is built with this service on a one-second schedule.
     */
    @JvmField
    var elapsedSeconds = 0
    @JvmField
    var clickOpensMenu = true
    /**
     * MediaStore row the saver writes internal audio into on API 29+; startProjection clears it
     * and startRecording fills it.
     */
    @JvmField
    var internalAudioUri: Uri? = null
    /**
     * Real display size in pixels; onCreate and onConfigurationChanged refresh it, and the bubble
     * and close-target positions are computed from it.
     */
    @JvmField
    val screenSize = Point()
    /**
     * True from startRecordingFlow until cancelRecording or recordingStatus; onStartCommand uses
     * it to ignore stop and pause requests when idle.
     */
    @JvmField
    var recording = false
    /**
     * Pause state; it only changes on API 24+, where MediaRecorder can pause.
     */
    @JvmField
    var paused = false
    /**
     * Set while a stop or the post-recording merge is in progress; it makes stopRecording and
     * togglePause return at once and switches updateProgress to showing merge progress.
     */
    @JvmField
    var stopping = false

    /**
     * Write descriptor for the recorder's MediaStore row on API 29+, kept in this field rather
     * than closed in startProjection.
     */
    @JvmField
    var outputDescriptor: ParcelFileDescriptor? = null

    /**
     * Dereferenced with !! in startRecording when internal audio is captured on API 29+, so it
     * must be set before that path runs.
     */
    @JvmField var saver: AudioRecorder? = null
    /**
     * Created in stopRecording on the main thread, destroyed by releaseAd, and handed out through
     * onReloadBanner.
     */
    @JvmField
    var adController: AdManager? = null

    @JvmField
    var closeVisible = false
    /**
     * animateFloatingButton leaves the bubble as it is while the menu is open; hideFloatingChild
     * clears this.
     */
    @JvmField
    var childVisible = false

    @JvmField
    var handler: Handler? = null
    /**
     * Directory from getSaveDirectory plus a timestamp name; below API 29 this is the file or
     * document the recorder writes, and on later versions only the name part is used.
     */
    @JvmField
    var outputPath = ""
    @JvmField
    val title = ""
    /**
     * Width x height label filled in startProjection for video and stored in the RESOLUTION column
     * of the MediaStore rows.
     */
    @JvmField
    var resolution = ""
    /**
     * Chosen in startRecordingFlow: true only when the audio source preference is "1" on API 29+;
     * it decides between saver capture and MediaRecorder audio.
     */
    @JvmField
    var internalAudio: Boolean = true
    @JvmField
    var recordVideo: Boolean = true

    @JvmField
    var recorderUri: Uri? = null
    @JvmField
    var mergedUri: Uri? = null
    @JvmField
    var bubbleDismissed = false
    /**
     * Registered on the media projection in startProjection and unregistered in releaseProjection.
     */
    val projectionCallback = ProjectionStopCallback(this)
    /**
     * Registered for NotificationHelper.ACTION_NOTIFICATION in onCreate and unregistered in
     * onDestroy; the two calls must stay paired.
     */
    val notificationActionReceiver = ActionReceiver(this)

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Adds each of the four overlay windows that is not already attached; each add is tried
     * separately and failures are swallowed, so one refused window, for example without overlay
     * permission, does not stop the others. Calling it again is harmless because attached views
     * are skipped.
     */
    fun attachFloatingViews() {
        if (!btFloating.isAttachedToWindow) {
            try {
                wManager.addView(btFloating, btFloating.layoutParams)
            } catch (ignored: Exception) {
            }
        }

        if (!childView.isAttachedToWindow) {
            try {
                wManager.addView(childView, childView.layoutParams)
            } catch (ignored: Exception) {
            }
        }

        if (!ivClose.isAttachedToWindow) {
            try {
                wManager.addView(ivClose, ivClose.layoutParams)
            } catch (ignored: Exception) {
            }
        }

        if (!tvCountDown.isAttachedToWindow) {
            try {
                wManager.addView(tvCountDown, tvCountDown.layoutParams)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * The ACTION_INFO intent calls this together with postStatusEvents so listeners can resync to
     * the current duration and flags.
     */
    fun postRecordingInfo() {
        EventBus.getDefault().post(DurationEvent(elapsedSeconds))
    }

    fun postStatusEvents() {
        EventBus.getDefault().post(StatusEvent(recording, stopping, internalAudio, recordVideo))
        EventBus.getDefault().post(PausedEvent(paused))
    }

    /**
     * Returns early if onCreate has not set up the window manager yet. After a rotation the bubble
     * is placed from the stored screen fractions, so it keeps its relative place: a fraction of
     * 0.5 on a new width of 2340 gives x 1170, and snapToEdge then moves it to the nearer edge and
     * writes the fractions back. The menu is hidden because its position is tied to the old
     * layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!::wManager.isInitialized) return
        wManager.defaultDisplay.getRealSize(screenSize)
        if (btFloating.isAttachedToWindow && btFloating.layoutParams != null) {
            hideFloatingChild()
            val params = btFloating.layoutParams as WindowManager.LayoutParams
            params.x = (AppHelpers.getFloatingIconX(this) * screenSize.x).toInt()
            params.y =
                (AppHelpers.getPrefs(this).getString("FLOATING_ICON_Y_FLOAT", "-1")!!
                    .toFloat() * screenSize.y).toInt()
            wManager.updateViewLayout(btFloating, params)
            snapToEdge(params.x)

            // The close target is re-centred horizontally and put two thirds down; the division
            // runs first, so on a height of 2340 y is 2340 / 3 * 2 = 1560.
            val closeParams = ivClose.layoutParams as WindowManager.LayoutParams
            closeParams.x = (screenSize.x - closeParams.width) / 2
            closeParams.y = screenSize.y / 3 * 2
            wManager.updateViewLayout(ivClose, closeParams)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Register EventBus
        EventBus.getDefault().register(this)

        // Setup notification
        notifManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Views must be created before buildFloatingNotification, which receives them.
        rView = RemoteViews(packageName, R.layout.notification_floating)
        notifBuilder = NotificationHelper.buildFloatingNotification(this, notifManager, rView)

        // Setup window manager & receiver
        wManager = getSystemService(WINDOW_SERVICE) as WindowManager

        val intentFilter = IntentFilter(NotificationHelper.ACTION_NOTIFICATION)
        // Registered before any view work so notification buttons work even if overlays cannot be
        // shown.
        ReceiverCompat.register(this, notificationActionReceiver, intentFilter)
        // Get screen real size
        wManager.defaultDisplay.getRealSize(screenSize)


        // Inisialisasi View
        btFloating = View.inflate(this, R.layout.layout_floating, null)
        tvFloating = btFloating.findViewById(R.id.tv_floating_duration)
        ivFloating = btFloating.findViewById(R.id.iv_floating_button)

        childView = View.inflate(this, R.layout.layout_floating_child, null)
        ivChild3 = childView.findViewById(R.id.iv_child_3)
        ivChild2 = childView.findViewById(R.id.iv_child_2)
        ivChild1 = childView.findViewById(R.id.iv_child_1)

        // The countdown and close layouts must have a TextView and an ImageView root, or these
        // casts throw ClassCastException.
        tvCountDown = View.inflate(this, R.layout.layout_floating_countdown, null) as TextView
        ivClose = View.inflate(this, R.layout.layout_floating_close, null) as ImageView

        // Layout params
        val paramsCountDown = createFloatingLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        // A 48 dp square target centred horizontally two thirds down; if dpToPx gives 144 on a
        // 1080x2340 screen, x is (1080 - 144) / 2 = 468 and y is 1560.
        val paramsClose = createFloatingLayoutParams(
            StorageUtils.dpToPx(this, 48),
            StorageUtils.dpToPx(this, 48)
        ).apply {
            x = (screenSize.x - width) / 2
            y = screenSize.y / 3 * 2
        }

        // Menu params start at 0,0; its position is set elsewhere.
        val paramsChildView = createFloatingLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val paramsFloating = createFloatingLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Set floating icon position if not set
        if (AppHelpers.getFloatingIconX(this) == -1f) {
            // First run only. The bubble has not been laid out yet, so its width and height read
            // 0: the x fraction becomes 1080 / 1080 = 1.0 and the y fraction (2340 - 0) / 2 / 2340
            // = 0.5, stored as a string preference.
            AppHelpers.setFloatingIconX(this, (screenSize.x - btFloating.width).toFloat() / screenSize.x)
            AppHelpers.getPrefs(this).edit().putString("FLOATING_ICON_Y_FLOAT",
                ((screenSize.y - btFloating.height) / 2).toFloat().div(screenSize.y).toString()).apply()
        }

        // The stored fractions are scaled back to pixels: 1.0 on a 1080 width gives x 1080, 0.5 on
        // a 2340 height gives y 1170.
        paramsFloating.x = (AppHelpers.getFloatingIconX(this) * screenSize.x).toInt()
        paramsFloating.y =
            (AppHelpers.getPrefs(this).getString("FLOATING_ICON_Y_FLOAT", "-1")!!
                .toFloat() * screenSize.y).toInt()

        // Apply layout params
        btFloating.layoutParams = paramsFloating
        childView.layoutParams = paramsChildView
        ivClose.layoutParams = paramsClose
        tvCountDown.layoutParams = paramsCountDown

        // Attach the overlay views only when drawing over other apps is allowed (Android M+)
        var canAttach = true
        // Overlay permission only exists from API 23; if the check itself throws, the views are
        // left detached.
        if (StorageUtils.isApi23OrLater()) {
            canAttach = try {
                OverlayPermission.canDrawOverlays(this)
            } catch (ignored: Exception) {
                false
            }
        }
        if (canAttach) {
            attachFloatingViews()
        }

        // Init visibility
        if (recording) {
            // A freshly created service has recording false, so on creation the icon shows and the
            // duration text is hidden.
            StorageUtils.showView(tvFloating)
            ivFloating.visibility = View.INVISIBLE
        } else {
            tvFloating.visibility = View.INVISIBLE
            StorageUtils.showView(ivFloating)
        }
        tvCountDown.alpha = .6f
        tvCountDown.visibility = View.INVISIBLE

        ivClose.alpha = .6f
        // Scale 0 collapses the close target fully as well as hiding it.
        hideCloseButton()

        childView.visibility = View.INVISIBLE

        // Starts the two-second tuck of the idle bubble toward its edge.
        animateFloatingButton()

        // Ref boxes give FloatingTouchListener mutable start positions that last across separate
        // touch events; the bubble and close params are passed so it can move them.
        val initialX = Ref.IntRef()
        val initialY = Ref.IntRef()
        val initialTouchX = Ref.FloatRef()
        val initialTouchY = Ref.FloatRef()

        // Touch listener untuk floating button
        btFloating.setOnTouchListener(
            FloatingTouchListener(
                this,
                initialX,
                paramsFloating,
                initialY,
                initialTouchX,
                initialTouchY,
                paramsClose
            )
        )

        // Click listener utama & child
        btFloating.setOnClickListener(FloatingClickListener(this, 0))
        ivChild3.setOnClickListener(FloatingClickListener(this, 1))
        ivChild2.setOnClickListener(FloatingClickListener(this, 2))
        ivChild1.setOnClickListener(FloatingClickListener(this, 3))

        // Bound to the looper of the thread running onCreate.
        handler = Handler()
    }

    /**
     * EventBus is unregistered first so no subscriber runs on a half-torn-down service; the
     * projection, ads and timer are released next, and only the overlay windows still attached are
     * removed, since removeView on a detached view throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(notificationActionReceiver)
        releaseProjection()
        releaseAd()
        timer?.cancel()
        for (view in listOf(btFloating, childView, ivClose, tvCountDown)) {
            if (view.isAttachedToWindow) wManager.removeView(view)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A null intent arrives when the system restarts the sticky service; nothing is attached
        // or changed then.
        if (intent == null) {
            return START_STICKY_COMPATIBILITY
        }
        // Every matched action returns from inside its branch, so only an unknown or missing
        // action reaches the overlay re-attach and bubbleDismissed handling below.
        when (intent.action) {
            "com.qualedex.screen.internal.audio.recorder.ACTION_INFO" -> {
                postRecordingInfo()
                postStatusEvents()
                return START_STICKY
            }
            "com.qualedex.screen.internal.audio.recorder.ACTION_STOP" -> {
                if (recording) {
                    stopRecording()
                }
                return START_STICKY
            }
            "com.qualedex.screen.internal.audio.recorder.ACTION_PAUSE" -> {
                if (recording) {
                    togglePause()
                }
                return START_STICKY
            }
            "com.qualedex.screen.internal.audio.recorder.ACTION_CANCEL" -> {
                cancelRecording()
                return START_STICKY
            }
            "com.qualedex.screen.internal.audio.recorder.ACT_SHOW_NOTIFICATION" -> {
                // While recording, the recording notification stays; only an idle service rebuilds
                // the idle one.
                if (!recording) {
                    notifBuilder = NotificationHelper.buildFloatingNotification(this, notifManager, rView)
                }
                return START_STICKY
            }
            "com.qualedex.screen.internal.audio.recorder.ACTION_RECORD" -> {
                // A second record request while a recording is active and not stopping clears the
                // flag instead of starting another recording.
                if (!recording) {
                    startRecordingFlow(true)
                    return START_STICKY
                }
                if (!stopping) {
                    recording = false
                }
                return START_STICKY
            }
            "com.qualedex.screen.internal.audio.recorder.ACTION_RECORD_AUDIO" -> {
                if (!recording) {
                    startRecordingFlow(false)
                    return START_STICKY
                }
                if (!stopping) {
                    recording = false
                }
                return START_STICKY
            }
        }

        // Attach the overlay views only when drawing over other apps is allowed (Android M+)
        var canAttach = true
        if (StorageUtils.isApi23OrLater()) {
            canAttach = try {
                OverlayPermission.canDrawOverlays(this)
            } catch (ignored: Exception) {
                false
            }
        }
        if (canAttach) {
            attachFloatingViews()
        }

        // bubbleDismissed is one-shot and is cleared as soon as it is used.
        if (bubbleDismissed) {
            bubbleDismissed = false
            ivClose.visibility = View.INVISIBLE
            childView.visibility = View.INVISIBLE
            StorageUtils.showView(btFloating)
            animateFloatingButton()
        }
        return START_STICKY
    }

    /**
     * The callback is stored in AppUtils.permissionCallback before the activity starts, so a
     * second call overwrites the first.
     */
    fun startPermissionActivity(
        actionType: Int,
        permissionResultCallback: ResultCallback
    ) {
        AppUtils.permissionCallback = permissionResultCallback

        // From API 34 a MediaProjection consent result can be used only once, so the cached
        // projection intent is dropped and a fresh one is required.
        if (Build.VERSION.SDK_INT >= 34) {
            ProjectionState.projectionIntent = null
        }

        val intent = Intent(this, PermissionActivity::class.java).apply {
            StorageUtils.logMessage("startActivity")
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context;
            // NO_HISTORY is only added on API 24+.
            flags = if (StorageUtils.isApi24OrLater()) {
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            } else {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            }

            // Only startRecordingFlow's microphone-only audio path passes 1; other types send no
            // extra.
            if (actionType == 1) {
                putExtra("com.qualedex.screen.internal.audio.recorder.ACTION_TYPE", 1)
            }
        }

        startActivity(intent)
    }

    fun showNotification(mediaUri: String, showRecord: Boolean, showProcessing: Boolean) {
        StorageUtils.logMessage("createNotification")
        // NotificationLauncher is posted on the main looper, with no delay for pro users and 300
        // ms for others.
        Handler(Looper.getMainLooper()).postDelayed(NotificationLauncher(this, mediaUri, showRecord, showProcessing), if (AppHelpers.isProUser(this)) 0L else 300L)
    }

    /**
     * Off the main thread it does not touch adController, but posts FloatingViewUpdater with code
     * 2 to the main looper. On the main thread it destroys any controller, clears the field and
     * ignores exceptions.
     */
    fun releaseAd() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post(FloatingViewUpdater(this, 2))
            return
        }

        try {
            adController?.let {
                it.destroyAds(true)
                adController = null
            }
        } catch (t: Exception) {
        }
    }

    /**
     * mkdir creates only the last path segment; if a parent is missing, creation fails quietly and
     * the path is returned anyway.
     */
    fun getSaveDirectory(): String {
        val file = File(AppHelpers.getSaveRecordings(this))
        if (!file.exists()) file.mkdir()
        return file.absolutePath
    }

    fun hideFloatingChild() {
        childVisible = false
        StorageUtils.makeViewInvisible(childView)
        ivFloating.setImageResource(R.drawable.ic_floating)
    }

    fun hideCloseButton() {
        closeVisible = false
        StorageUtils.makeViewInvisible(ivClose)
        ivClose.scaleX = 0f
        ivClose.scaleY = 0f
    }

    /**
     * Returns without animating when the bubble is detached or overlay drawing is not allowed.
     * With the menu closed, the bubble fades to 0.6, shrinks to 70% and shifts 20 px toward its
     * side after 2 s; at x 1000 on a 1080 width, 1000 > 540 moves it right.
     */
    fun animateFloatingButton() {
        if (!btFloating.isAttachedToWindow) return
        if (StorageUtils.isApi23OrLater()) {
            try {
                if (!OverlayPermission.canDrawOverlays(this)) return
            } catch (_: Exception) {
                return
            }
        }
        val params = btFloating.layoutParams as WindowManager.LayoutParams
        if (!childVisible) {
            btFloating.animate().cancel()
            val animator = btFloating.animate()
            if (params.x > screenSize.x / 2) animator.translationX(20f)
            else animator.translationX(-20f)
            animator.alpha(.6f).scaleX(.7f).scaleY(.7f).setStartDelay(2000).start()
        }
    }

    /**
     * Truth table: audio-only with microphone gives action type 1 with callback code 0; video, or
     * internal audio that needs a projection, gives type 0 with code 1. A null audio source
     * preference throws through !!.
     */
    fun startRecordingFlow(isVideo: Boolean) {
        recording = true
        internalAudio = (AppHelpers.getAudioSource(this)!! == "1") && StorageUtils.isApi29OrLater()
        recordVideo = isVideo

        if (!isVideo && !internalAudio) {
            startPermissionActivity(1, ResultCallback(this, isVideo, 0))
        } else {
            startPermissionActivity(0, ResultCallback(this, isVideo, 1))
        }
    }

    /**
     * Unlike stopRecording, this does not set stopping. It runs StopRecordingTask with code 0 off
     * the main thread, restores the idle notification, and posts FloatingViewUpdater code 0 to the
     * main looper.
     */
    fun cancelRecording() {
        timer?.cancel()
        recording = false
        StorageUtils.runOffMainThread(StopRecordingTask(this, 0))
        notifBuilder = NotificationHelper.buildFloatingNotification(this, notifManager, rView)
        Handler(Looper.getMainLooper()).post(FloatingViewUpdater(this, 0))
        releaseAd()
    }

    /**
     * The stopping guard turns repeated stop requests into no-ops until recordingStatus or
     * startProjection clears it. On the main thread any ad controller is replaced with a new
     * paused AdManager; otherwise FloatingViewUpdater code 3 is posted. The timer is cancelled
     * before StopRecordingTask with code 1 runs off the main thread.
     */
    fun stopRecording() {
        if (stopping) return
        stopping = true

        if (Looper.myLooper() == Looper.getMainLooper()) {
            adController?.let {
                it.destroyAds(true)
                adController = null
            }
            adController = AdManager(this, "YOUR_AD_UNIT_ID", "YOUR_AD_KEY", AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastBannerClick(this)), 2, 300, 250)
            adController?.pauseAds()
        } else {
            Handler(Looper.getMainLooper()).post(FloatingViewUpdater(this, 3))
        }

        timer?.cancel()
        StorageUtils.runOffMainThread(StopRecordingTask(this, 1))
    }

    /** Observer EventBus **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recordingStatus(recordingStatusEvent: RecordingStatusEvent) {
        // Runs on the main thread. Both flags are reset and all three child icons shown again,
        // because startRecording may have hidden ivChild2 and ivChild3.
        stopping = false
        recording = false
        StorageUtils.showView(btFloating)
        StorageUtils.showView(ivChild1)
        StorageUtils.showView(ivChild2)
        StorageUtils.showView(ivChild3)
        // Only the virtual display is released; mediaProjection stays set, and startProjection
        // reuses a non-null projection instead of requesting another.
        virtualDisplay?.release()
        postStatusEvents()
        // Status is posted before RecordingCompletedEvent, so listeners see the idle flags first.
        EventBus.getDefault().post(RecordingCompletedEvent())
        Handler(Looper.getMainLooper()).post(FloatingViewUpdater(this, 1))
    }

    /**
     * The intent must be non-null whenever video or internal audio is captured, or !! throws
     * before the try. The result code is read from the "INTENT_RESULT" extra.
     */
    fun startProjection(mediaProjectionData: Intent?) {
        stopping = false
        // The rows of an earlier recording are not this one's: cancel must not delete them.
        recorderUri = null
        mergedUri = null
        internalAudioUri = null
        if (recordVideo || internalAudio) {
            val projectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            val resultCode = mediaProjectionData!!.getIntExtra("INTENT_RESULT", -1)
            if (mediaProjection == null) {
                try {
                    // If the token cannot be used, the cached intent is cleared and the whole flow
                    // restarts so the user is asked for consent again.
                    mediaProjection = projectionManager.getMediaProjection(resultCode, mediaProjectionData)
                    mediaProjection?.registerCallback(projectionCallback, null)
                } catch (t: Exception) {
                    ProjectionState.projectionIntent = null
                    startRecordingFlow(recordVideo)
                    return
                }
            }
        }

        val time = System.currentTimeMillis()
        // A timestamp file name with an extension chosen by recordVideo.
        val fileName = StorageUtils.getTimestampName(time) + if (recordVideo) ".mp4" else ".mp3"
        outputPath = getSaveDirectory() + "/" + fileName

        notifManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Each recording gets new notification views; togglePause recreates them if they are null.
        recordingViews = RemoteViews(packageName, R.layout.notification_recording)

        try {
            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            val screenSize = Point()
            wm.defaultDisplay.getRealSize(screenSize)
            val rotation = wm.defaultDisplay.rotation

            var width: Int
            var height: Int

            // Below the shorter screen side, the preference sets the short side and the long side
            // is scaled by the aspect ratio: on 1080x2340 a preference of 720 gives 720x1560, and
            // on 720x1520 a preference of 480 gives 1013, bumped to 1014. Any preference at or
            // above the short side uses the full screen size. The preference must parse as an
            // integer.
            if (AppHelpers.getResolution(this)!!.toInt() >= min(screenSize.x, screenSize.y)) {
                width = screenSize.x; height = screenSize.y
            } else {
                width = AppHelpers.getResolution(this)!!.toInt()
                height = (max(screenSize.x, screenSize.y).toDouble() / min(
                    screenSize.x,
                    screenSize.y
                ) * AppHelpers.getResolution(this)!!.toDouble()).toInt()
            }
            // The height is bumped to an even number, then capped at the screen's long side, not its y size.
            // In landscape that is the shorter side: 2340x1080 with preference 720 computes 1560,
            // which is kept rather than capped to 1080.
            if (height % 2 == 1) height++
            if (height > max(screenSize.x, screenSize.y)) height = max(screenSize.x, screenSize.y)

            // With ROTATION_0 or ROTATION_180 the short side is width; otherwise the sides swap,
            // so 720x1560 at ROTATION_90 becomes 1560x720. The same pair sizes the virtual display
            // below.
            val videoWidth =
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) min(
                    width,
                    height
                ) else max(width, height)
            val videoHeight =
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) max(
                    width,
                    height
                ) else min(width, height)

            // Sampled once so source setup and encoder setup below agree.
            val micFree = StorageUtils.canRecordAudio()

            // Audio-only internal capture needs no MediaRecorder
            if (recordVideo || !internalAudio) {
                // Calls follow MediaRecorder's required order: sources before setOutputFormat,
                // encoders and size after it, output file, then prepare. Reordering them makes
                // MediaRecorder throw IllegalStateException.
                val recorder = MediaRecorder().apply {
                    // Default is 5000000 bits per second when the preference is absent.
                    setVideoEncodingBitRate(
                        AppHelpers.getPrefs(this@InternalService)
                            .getString("BIT_RATE", "5000000")!!
                            .toInt()
                    )

                    // Microphone capture applies only when this permission check passes and
                    // internal audio is off; the source is CAMCORDER.
                    if (StorageUtils.isPermissionGranted(
                            2,
                            this@InternalService
                        ) && !internalAudio
                    ) {
                        if (micFree) {
                            setAudioSamplingRate(AppHelpers.getSamplingRate(this@InternalService)!!.toInt())
                            setAudioEncodingBitRate(AppHelpers.getAudioBitRate(this@InternalService)!!.toInt())
                            setAudioChannels(AppHelpers.getAudioChannel(this@InternalService)!!.toInt())
                            setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                        } else {
                            StorageUtils.showShortToast(this@InternalService, getString(R.string.cannot_use_mic))
                            // The return is inside an inline apply, so it leaves startProjection
                            // itself; the recorder is never prepared. A video recording goes on
                            // without sound.
                            if (!recordVideo) {
                                cancelRecording()
                                return
                            }
                        }
                    }

                    if (recordVideo) {
                        setVideoSource(MediaRecorder.VideoSource.SURFACE)
                    }

                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)

                    if (recordVideo) {
                        setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                        setVideoSize(videoWidth, videoHeight)
                    }

                    // The same conditions as the audio source above, so an audio encoder is set
                    // only when an audio source was.
                    if (StorageUtils.isPermissionGranted(
                            2,
                            this@InternalService
                        ) && micFree && !internalAudio
                    ) {
                        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    }

                    // Frame rate defaults to 30.
                    if (recordVideo) {
                        setVideoFrameRate(
                            AppHelpers.getPrefs(this@InternalService)
                                .getString("FRAME_RATE", "30")!!
                                .toInt()
                        )
                        // The ORIENTATION preference picks the hint and label. With 1 the label is
                        // shorter x longer and the hint is 90 unless the rotation is 0 or 180;
                        // with 2 the label is longer x shorter and the hint is 90 unless the
                        // rotation is 90 or 270. For example, 1560x720 in landscape with 1 gives
                        // hint 90 and the label 720x1560.
                        if (AppHelpers.getPrefs(this@InternalService).getString("ORIENTATION", "-1")!!
                                .toInt() == 1
                        ) {
                            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) setOrientationHint(
                                0) else setOrientationHint(90)
                            resolution = min(videoWidth, videoHeight).toString() + "x" + max(
                                videoWidth,
                                videoHeight
                            )
                        } else if (AppHelpers.getPrefs(this@InternalService).getString("ORIENTATION", "-1")!!
                                .toInt() == 2
                        ) {
                            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) setOrientationHint(
                                0) else setOrientationHint(90)
                            resolution = max(videoWidth, videoHeight).toString() + "x" + min(
                                videoWidth,
                                videoHeight
                            )
                        } else {
                            setOrientationHint(0)
                            resolution = videoWidth.toString() + "x" + videoHeight
                        }
                    }

                    // Below API 29 a plain path is written directly; a SAF directory gets a
                    // document created in it and opened for writing.
                    if (!StorageUtils.isApi29OrLater()) {
                        if (!StorageUtils.isDirectoryPath(this@InternalService, outputPath)) {
                            setOutputFile(outputPath)
                        } else {
                            val documentDirectory = StorageUtils.getSafDocumentFile(
                                this@InternalService,
                                StorageUtils.getRootFolderPath(outputPath)
                            )

                            val outputFile = documentDirectory?.createFile(
                                StorageUtils.getMimeType(outputPath),
                                StorageUtils.getRelativeSegment(
                                    outputPath
                                )
                            )

                            // Fall back to the plain path when the document cannot be opened
                            val descriptor = try {
                                val openedDescriptor = contentResolver.openFileDescriptor(
                                    outputFile!!.uri,
                                    "w"
                                )!!
                                setOutputFile(openedDescriptor.fileDescriptor)
                                openedDescriptor
                            } catch (e: Exception) {
                                setOutputFile(outputPath)
                                null
                            }
                            // The descriptor is closed once it has been handed to setOutputFile;
                            // close failures are ignored.
                            try {
                                descriptor?.close()
                            } catch (ignored: Exception) {
                            }
                        }
                    } else {
                        // On API 29+ a MediaStore row on the chosen volume is the target. If the
                        // volume is unusable, the first external volume is used, saved as the new
                        // save directory, and the user is told.
                        val contentUri: Uri = try {
                            if (recordVideo) {
                                MediaStore.Video.Media.getContentUri(AppHelpers.getStorageVolume(this@InternalService))
                            } else {
                                MediaStore.Audio.Media.getContentUri(AppHelpers.getStorageVolume(this@InternalService))
                            }
                        } catch (e: Exception) {
                            val fallbackUri = if (recordVideo) {
                                MediaStore.Video.Media.getContentUri(
                                    MediaStore.getExternalVolumeNames(this@InternalService).elementAt(0)
                                )
                            } else {
                                MediaStore.Audio.Media.getContentUri(
                                    MediaStore.getExternalVolumeNames(this@InternalService).elementAt(0)
                                )
                            }
                            AppHelpers.setSaveDirectoryQAbove(
                                this@InternalService,
                                MediaStore.getExternalVolumeNames(this@InternalService).elementAt(0)
                            )
                            StorageUtils.showShortToast(this@InternalService, "Saved in Internal Storage")
                            fallbackUri
                        }

                        val values = ContentValues().apply {
                            if (recordVideo) {
                                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                                put(MediaStore.MediaColumns.TITLE, fileName)
                                put(MediaStore.MediaColumns.MIME_TYPE, StorageUtils.getMimeType(fileName))
                                put(MediaStore.Video.VideoColumns.RESOLUTION, resolution)
                            } else {
                                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                                put(MediaStore.MediaColumns.TITLE, fileName)
                                put(MediaStore.MediaColumns.MIME_TYPE, StorageUtils.getMimeType(fileName))
                                put(MediaStore.Audio.AudioColumns.IS_MUSIC, true)
                            }
                        }

                        val dstUri = try {
                            contentResolver.insert(contentUri, values)
                        } catch (e: Exception) {
                            AppUtils.logException(this@InternalService, e); null
                        }
                        // recorderUri holds the row the MediaRecorder writes to, for both video and
                        // audio recordings. A failed insert cancels before prepare.
                        recorderUri = dstUri
                        if (dstUri == null) {
                            cancelRecording()
                            StorageUtils.showShortToast(this@InternalService, getString(R.string.unknown_error))
                            return
                        }

                        // A null descriptor throws through !!, which the outer catch turns into
                        // cancelRecording.
                        val descriptor = contentResolver.openFileDescriptor(recorderUri!!, "w")
                        outputDescriptor = descriptor
                        setOutputFile(descriptor!!.fileDescriptor)

                        // Video with internal audio needs a second file for the merged result
                        if (recordVideo && internalAudio) {
                            // time + 1000 ms gives the merged row a timestamp one second after the
                            // first one.
                            val secondName = StorageUtils.getTimestampName(time + 1000) + ".mp4"
                            val secondValues = ContentValues().apply {
                                put(MediaStore.MediaColumns.DISPLAY_NAME, secondName)
                                put(MediaStore.MediaColumns.TITLE, secondName)
                                put(MediaStore.MediaColumns.MIME_TYPE, StorageUtils.getMimeType(secondName))
                                put(MediaStore.Video.VideoColumns.RESOLUTION, resolution)
                            }
                            val secondUri = try {
                                contentResolver.insert(contentUri, secondValues)
                            } catch (e: Exception) {
                                AppUtils.logException(this@InternalService, e); null
                            }
                            mergedUri = secondUri
                            if (secondUri == null) {
                                cancelRecording()
                                StorageUtils.showShortToast(this@InternalService, getString(R.string.unknown_error))
                                return
                            }
                        }
                    }
                }

                // mediaRecorder is only assigned after prepare succeeds, so a failing prepare
                // leaves the field unchanged.
                recorder.prepare()
                mediaRecorder = recorder
            }

            // The display size matches setVideoSize. For internal-audio-only capture no recorder
            // is built in this call, and the display gets whatever mediaRecorder holds as its
            // surface.
            if (recordVideo || internalAudio) {
                mediaProjection!!.registerCallback(projectionCallback, null)
                val densityDpi = resources.displayMetrics.densityDpi
                virtualDisplay = mediaProjection!!.createVirtualDisplay(
                    "InternalRecorder",
                    videoWidth,
                    videoHeight,
                    densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder?.surface,
                    null,
                    null
                )
            }

            // The bubble stays hidden until startRecording shows it again, unless
            // HIDE_FLOAT_BUTTON is set.
            StorageUtils.makeViewInvisible(btFloating)

            val countdown = AppHelpers.getCountdown(this)!!
            // A countdown of "3" gives remaining 3 and 3000 ms; this path returns without starting
            // capture. A non-numeric value throws and is caught as a generic failure.
            if (countdown.toInt() > 0) {
                val remaining = Ref.IntRef()
                remaining.element = countdown.toInt()
                StorageUtils.showView(tvCountDown)
                CountDownTimer(
                    this,
                    remaining,
                    (AppHelpers.getCountdown(this)!!.toLong() * 1000)
                ).start()
                return
            }
            // From API 30, with no countdown, BufferActivity is started instead of startRecording.
            if (StorageUtils.isApi30OrLater()) {
                val bufferIntent = Intent(
                    this,
                    BufferActivity::class.java
                ).apply { flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK }
                startActivity(bufferIntent)
                return
            }
            startRecording()
        } catch (e: ErrnoException) {
            cancelRecording()
            StorageUtils.showShortToast(this, getString(R.string.not_enough_storage))
        } catch (e: Exception) {
            cancelRecording()
            StorageUtils.showErrorToast(this, "Please try again later")
            AppUtils.logException(this, e)
        }
    }

    /**
     * Reached from startProjection or through onStartRecording. Internal audio goes to the saver
     * on API 29+; video or microphone audio goes to mediaRecorder; both run for video with
     * internal audio.
     */
    fun startRecording() {

        recording = true
        try {
            animateFloatingButton()
            paused = false
            elapsedSeconds = 0
            postRecordingInfo()
            postStatusEvents()
            if (StorageUtils.isApi29OrLater() && internalAudio) {
                val fileName = StorageUtils.getCurrentTimestampName() + ".mp3"
                val contentUri: Uri = try {
                    MediaStore.Audio.Media.getContentUri(AppHelpers.getStorageVolume(this))
                } catch (_: Exception) {
                    val fallbackUri = MediaStore.Audio.Media.getContentUri(
                        MediaStore.getExternalVolumeNames(this).elementAt(0)
                    )
                    AppHelpers.setSaveDirectoryQAbove(
                        this,
                        MediaStore.getExternalVolumeNames(this).elementAt(0)
                    )
                    StorageUtils.showToast(0, this, "Saved in Internal Storage")
                    fallbackUri
                }
                val values = ContentValues().apply {
                    put(
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        fileName
                    )
                    put(
                        MediaStore.MediaColumns.TITLE,
                        fileName
                    )
                    put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        StorageUtils.getMimeType(fileName)
                    )
                    put(
                        MediaStore.Audio.AudioColumns.IS_MUSIC,
                        true
                    )
                }

                val dstUri = try {
                    contentResolver.insert(contentUri, values)
                } catch (t: Exception) {
                    AppUtils.logException(this, t); null
                }
                // A failed insert cancels before the saver is touched.
                internalAudioUri = dstUri
                if (internalAudioUri == null) {
                    cancelRecording()
                    StorageUtils.showToast(0, this, getString(R.string.unknown_error))
                    return
                }
                saver!!.startSaving(this, internalAudioUri!!, mediaProjection)
            }
            // A start failure records the audio mode and whether the microphone is free before
            // cancelling.
            if (recordVideo || !internalAudio) {
                try {
                    mediaRecorder?.start()
                } catch (t: Exception) {
                    AppUtils.putBooleanKey(this, "is_internal", internalAudio)
                    AppUtils.logEvent("audio_mode", StorageUtils.getAudioModeName(this), this)
                    AppUtils.putBooleanKey(this, "is_mic_free", StorageUtils.canRecordAudio())
                    AppUtils.logException(this, t)
                    cancelRecording()
                    return
                }
            }
            // The first tick comes after one second, then one per second; elapsedSeconds is reset
            // again here so time spent starting is not counted.
            timer = Timer()
            elapsedSeconds = 0
            timer?.scheduleAtFixedRate(
                DurationTimerTask(this),
                1000,
                1000
            )
            ivFloating.visibility = View.INVISIBLE
            StorageUtils.showView(tvFloating)
            ivChild1.setImageResource(R.drawable.ic_stop_white)
            ivChild2.setImageResource(R.drawable.ic_pause_white)
            // Pause needs MediaRecorder.pause, which exists from API 24, and is not offered when
            // the saver captures internal audio.
            if (!StorageUtils.isApi24OrLater() || internalAudio) {
                ivChild2.visibility = View.INVISIBLE
            }
            if (Build.VERSION.SDK_INT >= 33) {
                ivChild3.visibility = View.INVISIBLE
            }

            if (!AppHelpers.getPrefs(this).getBoolean("HIDE_FLOAT_BUTTON", false)) {
                StorageUtils.showView(btFloating)
            }

            // The last argument matches the ivChild2 condition above: true when pause is not
            // offered.
            notifBuilder = NotificationHelper.buildRecordingNotification(this, notifManager, recordingViews!!, !(StorageUtils.isApi24OrLater() && !internalAudio))
        } catch (e: ErrnoException) {
            AppUtils.logException(this, e)
            cancelRecording()
            StorageUtils.showToast(0, this, getString(R.string.not_enough_storage))
        } catch (e: Exception) {
            cancelRecording()
            StorageUtils.showErrorToast(this, "Please try again later")
        }
    }

    /**
     * Main-thread entry for starting capture through an EventBus StartRecordingEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartRecording(startRecordingEvent: StartRecordingEvent) {
        startRecording()
    }

    /**
     * Each step is guarded separately so a failed unregister still lets the projection stop; the
     * field is nulled so the next startProjection requests a new token.
     */
    fun releaseProjection() {
        try {
            mediaProjection?.unregisterCallback(projectionCallback)
        } catch (e: Exception) {
            AppUtils.logException(this, e)
        }
        virtualDisplay?.release()
        try {
            mediaProjection?.stop()
        } catch (e: Exception) {
            AppUtils.logException(this, e)
        }
        mediaProjection = null
    }

    /**
     * Ignored while stopping. Below API 24 paused never flips, so the notification keeps the pause
     * label. The icon and text are computed after the flip: once paused, the button reads resume
     * with the record icon.
     */
    fun togglePause() {
        if (stopping) return
        try {
            if (StorageUtils.isApi24OrLater()) {
                if (paused) {
                    mediaRecorder?.resume()
                    ivChild2.setImageResource(R.drawable.ic_pause_white)
                } else {
                    mediaRecorder?.let { ApiHelper.pauseRecording(it) }
                    ivChild2.setImageResource(R.drawable.ic_record_white)
                }
                paused = !paused
            }

            val iconRes = if (paused) R.drawable.ic_record_green else R.drawable.ic_pause_green
            val text = if (paused) getString(R.string.resume) else getString(R.string.pause)

            // The views are recreated, with a new notification, if the recording views are gone.
            if (recordingViews == null) {
                recordingViews = RemoteViews(packageName, R.layout.notification_recording)
                val noPause = !(StorageUtils.isApi24OrLater() && !internalAudio)
                notifBuilder = NotificationHelper.buildRecordingNotification(this, notifManager, recordingViews!!, noPause)
            }
            recordingViews?.setTextViewText(R.id.nt_pause_recording, text)
            recordingViews?.setTextViewCompoundDrawablesRelative(R.id.nt_pause_recording, 0, iconRes, 0, 0)
            notifManager.notify(NotificationHelper.NOTIFICATION_ID, notifBuilder.build())

            EventBus.getDefault().post(PausedEvent(paused))
        } catch (e: Exception) {
            AppUtils.logCount(elapsedSeconds, this, "duration")
            AppUtils.putBooleanKey(this, "now_paused_try_to_resume", paused)
            AppUtils.logException(this, e)
            StorageUtils.showErrorToast(this, "Recording stopped")
            cancelRecording()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProgress(progressEvent: ProgressEvent) {
        // While stopping, the title shows merge progress, for example "Processing video… 42/100";
        // when idle the idle notification is rebuilt; during a recording the event is ignored.
        if (stopping) {
            val progressTitle = "Processing " + "video" + "\u2026 " + progressEvent.progress + "/100"
            notifBuilder.setContentTitle(progressTitle)
            notifManager.notify(NotificationHelper.NOTIFICATION_ID, notifBuilder.build())
        } else if (!recording) {
            notifBuilder = NotificationHelper.buildFloatingNotification(this, notifManager, rView)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReloadBanner(reloadBannerEvent: ReloadBannerEvent) {
        // Replies with the current controller, which may be null.
        EventBus.getDefault().post(AdManagerHolder(adController))
    }

    /**
     * At or left of the middle the bubble goes to x 0 and fraction 0. Otherwise it goes to the
     * right edge: on a 1080 width with a 150 px bubble, x 600 becomes 930 and the fraction 930 /
     * 1080 ≈ 0.861. The y fraction is saved unchanged, so y 1170 of 2340 stores 0.5.
     */
    fun snapToEdge(currentX: Int) {
        if (!btFloating.isAttachedToWindow) return
        val params = btFloating.layoutParams as WindowManager.LayoutParams
        val screenWidth = screenSize.x
        if (currentX <= screenWidth / 2) {
            params.x = 0
            AppHelpers.setFloatingIconX(this, 0f)
        } else {
            params.x = screenWidth - btFloating.width
            AppHelpers.setFloatingIconX(this, (screenSize.x - btFloating.width).toFloat() / screenSize.x)
        }
        wManager.updateViewLayout(btFloating, params)
        val marginRatio = params.y.toFloat() / screenSize.y
        AppHelpers.getPrefs(this).edit()
            .putString("FLOATING_ICON_Y_FLOAT", marginRatio.toString())
            .apply()
    }
    companion object {
        @JvmField
        val clinitMarker = 0

        /**
         * Three outcomes. Video with internal audio starts a merge into mergedUri under a
         * processing notification. Video with microphone audio announces recorderUri and posts
         * AudioSavedEvent. Audio-only announces the saver's row or the recorder's row, depending
         * on internalAudio.
         */
        @JvmStatic
        fun showProcessingAndSave(
            service: InternalService,
            internalAudioUri: Uri?,
            recorderUri: Uri?,
            mergedUri: Uri?
        ) {
            if (service.recordVideo && service.internalAudio) {
                Handler(Looper.getMainLooper()).post(FloatingViewUpdater(service, 4))

                service.showNotification(mergedUri.toString(), true, true)

                EventBus.getDefault().post(
                    StatusEvent(
                        service.recording,
                        service.stopping,
                        service.internalAudio,
                        service.recordVideo
                    )
                )

                val notificationManager = service.notifManager
                // Channels exist only from API 26; below that the empty id is ignored by
                // NotificationCompat.
                val channelId = if (StorageUtils.isApi26OrLater()) {
                    NotificationHelper.createNotificationChannel(service, notificationManager)
                    NotificationHelper.CHANNEL_ID
                } else {
                    ""
                }

                val iconRes: Int
                val priority: Int
                val visibility: Int

                // With HIDE_NOTIFICATION_SP the notification uses minimum priority, secret
                // visibility and the empty icon.
                if (AppHelpers.getPrefs(service).getBoolean("HIDE_NOTIFICATION_SP", false)) {
                    priority = NotificationCompat.PRIORITY_MIN
                    visibility = NotificationCompat.VISIBILITY_SECRET
                    iconRes = R.drawable.ic_empty_img
                } else {
                    priority = NotificationCompat.PRIORITY_DEFAULT
                    visibility = NotificationCompat.VISIBILITY_PUBLIC
                    iconRes = R.drawable.ic_floating
                }

                val builder = NotificationCompat.Builder(service, channelId).apply {
                    setTicker(service.getString(R.string.processing_video))
                    setContentTitle(service.getString(R.string.processing_video))
                    setSmallIcon(iconRes)
                    setOngoing(true)
                    setPriority(priority)
                    setVisibility(visibility)
                    setAutoCancel(false)
                }

                val notification = builder.build()

                try {
                    // On API 26 exactly, the foreground start is posted with a 25 ms delay through
                    // DelayedForegroundStart; other versions start at once. Failures are ignored
                    // and the notification is still posted below.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        Handler(Looper.getMainLooper()).postDelayed(
                            DelayedForegroundStart(service, notification, 0),
                            25L
                        )
                    } else {
                        service.startForeground(NotificationHelper.NOTIFICATION_ID, notification)
                    }
                } catch (_: Exception) {
                }

                notificationManager.notify(NotificationHelper.NOTIFICATION_ID, notification)
                // Storing the builder lets updateProgress rewrite this notification's title with
                // the merge percentage.
                service.notifBuilder = builder
                // Setting stopping blocks stopRecording and togglePause during the merge and
                // switches updateProgress to progress display.
                service.stopping = true

                StorageUtils.showToastResource(service, R.string.processing_video, 0)

                // The merge needs all three rows; it runs on an IO scope, and a missing row
                // cancels instead.
                if (internalAudioUri != null && recorderUri != null && mergedUri != null) {
                    val scope = AppHelpers.coroutineScopeOf(Dispatchers.IO)
                    @Suppress("UNCHECKED_CAST")
                    scope.launch(
                        block = MergeAudioVideo(service, internalAudioUri, recorderUri, mergedUri, null) as suspend CoroutineScope.() -> Unit
                    )
                } else {
                    StorageUtils.showErrorToast(service, "Cannot save the recording")
                    service.cancelRecording()
                }
            } else if (service.recordVideo) {
                StorageUtils.logMessage("create notif video 2")
                service.showNotification(service.recorderUri.toString(), true, false)
                EventBus.getDefault().post(AudioSavedEvent(recorderUri.toString()))
            } else {
                StorageUtils.logMessage("create notif audio 2")
                service.showNotification((if (service.internalAudio) service.internalAudioUri else service.recorderUri).toString(), false, false)
            }
        }

        /**
         * From API 26 third-party overlays must use TYPE_APPLICATION_OVERLAY; older versions use
         * TYPE_PHONE. FLAG_NOT_FOCUSABLE lets key input go to the app below, and TOP or START
         * gravity makes x and y offsets from the top-left corner, matching the fraction-based
         * positions.
         */
        @JvmStatic
        fun createFloatingLayoutParams(width: Int, height: Int): WindowManager.LayoutParams {
            @Suppress("DEPRECATION")
            val type = if (StorageUtils.isApi26OrLater()) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }

            return WindowManager.LayoutParams(
                width,
                height,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            ).apply {
                gravity = Gravity.TOP or Gravity.START
            }
        }

        @JvmStatic
        fun deleteRow(service: InternalService, uri: Uri?) {
            if (uri == null) return

            val uriString = uri.toString()
            val extensionUri = uriString
                .substring(0, uriString.lastIndexOf("/"))

            val selection = BaseColumns._ID + " = ?"
            val selectionArgs = arrayOf(
                uriString
                    .substring(uriString.lastIndexOf("/") + 1)
            )

            val scope = AppHelpers.coroutineScopeOf(Dispatchers.IO)
            @Suppress("UNCHECKED_CAST")
            scope.launch(
                block = DeleteMediaRow(
                    service,
                    extensionUri,
                    selection,
                    selectionArgs,
                    null
                ) as suspend CoroutineScope.() -> Unit
            )
        }
    }
}
