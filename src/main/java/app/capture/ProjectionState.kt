/*
 * A single nullable Intent slot shared across the process, null until first assigned.
 */
package app.capture

import android.content.Intent

// The media-projection consent, cached after the first grant (its result code under "INTENT_RESULT").
object ProjectionState {
    @JvmField
    var projectionIntent: Intent? = null
}
