/*
 * Drag selection starts when a caller passes the long-pressed adapter position to
 * setDragSelectActive, after setupDragListener. While it runs, dispatchTouchEvent consumes every
 * event, so the list neither scrolls nor delivers touches to its rows. Each move onto a new row
 * reports the span to the listener, until the finger lifts or the gesture is cancelled.
 */
package com.qualedex.screen.internal.audio.recorder.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.DragSelectCallback

/** The lists' RecyclerView: after a long press, dragging over rows selects them. */
class CustomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var dragListener: DragSelectCallback? = null
    private var dragSelectActive = false
    private var initialSelection = -1
    private var lastDraggedIndex = -1
    /**
     * Lowest and highest positions reached in the current drag; e.g. start 5, drag to 8 and back
     * to 6 leaves min 5, max 8, last 6.
     */
    private var minReached = -1
    private var maxReached = -1

    fun setupDragListener(listener: DragSelectCallback?) {
        dragListener = listener
    }

    fun setDragSelectActive(initialSelection: Int) {
        // Ignored with no listener or while a drag runs, so a second call cannot move the anchor.
        if (dragSelectActive || dragListener == null) return
        this.initialSelection = initialSelection
        lastDraggedIndex = initialSelection
        minReached = initialSelection
        maxReached = initialSelection
        dragListener?.selectItem(initialSelection)
        dragSelectActive = true
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!dragSelectActive) return super.dispatchTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                val child = findChildViewUnder(event.x, event.y)
                val position = if (child == null) NO_POSITION else getChildAdapterPosition(child)
                if (position != NO_POSITION && position != lastDraggedIndex) {
                    lastDraggedIndex = position
                    minReached = minOf(minReached, position)
                    maxReached = maxOf(maxReached, position)
                    dragListener?.selectRange(initialSelection, lastDraggedIndex, minReached, maxReached)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragSelectActive = false
        }
        return true
    }
}
