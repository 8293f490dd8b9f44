/*
 * A breadcrumb bar that turns a file path into a row of clickable segment views and wraps them
 * onto several lines. setRiceGrain rebuilds the children, tagging each with a FileItem whose path
 * accumulates from the storage root. onClick reads those tags: the first child opens a path
 * picker, and any other child points the FileBrowser at its path and reloads. onMeasure and
 * onLayout both wrap against maxWidth, which starts at 0 and must be set before measuring, since
 * onMeasure divides by maxWidth minus the horizontal padding.
 */
package com.qualedex.screen.internal.audio.recorder.ui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.filebrowser.BreadcrumbListener
import app.filebrowser.FileBrowser
import app.filebrowser.PathCallback
import app.filebrowser.PathPickTask
import app.media.MultiTask
import app.model.FileItem
import app.storage.StorageUtils.Companion.getDefaultTextColor
import app.storage.StorageUtils.Companion.getDisplayPath
import app.storage.StorageUtils.Companion.getStorageRootFor
import app.storage.StorageUtils.Companion.onNextLayout
import com.qualedex.screen.internal.audio.recorder.R

/**
 * View that displays breadcrumbs for modular navigation
 * in file system.
 */
class Odading(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs), View.OnClickListener {

    /**
     * onClick casts this to FileBrowser, so only a FileBrowser can be used here.
     */
    var listener: BreadcrumbListener? = null
    val inflater: LayoutInflater
    val tintColor: Int
    /**
     * Width limit for wrapping, shared by measure and layout.
     */
    var maxWidth: Int = 0

    var currentPath: String = ""

    var textSize: Float

    init {
        inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        tintColor = ctx.getDefaultTextColor()
        textSize = resources.getDimension(R.dimen.bigger_text)

        onNextLayout(this, MultiTask(this, 7))
    }

    /**
     * With no children, getChildAt returns null and the non-null cast throws.
     */
    val lastItem: FileItem
        get() = getChildAt(childCount - 1).tag as FileItem

    /**
     * Matches the clicked view against the children to get its index, which selects either the
     * picker or navigation.
     */
    override fun onClick(v: View) {
        for (i in 0 until childCount) {
            if (getChildAt(i) != null && getChildAt(i) == v) {
                if (listener != null) {
                    val fb = listener as FileBrowser?
                    if (i == 0) {
                        val initial = fb!!.currentPath
                        val cb = PathCallback(fb, 1)

                        // Call path selector to pick other path
                        PathPickTask(fb.activity, initial, cb)

                        break
                    }
                    // Reads the tag from the FileBrowser's breadcrumb at the same index, which
                    // matches the clicked child only when that breadcrumb is this view.
                    val fi = fb!!.breadcrumb.getChildAt(i).tag as FileItem
                    // Trailing slashes are ignored, so a tag path "/a/b/" with currentPath "/a/b"
                    // does not reload.
                    if (fb.currentPath != fi.path.trimEnd('/')) {
                        fb.currentPath = fi.path
                        fb.reloadFiles()
                    }
                }
            }
        }
    }

    /**
     * Places children left to right and starts a new row when a child's right edge would reach the
     * content edge; each row is as tall as its tallest child.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val contentRightEdge = measuredWidth - paddingRight
        val contentMaxHeight = measuredHeight - paddingBottom - paddingTop
        val contentMaxWidth = maxWidth - paddingLeft - paddingRight
        var currentLeft = paddingLeft
        var currentTop = paddingTop
        var currentHeight = 0
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            child.measure(
                View.MeasureSpec.makeMeasureSpec(contentMaxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(
                    contentMaxHeight,
                    View.MeasureSpec.AT_MOST
                )
            )
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val childRightEdge = currentLeft + childWidth
            // Example: measuredWidth 300 and paddingRight 10 give an edge of 290, so a 100-wide
            // child at left 200 (right edge 300) wraps; a child exactly touching 290 also wraps.
            if (contentRightEdge <= childRightEdge) {
                currentLeft = paddingLeft
                currentTop += currentHeight
                currentHeight = 0
            }
            val right = currentLeft + childWidth
            child.layout(currentLeft, currentTop, right, currentTop + childHeight)
            currentLeft = right
            if (childHeight > currentHeight) {
                currentHeight = childHeight
            }
        }
    }

    /**
     * Estimates the line count by summing child widths; the width is whatever the parent offered,
     * and the height is the last child's height times the line count plus vertical padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentMaxWidth = maxWidth - paddingLeft - paddingRight
        var currentWidth = 0
        var currentHeight = 0
        var lines = 1
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            currentWidth += child.measuredWidth
            currentHeight = child.measuredHeight
            // Example: with contentMaxWidth 200 and widths 120 then 100, the sum 220 gives 220 /
            // 200 = 1, so lines becomes 2 and the new line starts at 100.
            if (currentWidth / contentMaxWidth > 0) {
                lines++
                currentWidth = child.measuredWidth
            }
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = currentHeight * lines + (paddingBottom + paddingTop)
        setMeasuredDimension(width, height)
    }

    /**
     * Replaces all segments for fullPath and records it as currentPath.
     */
    fun setRiceGrain(fullPath: String) {
        currentPath = fullPath
        var accPath = getStorageRootFor(context, fullPath)
        val displayPath = getDisplayPath(context, fullPath)
        removeAllViewsInLayout()

        // Path segments without the trailing empty ones
        val relativePath: List<String> = displayPath.split("/").dropLastWhile { it.isEmpty() }
        for (i in relativePath.indices) {
            val part = relativePath[i]

            // Example: root "/storage/emulated/0" and segments ["root", "Music"] give child paths
            // "/storage/emulated/0/" then "/storage/emulated/0/Music/" with labels "root" and "/
            // Music".
            if (i > 0) accPath = "$accPath$part/"

            // An empty segment creates no child.
            if (part.length == 0) continue
            accPath = accPath.trimEnd('/') + "/"
            val fi = FileItem(accPath, part, true, 0, 0L, 0L)
            var label = fi.name
            val needDelimiter = i > 0
            val v: View = inflater.inflate(R.layout.odading_item, null, false)
            if (needDelimiter) label = "/ $label"
            val fgColor = tintColor
            // The chip styling goes to whichever child is added first, which is not segment 0 when
            // the leading segment is empty.
            if (childCount == 0) {
                v.background = v.resources.getDrawable(R.drawable.bt_background)
                v.background.mutate().setColorFilter(fgColor, PorterDuff.Mode.SRC_IN)
                val paddingSize =
                    v.resources.getDimension(R.dimen.medium).toInt()
                v.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            }
            val tv = v.findViewById<TextView>(R.id.tv_odading)
            tv.text = label
            tv.setTextColor(fgColor)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            addView(v)
            v.setOnClickListener(this)
            // The tag is what onClick and lastItem read back.
            v.tag = fi
        }
    }
}
