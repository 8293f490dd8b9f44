package com.qualedex.screen.internal.audio.recorder.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A page of the main screen's pager: a view that the host activity tells when it resumes, stops
 * and is destroyed.
 */
open class BaseFragment(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet) {
    open fun onHostResume() {}

    open fun onStop() {}

    open fun onHostDestroy() {}
}
