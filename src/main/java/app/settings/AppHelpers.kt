package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.provider.MediaStore
import androidx.preference.PreferenceManager

/** The app's preferences facade: root_preferences writes to the default preferences. */
object AppHelpers {

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /** Pro only through a purchase that billing reported: a subscription or the one-time product. */
    @JvmStatic
    fun isProUser(context: Context): Boolean =
        getPrefs(context).getBoolean("IS_PRO", false) || getPrefs(context).getBoolean("IS_SUBSCRIBED_SP", false)

    /** Short side of the video in pixels, as RESOLUTION's values. */
    @JvmStatic
    fun getResolution(context: Context): String = getPrefs(context).getString("RESOLUTION", "720")!!

    /** "0" microphone, "1" internal audio (API 29 and later). */
    @JvmStatic
    fun getAudioSource(context: Context): String = getPrefs(context).getString("AUDIO_SOURCE", "0")!!

    /** Seconds to wait before a recording starts. */
    @JvmStatic
    fun getCountdown(context: Context): String = getPrefs(context).getString("COUNTDOWN", "0")!!

    @JvmStatic
    fun getInternalStoragePath(context: Context): String = Environment.getExternalStorageDirectory().absolutePath

    /** The folder recordings are saved in below API 29 (SAVE_FOLDER). */
    @JvmStatic
    fun getSaveRecordings(context: Context): String =
        getPrefs(context).getString("SAVE_FOLDER", "${getInternalStoragePath(context)}/ScreenRecorder")!!

    @JvmStatic
    fun setSaveRecordings(context: Context, path: String) {
        getPrefs(context).edit().putString("SAVE_FOLDER", path).apply()
    }

    /** The MediaStore volume recordings are saved on from API 29 (SAVE_DIRECTORY_Q_ABOVE). */
    @JvmStatic
    fun getStorageVolume(context: Context): String =
        getPrefs(context).getString("SAVE_DIRECTORY_Q_ABOVE", MediaStore.VOLUME_EXTERNAL_PRIMARY)!!

    @JvmStatic
    fun setSaveDirectoryQAbove(context: Context, volume: String) {
        getPrefs(context).edit().putString("SAVE_DIRECTORY_Q_ABOVE", volume).apply()
    }

    /** Sort flags of the file browser: 1 name, 2 date, 4 size (by name unless stored). */
    @JvmStatic
    fun getFolderSortOrder(context: Context, path: String): Int =
        getPrefs(context).getInt("SORT_ORDER", 1)

    @JvmStatic
    fun getOtgTreeUri(context: Context): String = getPrefs(context).getString("OTG_TREE_URI", "")!!

    @JvmStatic
    fun getOtgRealPath(context: Context): String = getPrefs(context).getString("OTG_REAL_PATH", "")!!

    @JvmStatic
    fun getOtgPartition(context: Context): String = getPrefs(context).getString("otg_partition", "")!!
}
