/*
 * Handles clicks on the floating button and its menu items, with the behaviour picked by the
 * action code given at construction. Each click reads and writes shared state on InternalService,
 * such as childVisible and clickOpensMenu, which FloatingTouchListener also sets. Code 0 toggles
 * the child menu. Every other code first hides the menu, then opens MainActivity or drives
 * recording.
 */
package app.floating

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.MainActivity
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.service.InternalService

class FloatingClickListener(private val service: InternalService,private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                if (!service.childVisible) {
                    // clickOpensMenu is false right after a drag, so releasing a drag never opens the
                    // menu.
                    if (service.clickOpensMenu) {
                        service.childVisible = true
                        service.btFloating.animate()?.cancel()
                        val btFloatingParams =
                            service.btFloating.layoutParams as WindowManager.LayoutParams
                        val childViewParams =
                            service.childView.layoutParams as WindowManager.LayoutParams
                        // The button's side of the screen picks the menu anchor. For example, with
                        // screenSize.x 1080 and button x 700, 700 > 540 selects END gravity with
                        // RTL layout, so x is measured from the right edge.
                        if (btFloatingParams.x > service.screenSize.x / 2) {
                            childViewParams.gravity = Gravity.END or Gravity.TOP
                            service.childView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
                        } else {
                            childViewParams.gravity = Gravity.START or Gravity.TOP
                            service.childView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
                        }
                        // The 56 dp offset is converted to pixels and applies from whichever edge
                        // the gravity anchors.
                        childViewParams.x = StorageUtils.dpToPx(service,56)
                        StorageUtils.showView(service.childView)
                        // Centers the menu vertically on the button. For example, button y 300,
                        // button height 112 and menu height 400 give 300 + 56 - 200 = 156.
                        childViewParams.y =
                            btFloatingParams.y + service.btFloating.height / 2 - service.childView.height / 2
                        // WindowManager rejects updateViewLayout for a view that is not attached,
                        // so the update is skipped in that case.
                        if (service.childView.isAttachedToWindow) {
                            service.wManager.updateViewLayout(
                                service.childView,
                                childViewParams
                            )
                        }
                        service.ivFloating.setImageResource(R.drawable.ic_close_white)
                        service.clickOpensMenu = false
                    }
                } else {
                    // The menu is already open, so a click on the button closes it.
                    service.hideFloatingChild()
                    service.animateFloatingButton()
                }
            }
            1 -> {
                // Open MainActivity in a new task
                service.hideFloatingChild()
                service.animateFloatingButton()
                val intent = Intent(service, MainActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                service.startActivity(intent)
            }
            2 -> {
                service.hideFloatingChild()
                service.animateFloatingButton()
                // Pause is toggled only while recording on API 26 or later; otherwise, including
                // while recording on older APIs, startRecordingFlow(false) runs.
                if (service.recording && StorageUtils.isApi26OrLater()) {
                    service.togglePause()
                } else {
                    service.startRecordingFlow(false)

                }
            }
            else -> {
                service.hideFloatingChild()

                // Only the stop path re-animates the button; the start path leaves that to
                // startRecordingFlow.
                if (!service.recording) {
                    service.startRecordingFlow(true)
                } else {
                    service.stopRecording()
                    service.animateFloatingButton()

                }
            }
        }
    }
}
