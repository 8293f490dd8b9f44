package app.ui.purchase

import ads.BillingManager
import android.text.format.DateFormat
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.qualedex.screen.internal.audio.recorder.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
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

    override fun invoke(item: Any?): Any {
        val kind = kind
        val data = data
        val owner = owner
        when (kind) {
            1 ->
                {
                    val sub = item as ProductDetailsModel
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
                                (childAt.findViewById(R.id.ll_purchase_list) as LinearLayout).background = null
                                (childAt.findViewById(R.id.iv_purchase_check) as ImageView)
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

    /* Left out of the build as the first commit has them: the merged class's other kinds. Kind 0
     * (onCompletion) completes a CallbackToFutureAdapter from a Deferred (library internals); kind 2
     * is a file browser's fast-scroll label that nothing shows.
    fun onCompletion(cause: Throwable?) {
        val kind = kind
        val data = data
        val owner = owner
        when (kind) {
            0 ->
                {
                    // A null cause means normal completion, and only then is the value read from
                    // data.
                    if (cause != null) {
                        if (cause is CancellationException) {
                            val completer = owner as i_2<Any?>
                            // d is set before the attempt, so it ends up true even when the slot
                            // rejects the outcome.
                            completer.d = true
                            val slot = completer.b
                            // a, b and c are cleared only when the slot accepts the outcome; a
                            // null slot or a false result leaves them as they are.
                            if (slot != null && slot.b.cancel(true)) {
                                completer.a = null
                                completer.b = null
                                completer.c = null
                            }
                        } else {
                            val completer = owner as i_2<Any?>
                            completer.d = true
                            val slot = completer.b
                            if (slot != null && slot.b.j(cause)) {
                                completer.a = null
                                completer.b = null
                                completer.c = null
                            }
                        }
                    } else {
                        val completer = owner as i_2<Any?>
                        val value = (data as b0_2<Any?>).a()
                        completer.d = true
                        val slot = completer.b
                        if (slot != null && slot.b.i(value)) {
                            completer.a = null
                            completer.b = null
                            completer.c = null
                        }
                    }
                }

            else -> (owner as d_2<Any?>).e(
                data,
            )
        }
    }

            2 ->
                {
                    // A position outside the list gives a null item and an empty label.
                    val intValue = (p1 as Number).toInt()
                    val scroller =
                        (owner as FileList).scroller
                    val item =
                        (
                            data as
                                ArrayList<*>
                        ).getOrNull(
                            intValue,
                        ) as FileItem?
                    val format =
                        if (item != null) {
                            val context = owner.activity
                            // The flags are checked in this order. Once bit 2 is ruled out, the
                            // mask 3 test below passes only on bit 1.
                            if ((FileItem.sorting and 2) != 0) {
                                val sdCardPaths = StorageUtils.knownSdCardPaths
                                val instance =
                                    Calendar.getInstance(
                                        Locale.ENGLISH,
                                    )
                                // modified is in seconds, for example 90 becomes 90,000 ms. The
                                // Long literal keeps the product in Long.
                                instance.timeInMillis =
                                    item.modified * 1000L
                                val dateFormat =
                                    DateFormat.getDateFormat(
                                        context,
                                    ) as SimpleDateFormat
                                val localizedPattern =
                                    dateFormat.toLocalizedPattern()
                                val stringBuilder = StringBuilder()
                                // The day and month order follows the locale's short date pattern,
                                // for example "05 Mar, 14:30" or "Mar 05, 02:30 PM" depending on
                                // the 24-hour setting.
                                if (localizedPattern.startsWith("d")) {
                                    "dd MMM"
                                } else if (localizedPattern.startsWith("y")) {
                                    "yy MMM"
                                } else {
                                    "MMM dd"
                                }.apply {
                                    stringBuilder.append(this)
                                }
                                stringBuilder.append(", ")
                                DateFormat.format(
                                    stringBuilder.toString() + if (DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm aa",
                                    instance,
                                ).toString()
                            } else if ((FileItem.sorting and 4) != 0) {
                                // Lowercasing uses the device's default locale.
                                item.extension().lowercase(Locale.getDefault())
                            } else if ((FileItem.sorting and 3) != 0) {
                                StorageUtils.formatFileSizeLong(item.size)
                            } else {
                                item.name ?: ""
                            }
                        } else {
                            ""
                        }
                    // When there is no label view, the computed text is dropped.
                    scroller.labelView?.let { it.text = format }
                    return Unit
                }

            else ->
                {
                    // p1 must still be a Throwable or null, or the cast throws. The nonzero kind
                    // then makes onCompletion forward data to owner's e.
                    onCompletion(p1 as Throwable?)
                    return Unit
                }
    */
}
