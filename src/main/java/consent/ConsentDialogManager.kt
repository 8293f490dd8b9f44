package consent

import android.app.Activity

/** State of a screen's dialog: the file browser's new-folder dialog keeps its path and callback here. */
class ConsentDialogManager {
    @JvmField
    var activity: Activity? = null
    @JvmField
    var path: Any? = null
    @JvmField
    var callback: Any? = null
}
