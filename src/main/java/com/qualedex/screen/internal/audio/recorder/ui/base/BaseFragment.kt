/*
 * Pages are plain RelativeLayouts, not androidx Fragments, so they get no lifecycle of their own
 * beyond view attach and detach; each hook here does nothing unless overridden.
 */
package com.qualedex.screen.internal.audio.recorder.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A page of the main screen's pager: a view, built in code with the host activity as its context.
 * The host tells its pages when it resumes and when it is destroyed.
 */
abstract class BaseFragment(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet) {

    open fun onHostResume() {}

    open fun onHostDestroy() {}

    open fun onStop() {}
}
