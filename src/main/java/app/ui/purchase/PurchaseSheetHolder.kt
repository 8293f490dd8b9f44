/*
 * Bundles the purchase sheet's views, its adapter and its PurchasePopup so they can be passed
 * around together; nothing here creates or wires anything. Every property is lateinit, so each
 * must be assigned before its first read, or Kotlin throws UninitializedPropertyAccessException.
 */
package app.ui.purchase

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.slideup.PurchasePopup
import id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpLayout
import purchase.PurchaseAdapter

/** The main screen's purchase sheet: its views, its product list and its slide-up builder. */
class PurchaseSheetHolder {
    /**
     * Holding the Activity keeps it reachable for as long as this holder is.
     */
    lateinit var activity: Activity
    lateinit var slideLayout: FloatingSlideUpLayout
    lateinit var purchaseLayout: ConstraintLayout
    lateinit var llPro: LinearLayout
    lateinit var llFree: LinearLayout
    lateinit var llBenefits: LinearLayout
    lateinit var llTitlePurchase: LinearLayout
    lateinit var ivIcon: ImageView
    lateinit var btReviewPurchase: Button
    lateinit var adapter: PurchaseAdapter
    lateinit var sheetBuilder: PurchasePopup
}
