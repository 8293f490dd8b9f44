/*
 * Builds the list of storage roots and their labels, then shows a single-choice dialog with no
 * buttons, so one tap both chooses and closes.
 */
package app.filebrowser

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.settings.AppHelpers
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.R

/**
 * Storage root chooser of the folder picker: internal storage, and the SD card and USB drive when
 * present. The chosen root goes to callback; the root of initialPath starts checked.
 */
class PathPickTask(activity: AppCompatActivity, initialPath: String, callback: PathCallback) {
    init {
        val roots = arrayListOf(AppHelpers.getInternalStoragePath(activity))
        // SD card and USB roots are added only when their path is non-empty, which keeps labels
        // and indices aligned with roots.
        if (AppHelpers.getSdCardPath(activity).isNotEmpty()) roots.add(AppHelpers.getSdCardPath(activity))
        if (AppHelpers.getOtgRealPath(activity).isNotEmpty()) roots.add(AppHelpers.getOtgRealPath(activity))
        val labels = roots.map { StorageUtils.getStorageLabel(activity, it) }.toTypedArray()
        // When the root of initialPath is not in roots, indexOf gives -1 and no item starts
        // checked.
        val checked = roots.indexOf(StorageUtils.getStorageRootFor(activity, initialPath))
        AlertDialog.Builder(activity)
            .setTitle(R.string.select_storage)
            .setSingleChoiceItems(labels, checked) { dialog, which ->
                callback.invoke(roots[which])
                dialog.dismiss()
            }
            .show()
    }
}
