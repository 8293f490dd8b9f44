/*
 * Builds and shows the alert during construction, so creating a ConfirmDialog puts it on screen.
 */
package app.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** Asks to confirm an action with message; Yes runs onConfirm, No only closes. */
class ConfirmDialog(activity: Activity, message: String, onConfirm: () -> Any?) {
    /**
     * The value onConfirm returns is ignored.
     */
    @JvmField
    val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
