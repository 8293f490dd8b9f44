/*
 * A single nullable slot shared across the process; it stays null until something assigns it.
 */
package app.callback

// Holds the callback that waits for the result of a storage-access (SAF) request.
object CallbackHolder {
    @JvmField
    var callback: ((Boolean) -> Unit)? = null
}
