package com.qualedex.screen.internal.audio.recorder.helpers

import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Environment
import android.view.View

fun Cursor.getIntVal(key: String): Int = getInt(getColumnIndex(key))

fun Cursor.getStringVal(key: String): String = getString(getColumnIndex(key)) ?: ""

fun Context.getStoragePath(): String =
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath

/** Duration in seconds, or null when the file has none. */
fun getVideoDuration(path: String): Number? {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(path)
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()?.div(1000)
    } catch (e: Exception) {
        null
    } finally {
        retriever.release()
    }
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.showIf(show: Boolean) = if (show) visible() else gone()

fun isQPlus(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
