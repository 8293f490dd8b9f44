package app.media

import android.app.Activity

// Called when a media scan has finished: hands the optional callback to the UI thread.
class MediaScanTask(
    private val activity: Activity,
    private val kind: Int,
    private val callback: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread { callback?.invoke() }
    }
}
