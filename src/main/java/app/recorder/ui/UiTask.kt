/*
 * Bundles several unrelated UI jobs into one Runnable. The constructor fixes a target and a kind,
 * and run casts the target to the type that kind expects, so a mismatched pair throws
 * ClassCastException. Kind 0 shows playback time, kind 1 loads the settings preferences, kind 2
 * refreshes the video list and kind 3 calls a callback. Every other kind moves a purchase popup's
 * content into its container and styles it as a full-size sheet.
 */
package app.recorder.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.storage.StorageUtils
import app.ui.slideup.PurchasePopup
import utils.AppUtils
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment
import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment
import kotlin.math.roundToInt

// Runs one of several UI actions on the target object, chosen by kind.
class UiTask(private val target: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as AudioFragment
                // Any exception, including the one from !! when no player exists, leaves the time
                // label and progress bar as they were.
                try {
                    // The position is in milliseconds: 2600 ms gives 2.6 s, which rounds to 3, and
                    // that same whole-second value drives both the label and the bar.
                    val currentSeconds = fragment.mediaPlayer!!.currentPosition / 1000.0
                    val roundedSeconds = currentSeconds.roundToInt()
                    fragment.timeView?.text = StorageUtils.formatDuration(roundedSeconds)
                    fragment.progressBar?.progress = roundedSeconds
                } catch (e: Exception) {
                }
            }
            1 -> {
                val fragment = target as SettingFragment
                val host = fragment.context as AppCompatActivity
                // Without the settings container in the host layout there is nowhere to place the
                // preferences, so the task ends without doing anything.
                if (host.findViewById<FrameLayout?>(R.id.fl_settings) == null) {
                    return
                }
                try {
                    val activity = fragment.context as AppCompatActivity
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        val transaction = activity.supportFragmentManager.beginTransaction()
                        transaction.replace(R.id.fl_settings, SettingFragment.PreferencesFragment(), null)
                        // commitAllowingStateLoss does not throw the IllegalStateException that a
                        // plain commit raises after the activity has saved its state. The check
                        // above skips activities that are destroyed or finishing.
                        transaction.commitAllowingStateLoss()
                    }
                } catch (e: Exception) {
                    AppUtils.logException(fragment.context, e)
                }
            }
            2 -> {
                VideoFragment.refreshList(target as VideoFragment?)
            }
            3 -> {
                val callback = target as Function0<*>
                callback.invoke()
            }
            else -> {
                // Any kind other than 0 to 3 lands here. The content view's layout params are read
                // before it leaves the parent and are reapplied once it sits inside the container.
                // The popup root then takes the content's old place in the parent.
                val popup = target as PurchasePopup
                var oldParams: ViewGroup.LayoutParams? = null
                val contentView = popup.contentView
                if (contentView != null) {
                    oldParams = contentView.layoutParams
                }
                val content = popup.contentView
                val parent = popup.parentView
                parent.removeView(content)
                val container = popup.containerHolder.value as FrameLayout
                container.addView(popup.contentView)
                parent.addView(popup.rootView())
                val movedContent = popup.contentView
                if (movedContent != null) {
                    movedContent.layoutParams = oldParams
                }
                // Only the top padding is kept, and the root is then stretched to fill the parent
                // in both directions.
                parent.setPadding(0, parent.paddingTop, 0, 0)
                val root = popup.rootView()
                val rootParams = popup.rootView().layoutParams
                rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                root.layoutParams = rootParams
                val holder = popup.scrollHolder.value as NestedScrollView
                val close = holder.findViewById<ImageView>(R.id.bt_close_purchase_View)
                close.setOnClickListener { _ -> popup.dismiss() }
                // The shared background drawable gets the popup's color, its corner radius and a
                // 4-pixel stroke.
                val background = popup.backgroundHolder
                val bg = background.value as GradientDrawable
                bg.setColor(popup.context.resources.getColor(popup.colorRes))
                (background.value as GradientDrawable).setCornerRadius(popup.cornerRadius.toFloat())
                (background.value as GradientDrawable).setStroke(4, Color.parseColor("#10000000"))
                // The sheet starts closed: configuring its behavior sets a peek height of 0.
                popup.behavior().state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }
}
