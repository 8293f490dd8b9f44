/*
 * A MediaController for an activity's player, given full-width, content-height frame layout params
 * as soon as it is made.
 */
package player

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.MediaController

/** The player's play/pause, seek and time controls, lifted above the navigation bar by its margins. */
class VideoControls(activity: Activity) : MediaController(activity) {
    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
