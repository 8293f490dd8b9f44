package app.toast

import android.content.Context
import app.storage.StorageUtils

// Shows a toast from the main looper (StorageUtils.showToast posts it from other threads).
class ToastRunnable(
    private val duration: Int,
    private val kind: Int,
    private val context: Context,
    private val text: String
) : Runnable {
    override fun run() {
        StorageUtils.showToast(duration, context, text)
    }
}
