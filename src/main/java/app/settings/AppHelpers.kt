package app.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import installer.InstallerUtils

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
    fun getTreeUri(context: Context): String? = getPrefs(context).getString("TREE_URI", null)

    @JvmStatic
    fun setTreeUri(context: Context, uri: String) {
        getPrefs(context).edit().putString("TREE_URI", uri).apply()
    }
}
