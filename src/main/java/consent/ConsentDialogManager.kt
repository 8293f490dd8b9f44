package consent

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import ads.ActivityEventListener

/** The consent dialog of a screen: shown to a free user who refused ads. */
class ConsentDialogManager {
    @JvmField
    var activity: Activity? = null
    @JvmField
    var listener: ActivityEventListener? = null
    @JvmField
    var dialog: AlertDialog? = null
}
