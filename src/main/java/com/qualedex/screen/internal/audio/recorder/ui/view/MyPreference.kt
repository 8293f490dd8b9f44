/*
 * A plain Preference that, after the library binds its row, colors the title with the default text
 * color, the summary with the secondary text color resource, and gives the row view a ripple
 * background.
 */
package com.qualedex.screen.internal.audio.recorder.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.storage.StorageUtils.Companion.getDefaultTextColor
import app.storage.StorageUtils.Companion.setRippleBackground
import com.qualedex.screen.internal.audio.recorder.R

class MyPreference : Preference {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // Binding by super comes first so these colors are applied to the freshly bound row.
        super.onBindViewHolder(holder)
        val title = holder.findViewById(android.R.id.title) as TextView
        title.setTextColor(context.getDefaultTextColor())
        // Both casts require the row layout to contain TextViews with the platform title and
        // summary ids, or the non-null cast throws.
        val summary = holder.findViewById(android.R.id.summary) as TextView
        summary.setTextColor(context.resources.getColor(R.color.secondaryTextColor))
        val row = holder.itemView
        setRippleBackground(row)
    }
}
