/*
 * Hosts the recorder's main screen: a tabbed pager, a floating record button with pause and cancel
 * buttons, a purchase bottom sheet, a consent dialog and a banner area. onCreate builds the
 * consent dialog and purchase sheet, stores them in consentDialogManager and purchaseManager, then
 * passes the overlay permission state to MultiActionCallback; the pager itself is installed by
 * setupTabs, which initializeMainContent calls directly on API 29 and later. Recording state
 * arrives as EventBus events and is mirrored into isRecording and isPaused, which pick button
 * icons and visibility. Permission and picker results come back through onActivityResult and
 * onRequestPermissionsResult and are forwarded to overlayCallback, permissionCallback or
 * CallbackHolder.callback. The EventBus registration made in onCreate is removed in onDestroy.
 */
package com.qualedex.screen.internal.audio.recorder

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import callbacks.RecordsReloadTask
import app.media.MultiActionCallback
import app.media.UiCallback
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import android.view.WindowInsetsController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding
import utils.AppUtils
import compat.BaseCompatActivity
import app.ui.purchase.CompletionHandler
import app.ui.purchase.PurchaseSheetHolder
import consent.ConsentDialogManager
import dialogs.DialogBuilder
import dialogs.StyledDialog
import app.settings.AppHelpers
import id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpLayout
import java.util.regex.Pattern
import app.ui.actions.OverlayOrTabHandler
import app.ui.actions.MainActionHandler
import app.ui.actions.MainActivityClickListener
import app.ui.actions.MainActivityPreDrawListener
import app.ui.actions.MainActivityRunnable
import app.ui.actions.OverlayClickListener
import app.ui.actions.ReviewButtonHider
import ads.ActionClickListener
import ads.ActivityEventListener
import ads.AdManager
import ads.AdsLoadedEvent
import ads.BillingManager
import ads.ConsentClickListener
import ads.ConsentManagerHolder
import ads.FlagHolder
import ads.MessageHolder
import ads.PurchaseCheckEvent
import ads.PurchaseViewEvent
import ads.QueryStatus
import monetization.SlideStateListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.audio.list.MainPagerAdapter
import app.recorder.ui.UiTask
import purchase.PurchaseAdapter
import app.callback.CallbackHolder
import app.ui.slideup.PurchasePopup
import startup.ServiceStarter
import state.AttemptCounter
import permissions.OverlayPermission
import tabs.PageChangeListener
import tabs.TabSelectedListener
import app.storage.DurationEvent
import app.storage.ExitEvent
import app.storage.PausedEvent
import app.storage.RecordingCompletedEvent
import app.storage.StatusEvent
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.service.InternalService
import com.qualedex.screen.internal.audio.recorder.ui.base.BaseFragment
import ads.AdsHelper

class MainActivity : BaseCompatActivity(), ActivityEventListener {


    /**
     * Answered when request code 8 returns in onActivityResult: with canDrawOverlays on API 23 and
     * later, and always with true below that.
     */
    @JvmField
    var overlayCallback: ((Boolean) -> Unit)? = null
    /**
     * Holds the callback of the one pending requestPermission call; onRequestPermissionsResult
     * invokes it with true only when the first grant result is PERMISSION_GRANTED. Each
     * requestPermission call first clears it, so only the latest request is ever answered.
     */
    @JvmField
    var permissionCallback: ((Boolean) -> Any?)? = null

    /**
     * Pager page to open first: filled from the ACTION_FRAGMENT extra in onCreate (0 when the
     * extra is absent) and overwritten by onCreate or onNewIntent when the intent also carries a
     * path; setupTabs applies it when it installs the adapter.
     */
    var initialFragment: Int = DEFAULT_VALUE
    @JvmField
    var isPaused: Boolean = false
    /**
     * Set only by gotStatusEvent; gotPausedEvent reads it, so a PausedEvent that arrives while not
     * recording always shows the video icon, whatever its pause value.
     */
    @JvmField
    var isRecording: Boolean = false
    @JvmField
    var lastTimestamp = 0L
    @JvmField
    var fabExpanded = false
    /**
     * True after initializeMainContent ran with a saved bundle and reset in onStop; while true,
     * onStart skips the info dialog, so a restored activity shows it again only after it has
     * stopped once.
     */
    var savedStateRestored = false


    lateinit var binding: ActivityMainBinding
    /**
     * Becomes true on the first AdsLoadedEvent and is never reset in this class.
     */
    @JvmField
    var adsLoaded = false
    /**
     * Assigned in onCreate, like purchaseManager below; a subscriber that reads these before that
     * point throws UninitializedPropertyAccessException.
     */
    lateinit var consentDialogManager: ConsentDialogManager
    lateinit var purchaseManager: PurchaseSheetHolder
    /**
     * Assigned before super.onCreate, unlike the other lateinit fields, so it is already set while
     * super.onCreate runs.
     */
    lateinit var bannerManager: AdManager


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkPurchaseThenShowConsent(event: PurchaseCheckEvent) {
        // Only a free user is offered the consent dialog.
        if (!AppHelpers.isProUser(this)) {
            // Posting defers MainActivityRunnable with selector 0 until the current main-thread
            // message, including this EventBus delivery, has finished; pro users skip it entirely.
            Handler(Looper.getMainLooper()).post(MainActivityRunnable(this, 0))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exitApp(event: ExitEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSetAdRequestAndLoadAds(event: FlagHolder) {

        try {

            // The flag carried by the event is handed to initMobileAds; any exception is logged
            // through AppUtils.logException so the subscriber never throws back into EventBus.
            bannerManager.initMobileAds(this, event.value)

        } catch (e: Exception) {

            AppUtils.logException(this, e)

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotAdsLoaded(event: AdsLoadedEvent) {
        try {
            // Relays out the banner only while the pager's bottom margin is at most 49 dp: a
            // margin of 0 triggers updateBannerLayout, one of 50 dp or more skips it. A failed
            // cast or an unset binding is swallowed, and adsLoaded is set either way.
            if ((binding.viewPager.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin <= StorageUtils.dpToPx(
                    this,
                    49
                )
            )
                updateBannerLayout()
        } catch (e: Exception) {
            /*Do nothing*/
        }
        adsLoaded = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotDurationEvent(event: DurationEvent) {
        // The raw duration from the event is formatted by StorageUtils.formatDuration before
        // display.
        binding.tvDurationRecord.text = StorageUtils.formatDuration(event.value)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotIAPList(event: QueryStatus) {
        // Both this method and gotPchListener subscribe to QueryStatus, so each QueryStatus
        // posting runs both. This one reattaches purchaseManager's adapter to the list and
        // refreshes it from BillingManager.purchases, swallowing failures such as an uninitialised
        // purchaseManager.
        try {
            binding.purchaseLayout.rvPurchaseList.adapter = purchaseManager.adapter
            purchaseManager.adapter.updateItems(BillingManager.purchases)
        } catch (e: Exception) {
            /*Do nothing*/
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotPausedEvent(event: PausedEvent) {
        isPaused = event.value

        // The pause button exists only from API 24, matching onCreate, which hides it below that.
        if (StorageUtils.isApi24OrLater()) {

            binding.btPauseRecording.let { fab ->
                val iconResource = when {
                    !isRecording -> R.drawable.ic_video_green
                    isPaused -> R.drawable.ic_record_green
                    else -> R.drawable.ic_pause_green
                }
                fab.setImageDrawable(resources.getDrawable(iconResource))
            }

        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotPchListener(event: QueryStatus) {
        // With subscriptions the pro panel replaces the free one and an open consent dialog is
        // dismissed; without them the free panel returns and the product list is refreshed.
        // INVISIBLE keeps each hidden panel's layout space.
        if (event.hasSubscriptions) {

            StorageUtils.showView(binding.purchaseLayout.llPro)

            binding.purchaseLayout.llFree.visibility = View.INVISIBLE

            // The consent dialog is built with cancel and outside-touch dismissal disabled, so
            // this is one of the ways it closes without a button press.
            val consentDialog = consentDialogManager.dialog
            if (consentDialog != null && consentDialog.isShowing) {
                consentDialogManager.dialog?.dismiss()
            }

        } else {

            binding.purchaseLayout.llPro.visibility = View.INVISIBLE

            StorageUtils.showView(binding.purchaseLayout.llFree)

            purchaseManager.adapter.updateItems(BillingManager.purchases)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotStatusEvent(event: StatusEvent) {


        // Stored first because gotPausedEvent reads isRecording when it picks the pause icon.
        isRecording = event.isRecording


        // Update the FloatingActionButton icon



        binding.btRecording.setImageDrawable(
            resources.getDrawable(
                if (isRecording) R.drawable.ic_stop_white else R.drawable.ic_plus
            )
        )


        // The cancel button doubles as the audio shortcut when idle, hence the two icons.
        binding.btCancelRecording.setImageDrawable(
            resources.getDrawable(
                if (isRecording) R.drawable.ic_close_green else R.drawable.ic_audio_green
            )
        )

        // Logic based on whether recording is in progress
        if (isRecording) {
            // Three cases follow: recording while processing hides every control including the
            // main button; recording without processing shows the timer, cancel and, where
            // allowed, pause; not recording hides the timer, labels, cancel and pause. The main
            // button hidden here is shown again by recordingCompleted, never by this method.
            if (event.isProcessing) {
                // Hide all buttons
                binding.btRecording.visibility = View.INVISIBLE
                binding.tvDurationRecord.visibility = View.INVISIBLE
                binding.btPauseRecording.visibility = View.INVISIBLE
                binding.btCancelRecording.visibility = View.INVISIBLE

                binding.tvRecordAudio.visibility = View.INVISIBLE
                binding.tvRecordScreen.visibility = View.INVISIBLE

            } else {
                // Clears any rotation left on the main button, such as the 135 to 0 degree
                // animation that collapseFabMenu runs.
                binding.btRecording.rotation = 0f

                StorageUtils.showView(binding.tvDurationRecord)


                binding.tvRecordAudio.visibility = View.INVISIBLE
                binding.tvRecordScreen.visibility = View.INVISIBLE

                if (StorageUtils.isApi24OrLater()) {

                    // Recordings with internal audio get no pause button, even on API 24 and
                    // later.
                    if (!event.internalAudio) {

                        StorageUtils.showView(binding.btPauseRecording)

                    } else {

                        binding.btPauseRecording.visibility = View.INVISIBLE
                    }

                } else {

                    binding.btPauseRecording.visibility = View.INVISIBLE

                }
                StorageUtils.showView(binding.btCancelRecording)
            }
        } else {

            binding.tvDurationRecord.visibility = View.INVISIBLE
            binding.tvRecordAudio.visibility = View.INVISIBLE
            binding.tvRecordScreen.visibility = View.INVISIBLE


            // Below API 24 the pause button was already hidden in onCreate and is never shown, so
            // only newer versions need hiding here.
            if (StorageUtils.isApi24OrLater()) {

                binding.btPauseRecording.visibility = View.INVISIBLE

            }
            binding.btCancelRecording.visibility = View.INVISIBLE
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dispatches on request code: 8 reports overlay permission, 10 is the document-tree picker
        // relaunched below, 12 follows up on permission type 5 on API 33 and later, 14 and 15 show
        // an interstitial. Code 15 is the code used when this activity starts VideoPlayerActivity.
        if (requestCode == 8) {
            if (StorageUtils.isApi23OrLater()) {
                overlayCallback?.invoke(OverlayPermission.canDrawOverlays(this))
            } else {
                overlayCallback?.invoke(true)
            }
        } else if (requestCode == 10) {
            // Takes characters 9 to 17 of the saved CHECKED_DOCUMENT preference; a missing or
            // shorter value makes substring throw, and the catch leaves the initial value in
            // place.
            var actualSdCardId = ""

            try {
                actualSdCardId = AppHelpers.getPrefs(this).getString("CHECKED_DOCUMENT", "")!!
                    .substring(9, 18)
            } catch (e: Exception) {
            }
            // Matches a nine-character id of four letters or digits, a dash, and four more, for
            // example 1A2B-3C4D.
            val pattern = Pattern
                .compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")
            // A cancelled picker or a result without a URI reports false; on this path
            // CallbackHolder keeps its callback, as only the success path clears it.
            if (resultCode != Activity.RESULT_OK || data == null || data.data == null) {
                val callback = CallbackHolder.callback
                if (callback != null) {
                    callback(false)
                }
            } else {
                // The picked tree has to belong to the SD card stored earlier, when one is known
                val isSdCardMatched = if (actualSdCardId.isEmpty() || !pattern.matcher(actualSdCardId).matches()) {
                    true
                } else if (pattern.matcher(actualSdCardId).matches()) {
                    data.dataString!!.contains(actualSdCardId, false)
                } else {
                    false
                }
                val pickedUri = data.data!!
                // Accepts only the root of a non-primary volume from the external storage
                // provider: a tree id like 1A2B-3C4D: passes, primary: fails the primary check,
                // and 1A2B-3C4D:Music fails because it does not end with a colon.
                if (pickedUri.authority == "com.android.externalstorage.documents"
                    && DocumentsContract.getTreeDocumentId(pickedUri).endsWith(":", false)
                    && !(pickedUri.authority == "com.android.externalstorage.documents"
                            && DocumentsContract.getTreeDocumentId(pickedUri).contains("primary", false))
                    && isSdCardMatched
                ) {
                    // Saves the tree URI and takes persistable read and write access, which keeps
                    // the grant valid across restarts of the app.
                    AppHelpers.setTreeUri(this, data.data.toString())
                    contentResolver.takePersistableUriPermission(
                        data.data!!,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    val callback = CallbackHolder.callback
                    if (callback != null) {
                        callback(true)
                    }
                    CallbackHolder.callback = null
                    return
                }
                // A rejected tree shows a toast and reopens the picker with the same request code,
                // so this branch repeats until a valid root is chosen or the picker is cancelled.
                StorageUtils.showToastResource(this, R.string.wrong_root_selected_sd, Toast.LENGTH_SHORT)
                startActivityForResult(
                    Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                    requestCode
                )
                AdsHelper.setSkipNextOpenAd(this, true)
            }
        } else if (requestCode == 12) {
            // Code 12 does nothing below API 33.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                // Permission type 5 is the type maybeRequestNotificationPermission requests; when
                // granted the service is started with the ACT_SHOW_NOTIFICATION action.
                if (StorageUtils.isPermissionGranted(
                        5,
                        this
                    )
                ) {

                    val serviceIntent = Intent(this, InternalService::class.java)
                    serviceIntent.action = "com.qualedex.screen.internal.audio.recorder.ACT_SHOW_NOTIFICATION"
                    startService(serviceIntent)
                } else {
                    // When type 5 is still refused, MainActionHandler with selector 3 receives the
                    // overlay permission state, following the same API 23 split as onCreate.
                    val handler = MainActionHandler(
                        this,
                        3
                    )
                    if (StorageUtils.isApi23OrLater()) {
                        if (OverlayPermission.canDrawOverlays(this)) {
                            handler.invoke(true)
                        } else {
                            handler.invoke(false)
                        }
                    } else {
                        handler.invoke(true)
                    }
                }
            }

        } else if (requestCode == 14) {
            // The interstitial runs first and RecordsReloadTask with selector 3 is passed as the
            // callback that follows it.
            AdsHelper.showInterstitialWithCallback(
                this,
                RecordsReloadTask(this, 3)
            )
        } else if (requestCode == 15) {

            // Returning from the video player shows an interstitial with an empty follow-up.
            AdsHelper.showInterstitialWithCallback(
                this,
                Runnable { }
            )
        }
    }

    /**
     * Back works in order of priority: collapse an expanded purchase sheet, then return to the
     * first page when another page is visible, and only then leave the screen.
     */
    override fun onBackPressed() {
        // While the sheet is expanded, back sets it to state 4 (BottomSheetBehavior.STATE_COLLAPSED)
        // instead of navigating.
        if (purchaseManager.sheetBuilder.expanded) {

            purchaseManager.sheetBuilder.behavior().state = BottomSheetBehavior.STATE_COLLAPSED

        } else if (binding.viewPager.currentItem != 0 && binding.viewPager.visibility == View.VISIBLE) {

            binding.viewPager.currentItem = 0

        } else {
            // On API 31 and later the task moves to the back instead of the activity finishing, so
            // the activity stays alive; older versions take the default back behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                this.moveTaskToBack(true)
            } else {
                super.onBackPressed()
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Banner clicks are allowed when AdsHelper.isOlderThanTenMinutes accepts the stored
        // LAST_BANNER_CLICK time, read as 0 when never stored; onResume repeats the same check.
        val isBannerAdClickable = AdsHelper.isOlderThanTenMinutes(
            AdsHelper.getAdsPreferences(this).getLong("LAST_BANNER_CLICK", 0L)
        )
        bannerManager = AdManager(
            this,
            "ca-app-pub-0000000000000000/0000000000",
            "YOUR_APPLOVIN_AD_UNIT_ID",
            isBannerAdClickable,
            1,
            0,
            0
        )
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The start time and saved state go to MainActivityPreDrawListener, which is attached to
        // the content view's tree observer.
        val startTime = System.currentTimeMillis()
        findViewById<View>(android.R.id.content).viewTreeObserver
            .addOnPreDrawListener(MainActivityPreDrawListener(this, savedInstanceState, startTime))
        // Registration follows the inflation of binding, so subscribers that touch binding find it
        // set.
        EventBus.getDefault().register(this)

        // The consent dialog is built once here and held by consentDialogManager; its three
        // buttons map to ConsentClickListener selectors 0, 1 and 2.
        val consentManager = ConsentDialogManager()
        consentManager.activity = this
        consentManager.listener = this
        val consentView = layoutInflater.inflate(R.layout.dialog_ask_consent, null)
        val consentDialog = AlertDialog.Builder(consentManager.activity as Activity).create()
        // Attach the consent layout as the dialog's content view
        consentDialog.setView(consentView)

        /* Left out of the build as the first commit has it: AlertDialog.setView internals inlined (AlertController's view); the line above calls setView instead.
        val alert = consentDialog.alert
        alert.view = consentView
        alert.viewLayoutResId = 0
        alert.viewSpacingSpecified = false
        */
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before the dialog is shown.
        consentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Together with setCancelable(false), the dialog cannot be closed by an outside touch or
        // back press.
        consentDialog.setCanceledOnTouchOutside(false)
        consentDialog.setCancelable(false)
        consentManager.dialog = consentDialog
        val upgradeButton = consentView.findViewById<Button>(R.id.upgrade_button)
        val consentButton = consentView.findViewById<Button>(R.id.consent_button)
        val helpLink = consentView.findViewById<TextView>(R.id.help_link)
        upgradeButton.setOnClickListener(ConsentClickListener(consentManager, 0))
        consentButton.setOnClickListener(ConsentClickListener(consentManager, 1))
        helpLink.setOnClickListener(ConsentClickListener(consentManager, 2))
        consentDialogManager = consentManager

        // PurchaseSheetHolder gathers every view of the purchase sheet; it becomes purchaseManager
        // only after the sheet setup below finishes.
        val purchases = PurchaseSheetHolder()
        purchases.activity = this
        purchases.slideLayout = findViewById<FloatingSlideUpLayout>(R.id.slide_content)
        purchases.purchaseLayout = findViewById<ConstraintLayout>(R.id.purchase_layout)
        purchases.llPro = findViewById<LinearLayout>(R.id.ll_pro)
        purchases.llFree = findViewById<LinearLayout>(R.id.ll_free)
        purchases.llBenefits = findViewById<LinearLayout>(R.id.ll_benefits)
        purchases.llTitlePurchase = findViewById<LinearLayout>(R.id.ll_title_purchase)
        purchases.ivIcon = findViewById<ImageView>(R.id.iv_icon)

        val expandContainer =
            findViewById<LinearLayout>(R.id.content_expand_container)
        val rvPurchaseList =
            purchases.purchaseLayout.findViewById<RecyclerView>(R.id.rv_purchase_list)
        val continueButton = findViewById<Button>(R.id.bt_continue_purchase)
        purchases.btReviewPurchase = findViewById<Button>(R.id.bt_review_purchase)!!

        // The same pro or free panel choice is repeated in onResume and gotPchListener, so all
        // three must stay in step.
        if (AppHelpers.isProUser(this)) {

            StorageUtils.showView(purchases.llPro)

            purchases.llFree.visibility = View.INVISIBLE

        } else {

            purchases.llPro.visibility = View.INVISIBLE

            StorageUtils.showView(purchases.llFree)

        }

        // Set the callback for the BillingManager.
        // A new product list refreshes the sheet.
        BillingManager.listener = { purchases.adapter.updateItems(BillingManager.purchases) }

        val productList = BillingManager.purchases

        // The adapter starts from the current product list and billing state value;
        // CompletionHandler with selector 1 gets the holder and the list view.
        purchases.adapter = PurchaseAdapter(
            productList,
            BillingManager.state.value,
            CompletionHandler(purchases, 1, rvPurchaseList),
        )
        rvPurchaseList.adapter = purchases.adapter
        purchases.adapter.updateItems(productList)

        // Display size in pixels, used only to size the purchase sheet.
        val display = (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay

        //getting the size of the device
        val point = Point()
        display.getSize(point)

        // Sheet height is 92 percent of the screen height, truncated to an int, with a floor of
        // 550 dp. Example: a 2000 px screen gives 2000 - 160 = 1840 px; a 500 px screen at density
        // 1 gives 460, which is raised to 550.
        purchases.purchaseLayout.layoutParams.height = point.y - (point.y * 0.08).toInt()
        if (purchases.purchaseLayout.layoutParams.height <= AppUtils.dpToPx(550))
            purchases.purchaseLayout.layoutParams.height = AppUtils.dpToPx(550)

        try {
            val sheetBuilder = PurchasePopup(this, purchases.slideLayout)
            sheetBuilder.cornerRadius =
                (sheetBuilder.context.resources.displayMetrics.densityDpi.toFloat() / 160 * 32).toInt()
            sheetBuilder.colorRes = R.color.white
            sheetBuilder.contentView = expandContainer
            // UiTask with selector 4 is queued on the parent view so it runs on the UI thread
            // after the current work, not during onCreate.
            sheetBuilder.parentView.post(UiTask(sheetBuilder, 4))
            purchases.sheetBuilder = sheetBuilder

            purchases.sheetBuilder.stateListener = SlideStateListener(purchases)

            continueButton.setOnClickListener(
                ActionClickListener(
                    this,
                    0
                )
            )
            purchases.btReviewPurchase.setOnClickListener(
                ActionClickListener(
                    this,
                    1
                )
            )

        } catch (e: Exception) {
            try {

                purchases.sheetBuilder.behavior().state = BottomSheetBehavior.STATE_COLLAPSED

            } catch (ex: Exception) {

                purchases.slideLayout.visibility = View.INVISIBLE

            }
        }
        purchaseManager = purchases
        val mainBinding = binding


        // A missing extra yields DEFAULT_VALUE, the first page.
        initialFragment =
            intent.getIntExtra("com.qualedex.screen.internal.audio.recorder.ACTION_FRAGMENT", DEFAULT_VALUE)


        // MultiActionCallback with selector 1 gets canDrawOverlays on API 23 and later, and true
        // below that, where overlays need no runtime grant.
        val overlayHandler = MultiActionCallback(this, mainBinding, savedInstanceState, 1)
        if (StorageUtils.isApi23OrLater()) {
            if (OverlayPermission.canDrawOverlays(this)) {
                overlayHandler.invoke(true)
            } else {
                overlayHandler.invoke(false)
            }
        } else {
            overlayHandler.invoke(true)
        }

        // The two overlay-screen buttons share OverlayClickListener, told apart by selectors 0 and
        // 1.
        mainBinding.btAllowOverlay.setOnClickListener(
            OverlayClickListener(
                this,
                mainBinding,
                0
            )
        )
        mainBinding.btUseNotificationOnly.setOnClickListener(
            OverlayClickListener(
                this,
                mainBinding,
                1
            )
        )

        // The four main buttons share MainActivityClickListener, told apart by selectors 0 to 3.
        mainBinding.btRemoveAds.setOnClickListener(MainActivityClickListener(this, 0))
        mainBinding.btRecording.setOnClickListener(MainActivityClickListener(this, 1))
        mainBinding.btCancelRecording.setOnClickListener(MainActivityClickListener(this, 2))
        mainBinding.btPauseRecording.setOnClickListener(MainActivityClickListener(this, 3))

        // SRC_IN paints each icon white while keeping its alpha, so later setImageDrawable calls
        // in the event handlers also draw white.
        mainBinding.btRecording.setColorFilter(
            resources.getColor(R.color.white),
            PorterDuff.Mode.SRC_IN
        )
        mainBinding.btCancelRecording.setColorFilter(
            resources.getColor(R.color.white),
            PorterDuff.Mode.SRC_IN
        )
        mainBinding.btPauseRecording.setColorFilter(
            resources.getColor(R.color.white),
            PorterDuff.Mode.SRC_IN
        )

        // gotPausedEvent and gotStatusEvent also skip the pause button below API 24, so it stays
        // hidden there.
        if (!StorageUtils.isApi24OrLater()) mainBinding.btPauseRecording.visibility = View.INVISIBLE

        /********SET STATUSBAR AND NAVIGATION BAR COLOR**********/
        // clear FLAG_TRANSLUCENT_STATUS flag:
        val decorView = window.decorView
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // From API 26 both bars take colorBg, on API 23 to 25 only the status bar does, and below
        // that the status bar takes colorPrimary.
        when {
            StorageUtils.isApi26OrLater() -> {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorBg)
                window.navigationBarColor = ContextCompat.getColor(this, R.color.colorBg)
            }

            StorageUtils.isApi23OrLater() -> {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorBg)
            }

            else -> {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
            }
        }


        /********
         * SET ICON COLOR TO status and Navigation bar
         **********/
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {

            // In night mode no light-bar flag is set, so the system draws light icons on the dark
            // bars.
            Configuration.UI_MODE_NIGHT_YES -> //set empty status bar flag
                decorView.systemUiVisibility = 0

            else -> {
                // Outside night mode, API 30 and later use the insets controller with the light
                // flags as both value and mask; 26 to 29 set both light flags; 23 to 25 only the
                // status flag; below 23 nothing changes.
                if (StorageUtils.isApi30OrLater()) {
                    val insetsController = window.insetsController
                    if (insetsController != null) {
                        val light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        insetsController.setSystemBarsAppearance(light, light)
                    }
                } else {

                    when {
                        StorageUtils.isApi26OrLater() -> {
                            window.decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        }

                        StorageUtils.isApi23OrLater() -> {
                            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }

                        else -> {

                        }
                    }
                }
            }
        }


        // Only a fresh start routes the launching intent, so recreating the activity does not open
        // the player or switch pages again.
        if (savedInstanceState == null) {
            if (intent != null && intent.hasExtra("path")) {
                // A path with isvideo true opens VideoPlayerActivity with code 15, whose result
                // shows an interstitial in onActivityResult; a path without it but with
                // ACTION_FRAGMENT switches the page. Example: path plus ACTION_FRAGMENT 2 opens
                // page 2.
                if (intent.getBooleanExtra("isvideo", false)) {

                    val start = Intent(this, VideoPlayerActivity::class.java)
                    start.putExtra("path", intent.getStringExtra("path"))
                    start.putExtra(
                        "is_convert",
                        intent.getBooleanExtra("is_convert", false)
                    )
                    startActivityForResult(start, 15)

                } else if (intent.hasExtra("com.qualedex.screen.internal.audio.recorder.ACTION_FRAGMENT")) {

                    val fragment = intent.getIntExtra("com.qualedex.screen.internal.audio.recorder.ACTION_FRAGMENT", 0)
                    initialFragment = fragment
                    // The pager may have no adapter yet at this point; setupTabs applies
                    // initialFragment again when it installs one.
                    mainBinding.viewPager.currentItem = fragment

                }

            }
        }

    }

    override fun onDestroy() {
        // Ads are destroyed first, then each cached page that is a BaseFragment gets
        // onHostDestroy; other entries are skipped.
        bannerManager.destroyAds(true)
        (binding.viewPager.adapter as? MainPagerAdapter)?.let { holder ->
            val validFragments = holder.pages
            val n = validFragments.size()
            for (i in 0 until n) {
                (validFragments.valueAt(i) as? BaseFragment)?.onHostDestroy()
            }
        }

        // Unregistering before super.onDestroy stops further event delivery to the finishing
        // activity.
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Same routing as in onCreate, without the saved-state check. setIntent is not called, so
        // getIntent keeps returning the launching intent.
        if (intent != null && intent.hasExtra("path")) {

            if (intent.getBooleanExtra("isvideo", false)) {

                val start = Intent(this, VideoPlayerActivity::class.java)
                start.putExtra("path", intent.getStringExtra("path"))
                start.putExtra("is_convert", intent.getBooleanExtra("is_convert", false))
                startActivityForResult(start, 15)

            } else if (intent.hasExtra("com.qualedex.screen.internal.audio.recorder.ACTION_FRAGMENT")) {

                val fragment = intent.getIntExtra("com.qualedex.screen.internal.audio.recorder.ACTION_FRAGMENT", 0)

                initialFragment = fragment

                binding.viewPager.currentItem = fragment

            }

        }
    }

    override fun onPause() {
        //method to pause banner ads
        bannerManager.pauseAds()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only code 9, the code requestPermission uses, is handled; an empty grant array leaves
        // permissionCallback uninvoked.
        if (requestCode == 9) {
            if (grantResults.isNotEmpty()) {
                permissionCallback?.invoke(grantResults[0] == PackageManager.PERMISSION_GRANTED)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Ads resume under the same ten-minute click check as in onCreate.
        bannerManager.resumeAds(
            AdsHelper.isOlderThanTenMinutes(
                AdsHelper.getAdsPreferences(this)
                    .getLong("LAST_BANNER_CLICK", 0L)
            )
        )

        (binding.viewPager.adapter as? MainPagerAdapter)?.let { holder ->
            val validFragments = holder.pages
            // Pages are walked by index with size and valueAt, and each BaseFragment gets
            // onHostResume.
            val n = validFragments.size()
            for (i in 0 until n) {
                (validFragments.valueAt(i) as? BaseFragment)?.onHostResume()
            }
        }

        val tabLayout = binding.tabLayoutHolder
        tabLayout.background = ColorDrawable(resources.getColor(R.color.dialogBgColor))
        tabLayout.setSelectedTabIndicatorColor(StorageUtils.getPrimaryColor(this))
        // The current tab takes the primary color and the other two the default text color: page 0
        // dims tabs 1 and 2, page 1 dims 2 and 0, any other page dims 0 and 1. mutate keeps the
        // tint from reaching other drawables loaded from the same resource.
        tabLayout.getTabAt(binding.viewPager.currentItem)?.icon?.let {
            it.mutate().setColorFilter(StorageUtils.getPrimaryColor(this), PorterDuff.Mode.SRC_IN)
        }
        tabLayout.getTabAt(
            if (binding.viewPager.currentItem == 0) 1 else if (binding.viewPager.currentItem == 1) 2 else 0
        )?.icon?.let {
            it.mutate().setColorFilter(with(StorageUtils) { getDefaultTextColor() }, PorterDuff.Mode.SRC_IN)
        }
        tabLayout.getTabAt(
            if (binding.viewPager.currentItem == 0) 2 else if (binding.viewPager.currentItem == 1) 0 else 1
        )?.icon?.let {
            it.mutate().setColorFilter(with(StorageUtils) { getDefaultTextColor() }, PorterDuff.Mode.SRC_IN)
        }

        if (AppHelpers.isProUser(this)) {

            StorageUtils.showView(binding.purchaseLayout.llPro)

            binding.purchaseLayout.llFree.visibility = View.INVISIBLE


        } else {

            binding.purchaseLayout.llPro.visibility = View.INVISIBLE
            StorageUtils.showView(binding.purchaseLayout.llFree)

            // The sheet is offered once 172800000 ms (two days) plus 12 hours per
            // PURCHASE_VIEW_COUNTER step have passed since LAST_SHOW_PURCHASE. Example: a counter
            // of 2 needs three days; a never-stored time of 0 always passes.
            if ((System.currentTimeMillis() - AdsHelper.getAdsPreferences(this).getLong("LAST_SHOW_PURCHASE", 0L)) >= (172800000 + AdsHelper.getAdsPreferences(
                    this
                ).getLong("PURCHASE_VIEW_COUNTER", 0L) * (0.5 * 24 * 60 * 60 * 1000).toLong())
            ) {

                if (!purchaseManager.sheetBuilder.expanded) {

                    val handler = Handler(Looper.getMainLooper())
                    // MainActivityRunnable with selector 1 runs after a 1000 ms delay, and only if
                    // the sheet was not expanded when scheduled.
                    handler.postDelayed(MainActivityRunnable(this, 1), 1000)
                }

            }

        }
    }

    override fun onStart() {
        super.onStart()
        // Interstitials load only for free users, when AdsHelper.isBanOver passes and the last
        // interstitial click is older than the ten-minute check.
        if (!AppHelpers.isProUser(this) && AdsHelper.isBanOver(this) && AdsHelper.isOlderThanTenMinutes(
                AdsHelper.getLastInterstitialClick(this)
            )
        ) {
            AdsHelper.adsInitialized = false

            if (AppHelpers.isInstalledFromStore(this)) {
                try {
                    // Store installs load an AdMob interstitial, and any exception from this step
                    // is swallowed; other installs load a MAX interstitial only when the AppLovin
                    // SDK reports itself initialized.
                    MobileAds.getInitializationStatus()
                    AdsHelper.loadAdmobInterstitial(this, AdsHelper.adRequest)
                } catch (e: Exception) {
                    /*Do nothing*/
                }
            } else if (AppLovinSdk.getInstance(this).isInitialized) {
                AdsHelper.loadMaxInterstitial(this)
            }
        }

        // The info dialog is skipped after a state restore and while the overlay layout is
        // visible.
        if (!savedStateRestored && binding.layoutOverlay.visibility != View.VISIBLE) {
            showInfoDialog()
        }

        updateBannerLayout()

        // MainActivityRunnable with selector 2 runs after onStart's current message finishes.
        Handler(Looper.getMainLooper()).post(MainActivityRunnable(this, 2))
    }

    override fun onStop() {
        super.onStop()
        // Resetting here lets the next onStart show the info dialog again.
        savedStateRestored = false
    }

    /**
     * Only on API 33 and later, and only while SHOW_NOTIFICATION_DIALOG is true, which is also the
     * value when it was never written.
     */
    fun maybeRequestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (AppHelpers.getPrefs(this)
                    .getBoolean("SHOW_NOTIFICATION_DIALOG", true)
            ) {

                requestPermission(
                    5,
                    MainActionHandler(
                        this,
                        1
                    )
                )

            }

        }
    }

    /**
     * An already granted permission invokes the callback at once without storing it; otherwise the
     * callback waits in permissionCallback for code 9. One permission is requested per call, named
     * by StorageUtils.getPermissionName.
     */
    fun requestPermission(permissionType: Int, callback: MainActionHandler) {
        permissionCallback = null
        if (StorageUtils.isPermissionGranted(
                permissionType,
                this
            )
        ) {
            callback.invoke(true)
        } else {
            permissionCallback = callback
            ActivityCompat.requestPermissions(
                this,
                arrayOf(StorageUtils.getPermissionName(permissionType)),
                9
            )
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recordingCompleted(event: RecordingCompletedEvent) {

        // Restores the main button that gotStatusEvent hides while recording is processed, and
        // hides the timer.
        StorageUtils.showView(binding.btRecording)

        StorageUtils.hideView(binding.tvDurationRecord)

    }

    fun initializeMainContent(savedInstanceState: Bundle?) {
        // On API 29 and later tabs are built at once; earlier versions first request permission
        // type 1, and MainActionHandler with selector 2 receives the answer.
        if (savedInstanceState != null) savedStateRestored = true
        if (StorageUtils.isApi29OrLater()) {
            setupTabs()
        } else {
            requestPermission(
                1,
                MainActionHandler(
                    this,
                    2
                )
            )
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showAskConsent(event: MessageHolder) {
        val message = event.message
        try {
            // Acts only when the event names no activity or names this one. The consent runnable
            // is posted only if ads cannot be shown yet, consent should be asked, the sheet is
            // collapsed, the stored UMP status equals the string false and the user is not pro.
            if (message == null || localClassName == message) {
                ConsentManagerHolder.getInstance(this)

                if (!ConsentManagerHolder.canShowAds(this) && AppUtils.shouldShowConsent(this)) {

                    if (!purchaseManager.sheetBuilder.expanded && AdsHelper.getUmpStatus(this) == "false" && !AppHelpers.isProUser(
                            this
                        )
                    ) {

                        Handler(Looper.getMainLooper()).post(MainActivityRunnable(this, 0))
                    }

                }
            }
        } catch (e: Exception) {
            /*Do nothing*/
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showPurchaseView(event: PurchaseViewEvent) {
        // Expands the sheet only for events addressed to this activity and only when it is not
        // already expanded.
        if (!purchaseManager.sheetBuilder.expanded && event.message == localClassName) {

            purchaseManager.sheetBuilder.behavior().state = BottomSheetBehavior.STATE_EXPANDED

        }
    }


    fun showInfoDialog() {
        // The dialog takes threshold 4 and sessions 5 as set here, and ReviewButtonHider as its
        // listener.
        val params = DialogBuilder(this).apply {
            threshold = 4
            sessions = 5
            listener = ReviewButtonHider(this@MainActivity)
        }
        StyledDialog(params.context, params).show()
    }

    fun collapseFabMenu() {
        // The animator is given both ends, so the button jumps to 135 degrees and then turns back
        // to 0 even if it was not rotated before.
        fabExpanded = false
        // Animate Main FAB rotation back to its original position
        val animateFabRotation = ObjectAnimator.ofFloat(
            binding.btRecording, "rotation", 135f, 0f
        )

        StorageUtils.hideView(binding.btPauseRecording)
        StorageUtils.hideView(binding.tvRecordScreen)
        StorageUtils.hideView(binding.btCancelRecording)
        StorageUtils.hideView(binding.tvRecordAudio)

        // The animation starts only after the four views are hidden, so they are already gone
        // while it turns.
        animateFabRotation.start()
    }


    fun updateBannerLayout() {
        // Store installs use the loaded ad's height in pixels, falling back to 50 dp when no size
        // is known; other installs always use 50 dp.
        val bannerHeightPx = if (AppHelpers.isInstalledFromStore(this)) {
            bannerManager.adView.adSize?.getHeightInPixels(this) ?: StorageUtils.dpToPx(
                this,
                50
            )  // De defaultbannerheight
        } else {
            StorageUtils.dpToPx(this, 50)  // De defaultbannerheight
        }

        val adViewContainer =
            binding.adView

        // The banner goes into the adView container beside the pager, with both offsets 0 and the
        // computed height.
        bannerManager.attachBanner(
            adViewContainer,
            binding.viewPager,
            0,
            0,
            bannerHeightPx
        )

        val fabLayoutParams = binding.btRecording.layoutParams as ViewGroup.MarginLayoutParams
        // The record button sits 16 dp above the banner: at density 2 a 50 dp banner gives 100 px,
        // so its bottom margin becomes 132 px.
        fabLayoutParams.setMargins(
            0,
            0,
            0,
            bannerHeightPx + StorageUtils.dpToPx(this, 16)
        )
    }

    fun setupTabs() {
        binding.viewPager.adapter = MainPagerAdapter(this)
        binding.tabLayoutHolder.setupWithViewPager(binding.viewPager)
        // Page changes are reported to UiCallback with selector 1 through PageChangeListener.
        binding.viewPager.addOnPageChangeListener(PageChangeListener(UiCallback(binding, 1)))
        // Applies the page chosen in onCreate or onNewIntent now that the adapter exists.
        binding.viewPager.currentItem = initialFragment

        // A limit of 3 covers every other page of the three tabs, so all pages stay created and
        // the onResume and onDestroy loops reach each of them.
        binding.viewPager.offscreenPageLimit = 3

        binding.tabLayoutHolder.getTabAt(0)
            ?.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_video))
        binding.tabLayoutHolder.getTabAt(1)
            ?.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_audio))
        binding.tabLayoutHolder.getTabAt(2)
            ?.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_settings_white))
        // Tab selection goes to TabSelectedListener, which gets OverlayOrTabHandler and
        // MainActionHandler with selector 4.
        binding.tabLayoutHolder.setOnTabSelectedListener(
            TabSelectedListener(
                OverlayOrTabHandler(binding, this),
                MainActionHandler(this, 4)
            )
        )
    }

    fun startInternalService() {
        // A new Handler and a fresh AttemptCounter are made on each call, so counts never carry
        // over between calls; ServiceStarter gets both together with the service intent.
        val handler = Handler(Looper.getMainLooper())
        val serviceIntent = Intent(this, InternalService::class.java)
        val attemptCounter = AttemptCounter()

        handler.post(
            ServiceStarter(
                this,
                serviceIntent,
                attemptCounter,
                handler,
                16,
                0
            )
        )
    }

    companion object {
        /**
         * Page 0, the first tab, used whenever no ACTION_FRAGMENT extra is given.
         */
        const val DEFAULT_VALUE = 0
    }

}
