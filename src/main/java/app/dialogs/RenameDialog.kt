/*
 * Builds the rename prompt in its constructor and shows it. The OK handler checks the name, then
 * passes this object, the new name and the dialog to FileActionTask to run off the main thread.
 * onRenamed is the way back that ends the flow.
 */
package app.dialogs

import android.app.Activity
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.filebrowser.FileActionTask
import app.model.AudioRecord
import app.model.VideoRecord
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.R

/**
 * Asks for a record's new name (its extension stays); an empty name is refused and the dialog
 * stays open. FileActionTask renames the record (kind 1 an audio record, kind 2 a video record),
 * then onRenamed closes the dialog and runs callback.
 */
class RenameDialog(@JvmField val host: AppCompatActivity, @JvmField val record: Any, private val callback: () -> Any?) {
    @JvmField
    val dialog: AlertDialog

    init {
        // Any record that is not an AudioRecord is cast to VideoRecord, so any other type throws
        // ClassCastException here.
        val name = if (record is AudioRecord) record.name else (record as VideoRecord).name
        val input = EditText(host).apply {
            id = R.id.et_rename
            setText(StorageUtils.removeExtension(name))
        }
        // OK gets a null listener here and its real one once the dialog is shown, so a refused
        // name does not close the dialog.
        dialog = AlertDialog.Builder(host)
            .setTitle(R.string.rename)
            .setView(input)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val newName = StorageUtils.getTrimmedText(input)
                if (newName.isEmpty()) {
                    StorageUtils.showToastResource(host, R.string.empty_name, Toast.LENGTH_SHORT)
                } else {
                    // The dialog stays open while the task runs; onRenamed closes it, not this
                    // handler.
                    StorageUtils.runOffMainThread(FileActionTask(this, newName, dialog, if (record is AudioRecord) 1 else 2))
                }
            }
        }
        dialog.show()
    }

    fun getActivity(): Activity = host

    fun onRenamed(dialog: AlertDialog) {
        dialog.dismiss()
        callback()
    }
}
