/*
 * A ListPreference whose rows, once the library has bound them, get the default text color on the
 * title, the secondary text color resource on the summary, and a ripple background on the whole
 * row.
 */
package com.qualedex.screen.internal.audio.recorder.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import app.storage.StorageUtils.Companion.getDefaultTextColor
import app.storage.StorageUtils.Companion.setRippleBackground
import com.qualedex.screen.internal.audio.recorder.R

class MyListPreference : ListPreference {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Styling runs after super so it lands on the views the library has just bound.
        super.onBindViewHolder(holder)
        // The cast requires the row layout to hold a TextView with this id; a missing view comes
        // back null and the non-null cast throws.
        val title = holder.findViewById(android.R.id.title) as TextView
        title.setTextColor(context.getDefaultTextColor())
        val summary = holder.findViewById(android.R.id.summary) as TextView
        val row = holder.itemView
        setRippleBackground(row)
        summary.setTextColor(context.resources.getColor(R.color.secondaryTextColor))
    }
}
