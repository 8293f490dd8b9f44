package app.storage

import android.app.Activity
import android.media.MediaScannerConnection
import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.model.FileItem
import java.io.File
import kotlin.jvm.internal.Ref

// Tints the selected item of a themed spinner, then hands the selection on.
class SpinnerSelectionListener(
    private val textColor: Int,
    private val listener: AdapterView.OnItemSelectedListener?
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (view as? TextView)?.setTextColor(textColor)
        listener?.onItemSelected(parent, view, position, id)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        listener?.onNothingSelected(parent)
    }
}

// Counts scanned paths down and calls back once all are done.
class ScanCompletedListener(
    private val counter: Ref.IntRef,
    private val callback: (() -> Unit)?
) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        counter.element--
        if (counter.element == 0) {
            callback?.invoke()
        }
    }
}

// Deletes a file or folder off the main thread (through SAF on SD card/USB) and drops its
// MediaStore entry.
class DeleteFileTask(
    private val activity: Activity,
    private val item: FileItem,
    private val keepMediaEntry: Boolean,
    private val callback: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (StorageUtils.needsSafAccess(activity, item.path)) {
            StorageUtils.getDocumentFileForPath(activity, item.path)?.delete()
        } else {
            StorageUtils.deleteRecursively(File(item.path))
        }
        if (!keepMediaEntry) {
            StorageUtils.removeFromMediaStore(activity, item.path)
        }
        callback?.let { activity.runOnUiThread { it.invoke() } }
    }
}

// Renames a document on the SD card or USB drive once storage access is granted.
class SafRenameTask(
    private val activity: AppCompatActivity,
    private val oldPath: String,
    private val newPath: String,
    private val callback: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (!granted) return
        val document = StorageUtils.getDocumentFileForPath(activity, oldPath)
        if (document != null && document.renameTo(StorageUtils.getRelativeSegment(newPath))) {
            StorageUtils.removeFromMediaStore(activity, oldPath)
            StorageUtils.scanMediaFiles(activity, arrayListOf(newPath), null)
            callback?.invoke(true)
        } else {
            activity.runOnUiThread(RenameFailedRunnable(1, callback))
        }
    }
}

// Reports a failed rename to the waiting callback.
class RenameFailedRunnable(private val kind: Int, private val callback: ((Boolean) -> Unit)?) : Runnable {
    override fun run() {
        callback?.invoke(false)
    }
}
