package app.permission

import android.app.Activity
import android.content.Intent

// Asks for access to the SD card (kind 1) or the USB drive (kind 2) through the document tree picker.
class DocumentTreeRequest(private val activity: Activity, private val kind: Int) : Runnable {
    override fun run() {
        activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), if (kind == 1) 1 else 2)
    }
}
