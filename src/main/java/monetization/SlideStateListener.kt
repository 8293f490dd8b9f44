/*
 * Sets the purchase sheet's expanded flag on each bottom-sheet state change: true only for
 * STATE_EXPANDED, false for dragging, settling, collapsed or hidden.
 */
package monetization

import app.ui.purchase.PurchaseSheetHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Keeps the sheet's expanded flag in step with the bottom sheet's state. */
class SlideStateListener(private val sheetHolder: PurchaseSheetHolder) : (Int) -> Unit {
    override fun invoke(state: Int) {
        sheetHolder.sheetBuilder.expanded = state == BottomSheetBehavior.STATE_EXPANDED
    }
}
