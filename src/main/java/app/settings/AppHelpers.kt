package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import installer.InstallerUtils
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** The app's preferences facade: root_preferences writes to the default preferences. */
object AppHelpers {

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    /** Pro only through a purchase that billing reported: a subscription or the one-time product. */
    @JvmStatic
    fun isProUser(context: Context): Boolean =
        getPrefs(context).getBoolean("IS_PRO", false) || getPrefs(context).getBoolean("IS_SUBSCRIBED_SP", false)

    @JvmStatic
    fun setSubscribed(context: Context, subscribed: Boolean) {
        getPrefs(context).edit().putBoolean("IS_SUBSCRIBED_SP", subscribed).apply()
    }

    @JvmStatic
    fun setProMode(context: Context, pro: Boolean) {
        getPrefs(context).edit().putBoolean("IS_PRO", pro).apply()
    }

    /** AdMob serves store installs; any other installer gets AppLovin MAX. */
    @JvmStatic
    fun isInstalledFromStore(context: Context): Boolean =
        InstallerUtils.getInstallerPackage(context) == "com.android.vending"

    @JvmStatic
    fun setUseOverlay(context: Context, useOverlay: Boolean) {
        getPrefs(context).edit().putBoolean("USE_OVERLAY", useOverlay).apply()
    }

    @JvmStatic
    fun setOverlayWarning(context: Context, warn: Boolean) {
        getPrefs(context).edit().putBoolean("OVERLAY_WARNING", warn).apply()
    }

    @JvmStatic
    fun getTreeUri(context: Context): String = getPrefs(context).getString("TREE_URI", "")!!

    @JvmStatic
    fun setTreeUri(context: Context, uri: String) {
        getPrefs(context).edit().putString("TREE_URI", uri).apply()
    }

    @JvmStatic
    fun getResolution(context: Context): String? = getPrefs(context).getString("RESOLUTION", "720")

    @JvmStatic
    fun getAudioSource(context: Context): String? = getPrefs(context).getString("AUDIO_SOURCE", "0")

    // Sound is recorded when the source is the microphone ("0") or internal audio ("1").
    @JvmStatic
    fun isAudioEnabled(context: Context): Boolean = getAudioSource(context) == "0" || getAudioSource(context) == "1"

    @JvmStatic
    fun getCountdown(context: Context): String? = getPrefs(context).getString("COUNTDOWN", "3")

    @JvmStatic
    fun getSamplingRate(context: Context): String? = getPrefs(context).getString("SAMPLING_RATE", "44100")

    @JvmStatic
    fun getAudioBitRate(context: Context): String? = getPrefs(context).getString("AUDIO_BIT_RATE", "128000")

    @JvmStatic
    fun getAudioChannel(context: Context): String? = getPrefs(context).getString("AUDIO_CHANNEL", "1")

    // The MediaStore volume that recordings are saved to from API 29.
    @JvmStatic
    fun getStorageVolume(context: Context): String =
        getPrefs(context).getString("SAVE_DIRECTORY_Q_ABOVE", MediaStore.VOLUME_EXTERNAL_PRIMARY)!!

    @JvmStatic
    fun setSaveDirectoryQAbove(context: Context, volume: String) {
        getPrefs(context).edit().putString("SAVE_DIRECTORY_Q_ABOVE", volume).apply()
    }

    // The folder that recordings are saved to below API 29.
    @JvmStatic
    fun getSaveRecordings(context: Context): String = getPrefs(context).getString(
        "SAVE_RECORDINGS",
        Environment.getExternalStorageDirectory().absolutePath + "/ScreenRecorder"
    )!!

    @JvmStatic
    fun setSaveRecordings(context: Context, path: String) {
        getPrefs(context).edit().putString("SAVE_RECORDINGS", path).apply()
    }

    /** Sort flags of the file browser: 1 name, 2 date, 4 size (by name unless stored). */
    @JvmStatic
    fun getFolderSortOrder(context: Context, path: String): Int =
        getPrefs(context).getInt("SORT_ORDER", 1)

    @JvmStatic
    fun getFloatingIconX(context: Context): Float =
        getPrefs(context).getString("FLOATING_ICON_X_FLOAT", "-1")!!.toFloat()

    @JvmStatic
    fun setFloatingIconX(context: Context, x: Float) {
        getPrefs(context).edit().putString("FLOATING_ICON_X_FLOAT", x.toString()).apply()
    }

    @JvmStatic
    fun getInternalStoragePath(context: Context): String =
        getPrefs(context).getString("INTERNAL_STORAGE_PATH", Environment.getExternalStorageDirectory().absolutePath.trimEnd('/'))!!

    @JvmStatic
    fun getSdCardPath(context: Context): String = getPrefs(context).getString("SD_CARD_PATH", "")!!

    @JvmStatic
    fun getOtgTreeUri(context: Context): String = getPrefs(context).getString("OTG_TREE_URI", "")!!

    @JvmStatic
    fun getOtgPartition(context: Context): String = getPrefs(context).getString("otg_partition", "")!!

    @JvmStatic
    fun getOtgRealPath(context: Context): String = getPrefs(context).getString("OTG_REAL_PATH", "")!!

    @JvmStatic
    fun coroutineScopeOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
