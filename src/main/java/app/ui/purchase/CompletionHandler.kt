package app.ui.purchase

import ads.BillingManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.qualedex.screen.internal.audio.recorder.R
import kotlin.jvm.internal.Lambda
import models.ProductDetailsModel

/**
 * Kind 1: a purchase-sheet row was picked (owner: the sheet holder, data: its RecyclerView). The
 * merged class's other kinds were library internals (a ListenableFuture completer) or a file
 * browser's scroll label that nothing shows.
 */
class CompletionHandler(val owner: Any?, val kind: Int, val data: Any?) :
    Lambda<Any>(1),
    (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        val kind = kind
        val data = data
        val owner = owner
        when (kind) {
            1 ->
                {
                    val sub = p1 as ProductDetailsModel
                    try {
                        // indexOf gives -1 for a subscription not in the list, and then no row is
                        // skipped, so every row is reset.
                        BillingManager.state.value =
                            (owner as PurchaseSheetHolder).adapter.items.indexOf(sub)
                        val size = owner.adapter.items.size
                        // Reset every row except the selected one
                        for (i in 0 until size) {
                            if (i != BillingManager.state.value) {
                                // getChildAt counts attached child views, not list positions. Any
                                // exception here ends the loop and the remaining rows stay as they
                                // were.
                                val childAt = (data as RecyclerView).getChildAt(i)
                                (childAt.findViewById<View>(R.id.ll_purchase_list) as LinearLayout).background = null
                                (childAt.findViewById<View>(R.id.iv_purchase_check) as ImageView)
                                    .setImageResource(R.drawable.ic_purchase_unchecked)
                            }
                        }
                    } catch (e: Exception) {
                    }
                    return Unit
                }

            else -> return Unit
        }
    }
}
