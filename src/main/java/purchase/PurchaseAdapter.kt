/*
 * Shows ProductDetailsModel rows in a RecyclerView and tracks one selected row. updateItems
 * replaces the whole list and redraws it. Binding marks the row whose position equals the
 * selection. A tap stores its position, marks that row at once and passes its model to onClick.
 */
package purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualedex.screen.internal.audio.recorder.R
import models.ProductDetailsModel

/**
 * The products of the purchase sheet, one row each; tapping a row selects it (check icon and
 * frame) and tells onClick.
 */
class PurchaseAdapter(
    products: List<*>,
    private var selectedPosition: Any?,
    private val onClick: (Any?) -> Any
) : RecyclerView.Adapter<PurchaseAdapter.Row>() {

    val items = ArrayList<ProductDetailsModel>()

    init {
        updateItems(products)
    }

    fun updateItems(products: List<*>) {
        items.clear()
        // Each element is cast, so an element that is not a ProductDetailsModel throws, and items
        // keep only what was added before it.
        products.forEach { items.add(it as ProductDetailsModel) }
        notifyDataSetChanged()
    }

    /**
     * A null or non-numeric selection counts as 0, so the first row shows selected; a Long or
     * Double is truncated to Int.
     */
    private fun selected(): Int = (selectedPosition as? Number)?.toInt() ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.item_purchase, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        // The one-time product's plan "Lifetime" is shown as the localized string; subscription
        // plans show their stored text as is.
        holder.plan.text = if (item.plan == "Lifetime") holder.itemView.context.getString(R.string.lifetime) else item.plan
        holder.price.text = item.formattedPrice
        val isSelected = position == selected()
        // Background 0 clears the frame, so a recycled row drops a selection it showed for an
        // earlier item.
        holder.frame.setBackgroundResource(if (isSelected) R.drawable.bg_purchase_selected else 0)
        holder.check.setImageResource(if (isSelected) R.drawable.ic_purchase_checked else R.drawable.ic_purchase_unchecked)
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind time, so it stays
            // right after rows move.
            selectedPosition = holder.bindingAdapterPosition
            holder.frame.setBackgroundResource(R.drawable.bg_purchase_selected)
            holder.check.setImageResource(R.drawable.ic_purchase_checked)
            onClick(item)
        }
    }

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val frame: LinearLayout = view.findViewById(R.id.ll_purchase_list)!!
        val check: ImageView = view.findViewById(R.id.iv_purchase_check)!!
        val plan: TextView = view.findViewById(R.id.tv_purchase_plan)!!
        val price: TextView = view.findViewById(R.id.tv_purchase_price)!!
    }
}
