/*
 * A SwitchPreferenceCompat that, once the library binds its row, recolors the title with the
 * default text color and the summary with the secondary text color resource, and gives the row a
 * ripple background.
 */
package com.qualedex.screen.internal.audio.recorder.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat
import app.storage.StorageUtils.Companion.getDefaultTextColor
import app.storage.StorageUtils.Companion.setRippleBackground
import com.qualedex.screen.internal.audio.recorder.R

class MySwitchPreferenceCompat : SwitchPreferenceCompat {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Calling super first lets the library bind text and switch state before the colors are
        // overridden.
        super.onBindViewHolder(holder)
        val title = holder.findViewById(android.R.id.title) as TextView
        title.setTextColor(context.getDefaultTextColor())
        // The row must contain a summary TextView with this id; a null lookup makes the non-null
        // cast throw.
        val summary = holder.findViewById(android.R.id.summary) as TextView
        summary.setTextColor(context.resources.getColor(R.color.secondaryTextColor))
        val row = holder.itemView
        setRippleBackground(row)
    }
}
