/*
 * Lets the floating button be dragged in its window and dismissed by dropping it on the close
 * target. ACTION_DOWN records the button's window position and the raw touch point in Ref holders,
 * and each ACTION_MOVE places the button at that start plus the finger's travel, so a drag needs a
 * DOWN first. Moves also show the close target and test for a drop onto it, which sets
 * bubbleDismissed on the service. ACTION_UP hides the target and snaps the button unless it was
 * dismissed or the menu is open.
 */
package app.floating

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.settings.AppHelpers
import app.storage.StorageUtils
import app.vibration.VibrationEffects
import com.qualedex.screen.internal.audio.recorder.service.InternalService
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max

/**
 * The Ref holders keep start values between separate onTouch calls and are shared with whoever
 * creates this listener; xStart/yStart are window coordinates, while xStartTouch/yStartTouch are
 * raw screen coordinates.
 */
class FloatingTouchListener(private val service: InternalService,private val xStart: Ref.IntRef,private val paramsFloating: WindowManager.LayoutParams,
    private val yStart: Ref.IntRef,
    private val xStartTouch: Ref.FloatRef,
    private val yStartTouch: Ref.FloatRef,
    private val paramsClose: WindowManager.LayoutParams,
) :
    View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        when (event.action) {

            // Resets alpha, scale and translation so a partly faded or shrunk button shows at full
            // size while touched, and re-arms clickOpensMenu for this gesture.
            MotionEvent.ACTION_DOWN -> {
                service.btFloating.alpha = 1f
                service.btFloating.scaleX = 1f
                service.btFloating.scaleY = 1f
                service.clickOpensMenu = true
                xStart.element = paramsFloating.x
                yStart.element = paramsFloating.y
                xStartTouch.element = event.rawX
                yStartTouch.element = event.rawY
                service.btFloating.translationX = 0f
            }

            MotionEvent.ACTION_UP -> {
                service.hideCloseButton()
                if (!service.childVisible && !service.bubbleDismissed) {

                    // Snaps using the finger's raw x at release.
                    service.snapToEdge(event.rawX.toInt())
                    service.animateFloatingButton()

                }
            }

            MotionEvent.ACTION_MOVE -> {
                // Once dropped on the close target, the rest of that touch leaves the hidden button
                // alone.
                if (service.bubbleDismissed && !service.btFloating.isShown) return false
                if (!service.childVisible) {
                    // Movement over 10 px on either axis counts as a drag. Clearing clickOpensMenu stops
                    // the following click from opening the menu.
                    if (max(
                            abs(event.rawX - xStartTouch.element),
                            abs(event.rawY - yStartTouch.element)
                        )
                        > 10f
                    ) {

                        service.clickOpensMenu = false
                    }
                    // Raw coordinates are used because the view itself moves under the finger. For
                    // example, start y 400, touch down at 900 and now 950 give y 450.
                    val diffY = (event.rawY - yStartTouch.element).toInt()
                    paramsFloating.y = yStart.element + diffY
                    val diffX = (event.rawX - xStartTouch.element).toInt()
                    paramsFloating.x = xStart.element + diffX
                    // Layout failures are swallowed so one bad update does not break the rest of
                    // the drag.
                    try {
                        if (service.btFloating.isAttachedToWindow) {
                            service.wManager.updateViewLayout(
                                service.btFloating,
                                paramsFloating
                            )
                        }
                    } catch (_: Exception) {
                    }
                    // closeVisible keeps the close target from being shown again on every move;
                    // any running animation is cancelled before scaling it to full size.
                    if (!service.closeVisible) {
                        service.closeVisible = true
                        service.ivClose.animate()?.cancel()
                        StorageUtils.showView(service.ivClose)
                        service.ivClose.animate()?.scaleY(1f)
                        service.ivClose.animate()?.scaleX(1f)
                    }

                    // Dropped onto the close target
                    if (paramsFloating.x >= paramsClose.x - service.ivClose.width / 3
                        && paramsFloating.x <= paramsClose.x + service.ivClose.width / 2
                    ) {
                        if (paramsFloating.y >= paramsClose.y - service.ivClose.width / 3 && paramsFloating.y <= paramsClose.y + service.ivClose.width / 2) {
                            // Setting bubbleDismissed stops ACTION_UP from snapping and re-animating
                            // the now hidden button.
                            service.bubbleDismissed = true
                            // The stored value is scaled by screen width to get an x in pixels
                            // before the button is hidden.
                            val storedX = AppHelpers.getFloatingIconX(service) * service.screenSize.x
                            service.snapToEdge(storedX.toInt())
                            StorageUtils.hideView(service.ivClose)
                            StorageUtils.hideView(service.btFloating)
                            StorageUtils.hideView(service.childView)
                            service.hideCloseButton()
                            val vibrator = service.getSystemService(
                                Context.VIBRATOR_SERVICE
                            ) as Vibrator
                            // VibrationEffect exists from API 26; older devices get a plain 250 ms
                            // vibration.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val effect = VibrationEffects.createCloseEffect()
                                vibrator.vibrate(effect)
                            } else {
                                vibrator.vibrate(250L)
                            }

                        }
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still gets clicks.
        return false
    }
}
