/*
 * Plain mutable settings with defaults and no logic; StyledDialog reads them when shown or rated,
 * passing the rating to listener as a Float and the flag as a Boolean.
 */
package dialogs

import android.content.Context

/**
 * Settings of the rating dialog: a rating of at least threshold clears it; sessions is the app
 * session on which it first shows (1: every time it is asked for); listener gets (dialog, rating,
 * thresholdCleared) once the user rated.
 */
class DialogBuilder(@JvmField val context: Context) {
    @JvmField
    var threshold: Int = 4
    @JvmField
    var sessions: Int = 1
    @JvmField
    var listener: Function3<Any?, Any?, Any?, Any?>? = null
}
