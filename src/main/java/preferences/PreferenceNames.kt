package preferences

import android.content.Context

/** Names of the app's SharedPreferences files. */
object PreferenceNames {
    /** The file PreferenceManager.getDefaultSharedPreferences reads. */
    @JvmStatic
    fun defaultName(context: Context): String = context.packageName + "_preferences"
}
