/*
 * Static helpers for Kotlin and Java callers: pixel conversion, logging, preference writes,
 * consent and network checks, an error toast, a shared permission callback and the rewarded-ad
 * prompt. The log helpers only write the key and value to Logcat.
 */
package utils

import actions.ActionMenuCallback
import ads.RewardedDialogClickListener
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.qualedex.screen.internal.audio.recorder.R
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
        // context is not used; the message and stack trace go to the error log under tag AppUtils.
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
    fun logEvent(key: String, value: String?, context: Context?) {
        Log.i("AppUtils", "$key = $value")
    }

    @JvmStatic
    fun logCount(value: Int, context: Context?, key: String) {
        Log.i("AppUtils", "$key = $value")
    }

    /** Logs the error and tells the user it failed. */
    @JvmStatic
    fun showError(activity: Activity, e: Exception) {
        logException(activity, e)
        // The toast shows e.toString(), the same text as the log line.
        StorageUtils.showErrorToast(activity, e.toString())
    }

    /**
     * Offers the rewarded ad that unlocks trimming: a prompt whose positive button loads and shows
     * the ad (RewardedDialogClickListener); callback hears whether it was earned.
     */
    @JvmStatic
    fun showRewardedAd(activity: AppCompatActivity, callback: ActionMenuCallback) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.watch_ad_title)
            .setMessage(R.string.watch_ad_message)
            .create()
        // The dialog is created before its buttons are set because the positive listener takes the
        // dialog instance itself.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.watch_ad),
            RewardedDialogClickListener(dialog, activity, callback))
        // A null listener still dismisses the dialog when Cancel is tapped, as AlertDialog buttons
        // do; this code tells callback nothing in that case.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel_ads),
            null as DialogInterface.OnClickListener?)
        dialog.show()
    }
}
