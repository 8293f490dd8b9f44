package utils

import android.content.Context
import android.util.Log

// Crash-report keys and exceptions (written to the log), and the permission callback that
// InternalService hands to PermissionActivity.
object AppUtils {
    private const val TAG = "AppUtils"

    @JvmField
    var permissionCallback: ((Boolean) -> Unit)? = null

    @JvmStatic
    fun recordException(context: Context?, throwable: Throwable) {
        Log.e(TAG, "recorded exception", throwable)
    }

    @JvmStatic
    fun putBooleanKey(context: Context?, key: String, value: Boolean) {
        Log.i(TAG, "$key = $value")
    }

    @JvmStatic
    fun putStringKey(key: String, value: String?, context: Context?) {
        Log.i(TAG, "$key = $value")
    }

    @JvmStatic
    fun putIntKey(value: Int, context: Context?, key: String) {
        Log.i(TAG, "$key = $value")
    }
}
