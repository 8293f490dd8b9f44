/*
 * Collects volume names and labels in the calling thread, then posts a single block to the main
 * looper that writes them into the preference, so all writes to the preference happen on the UI
 * thread.
 */
package com.qualedex.screen.internal.audio.recorder.ui.fragment

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.storage.StorageManager
import android.provider.MediaStore
import app.recorder.ui.ListPreferenceUpdater
import com.qualedex.screen.internal.audio.recorder.ui.view.MyListPreference

/**
 * Fills SAVE_DIRECTORY_Q_ABOVE with the storage volumes (API 29 and later), off the main thread.
 * A stored volume that is gone falls back to the first one; with none mounted it stays disabled.
 */
class StorageVolumesTask(private val preference: MyListPreference) : () -> Unit {
    override fun invoke() {
        val context = preference.context
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val values = ArrayList<String>()
        val entries = ArrayList<CharSequence>()
        // values and entries grow in step, so entries[i] is always the label of values[i].
        for (volume in MediaStore.getExternalVolumeNames(context)) {
            values.add(volume)
            val storageVolume = storageManager.getStorageVolume(MediaStore.Files.getContentUri(volume))
            // A volume the StorageManager cannot map to a StorageVolume is labelled with its raw
            // name.
            entries.add(storageVolume?.getDescription(context) ?: volume)
        }
        Handler(Looper.getMainLooper()).post {
            // With no volume mounted there is nothing to choose.
            if (values.isEmpty()) {
                preference.isEnabled = false
                return@post
            }
            preference.entries = entries.toTypedArray()
            preference.entryValues = values.toTypedArray()
            // Yields -1 when the stored value is null or not among values; e.g. stored "b" with
            // values ["a"] gives -1.
            val index = values.indexOf(preference.value)
            if (index < 0) ListPreferenceUpdater(preference, values, entries, 0).run()
            else preference.summary = entries[index]
            ListPreferenceUpdater(preference, values, entries, 1).run()
        }
    }
}
