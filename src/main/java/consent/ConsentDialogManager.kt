/*
 * Holds state only, with no behaviour: callers set and read the fields directly, and path and
 * callback are typed Any, so readers must cast them back.
 */
package consent

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import ads.ActivityEventListener

/**
 * The consent dialog of a screen: shown to a free user who refused ads. The file browser's
 * new-folder dialog keeps its path and callback here too.
 */
class ConsentDialogManager {
    @JvmField
    var activity: Activity? = null
    @JvmField
    var listener: ActivityEventListener? = null
    @JvmField
    var dialog: AlertDialog? = null
    @JvmField
    var path: Any? = null
    @JvmField
    var callback: Any? = null
}
