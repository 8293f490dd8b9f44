/*
 * Keeps a handle in step with a RecyclerView's vertical scroll and lets the user drag it to jump
 * through the list. Nothing works before setViews, which stores the list and attaches both
 * listeners. Scroll events move the handle through refresh; drags move the list through
 * scrollListTo, which also reports the position.
 */
package com.qualedex.screen.internal.audio.recorder.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Fast scroller beside a list: a handle that follows the list and can be dragged; while dragging,
 * a bubble shows what the position callback writes into bubbleText (the record's name).
 */
class CustomScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    @JvmField var bubbleText: TextView? = null
    @JvmField val handle: View
    /**
     * Running sums of the scroll deltas the listener has seen; setScrollToY overwrites the
     * vertical one.
     */
    @JvmField var currScrollX = 0
    @JvmField var currScrollY = 0
    private var recyclerView: RecyclerView? = null
    private var positionCallback: ((Int) -> Unit)? = null

    init {
        // Sizes are dp times density, e.g. the 8 by 48 dp handle is 24 by 144 px at density 3.
        val density = resources.displayMetrics.density
        handle = View(context).apply {
            setBackgroundColor(Color.GRAY)
            layoutParams = LayoutParams((8 * density).toInt(), (48 * density).toInt(), Gravity.END or Gravity.TOP)
        }
        bubbleText = TextView(context).apply {
            setBackgroundColor(Color.DKGRAY)
            setTextColor(Color.WHITE)
            setPadding((12 * density).toInt(), (8 * density).toInt(), (12 * density).toInt(), (8 * density).toInt())
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP)
                .apply { marginEnd = (16 * density).toInt() }
            visibility = View.GONE
        }
        addView(bubbleText)
        addView(handle)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setViews(recyclerView: CustomRecyclerView, callback: (Int) -> Unit) {
        this.recyclerView = recyclerView
        positionCallback = callback
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                currScrollX += dx
                currScrollY += dy
                refresh()
            }
        })
        handle.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    val y = event.rawY - locationOnScreenY()
                    // Track length is kept at least 1 so a scroller no taller than the handle
                    // never divides by zero; e.g. height 1000, handle 144 and y 428 give 0.5.
                    scrollListTo(y / (height - handle.height).coerceAtLeast(1))
                    bubbleText?.visibility = View.VISIBLE
                }
                else -> bubbleText?.visibility = View.GONE
            }
            // Consuming the event keeps the gesture coming to the handle; up, cancel or any other
            // action hides the bubble.
            true
        }
        refresh()
    }

    fun setScrollToY(y: Int) {
        currScrollY = y
        refresh()
    }

    /** Places the handle at the list's scroll position; hidden while the whole list fits. */
    fun refresh() {
        val rv = recyclerView ?: return
        // e.g. scroll range 5000 and extent 1000 leave 4000, so an offset of 2000 puts the handle
        // halfway.
        val range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()
        handle.visibility = if (range > 0) View.VISIBLE else View.INVISIBLE
        val fraction = if (range > 0) rv.computeVerticalScrollOffset().toFloat() / range else 0f
        moveHandle(fraction)
    }

    private fun scrollListTo(fraction: Float) {
        val rv = recyclerView ?: return
        val count = rv.adapter?.itemCount ?: 0
        if (count == 0) return
        val clamped = fraction.coerceIn(0f, 1f)
        // Maps 0..1 onto positions 0..count-1; e.g. 0.5 with 11 items gives 5, and 1 reaches the
        // last item.
        val position = (clamped * (count - 1)).toInt()
        rv.scrollToPosition(position)
        positionCallback?.invoke(position)
        moveHandle(clamped)
    }

    private fun moveHandle(fraction: Float) {
        val top = fraction * (height - handle.height).coerceAtLeast(0)
        handle.translationY = top
        // Centres the bubble on the handle's top but never above the scroller; e.g. top 100 and a
        // 60 px bubble give 70.
        bubbleText?.translationY = (top - (bubbleText?.height ?: 0) / 2).coerceAtLeast(0f)
    }

    private fun locationOnScreenY(): Int {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return location[1]
    }
}
