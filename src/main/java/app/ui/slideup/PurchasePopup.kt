/*
 * Its views and its behavior are built by Kotlin lazy delegates over SlideUpSheetLambda: each is
 * created on first access and reused after that, and lazy's default mode synchronizes that first
 * build. The getters cast the built values, so a value of another type throws ClassCastException
 * on first use. expand and dismiss go through behavior(), which builds the behavior if nothing has
 * built it yet. sheetCallback passes each new sheet state on to stateListener and ignores slide
 * offsets.
 */
package app.ui.slideup

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpLayout

/**
 * The slide-up sheet that holds the purchase sheet: contentView is moved into a bottom sheet that
 * is added to parentView (UiTask kind 4 does the moving once parentView is laid out).
 */
class PurchasePopup(val context: Activity, val parentView: FloatingSlideUpLayout) {
    var contentView: View? = null
    var colorRes: Int = android.R.color.white
    var cornerRadius: Int = 0

    /** True while the sheet is expanded. */
    var expanded: Boolean = false

    /** Told of each new state of the sheet. */
    var stateListener: ((Int) -> Unit)? = null

    val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            stateListener?.invoke(newState)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    private val rootHolder = lazy(SlideUpSheetLambda(this, 9))
    val containerHolder = lazy(SlideUpSheetLambda(this, 5))
    val scrollHolder = lazy(SlideUpSheetLambda(this, 1))
    val expandHolder = lazy(SlideUpSheetLambda(this, 7))
    val behaviorHolder = lazy(SlideUpSheetLambda(this, 0))
    /**
     * mutate gives the sheet its own copy of the background's state, so recolouring it does not
     * change other views that use the same drawable resource; building it also builds the sheet
     * view.
     */
    val backgroundHolder = lazy { sheetLayout().background.mutate() as GradientDrawable }

    fun rootView(): CoordinatorLayout = rootHolder.value as CoordinatorLayout

    fun rootLayout(): ViewGroup = rootView()

    /** The bottom sheet itself (the child of the root that has the BottomSheetBehavior). */
    fun sheetLayout(): View = expandHolder.value as View

    fun contentLayout(): ViewGroup = containerHolder.value as ViewGroup

    fun behavior(): BottomSheetBehavior<*> = behaviorHolder.value as BottomSheetBehavior<*>

    fun expand() {
        behavior().state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun dismiss() {
        // Collapsed, not hidden: the sheet goes back to its peek height.
        behavior().state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
