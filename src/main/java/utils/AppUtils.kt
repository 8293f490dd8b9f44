package utils

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.util.Log
import app.settings.AppHelpers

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

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
