package utils

import actions.ActionMenuCallback
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.util.Log
import app.settings.AppHelpers
import app.storage.StorageUtils

/** The app's small helpers, called from Kotlin and Java (crash reports go to the log: no crash-reporting SDK). */
object AppUtils {

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    @JvmStatic
    fun logException(context: Context?, e: Exception) {
        Log.e("AppUtils", e.toString(), e)
    }

    @JvmStatic
    fun setString(key: String, value: String, context: Context) {
        AppHelpers.getPrefs(context).edit().putString(key, value).apply()
    }

    /** The consent form (IAB TCF) says GDPR applies to this user. */
    @JvmStatic
    fun shouldShowConsent(context: Context): Boolean =
        AppHelpers.getPrefs(context).getInt("IABTCF_gdprApplies", 0) == 1

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    // The permission callback that InternalService hands to PermissionActivity.
    @JvmField
    var permissionCallback: ((Boolean) -> Unit)? = null

    @JvmStatic
    fun putBooleanKey(context: Context?, key: String, value: Boolean) {
        Log.i("AppUtils", "$key = $value")
    }

    @JvmStatic
    fun putStringKey(key: String, value: String?, context: Context?) {
        Log.i("AppUtils", "$key = $value")
    }

    @JvmStatic
    fun putIntKey(value: Int, context: Context?, key: String) {
        Log.i("AppUtils", "$key = $value")
    }

    /** Logs the error and tells the user it failed. */
    @JvmStatic
    fun showError(activity: Activity, e: Exception) {
        logException(activity, e)
        StorageUtils.showErrorToast(activity, e.toString())
    }

    /**
     * Offers the rewarded ad that unlocks trimming; callback hears whether it was earned. No ad
     * network is reachable here (the ads SDKs are stand-ins whose ads never load), so the offer
     * fails: the user is told and trimming stays locked.
     */
    @JvmStatic
    fun showRewardedAd(activity: Activity, callback: ActionMenuCallback) {
        StorageUtils.showShortToast(activity, "The ad could not be loaded")
        callback.onResult(false)
    }
}
