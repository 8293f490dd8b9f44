/*
 * Any exception from the lookup, e.g. for an unknown package, becomes null rather than reaching
 * the caller.
 */
package installer

import android.content.Context

object InstallerUtils {
    /** The package that installed this app, or null (sideloaded, or unknown). */
    @JvmStatic
    fun getInstallerPackage(context: Context): String? = try {
        context.packageManager.getInstallerPackageName(context.packageName)
    } catch (e: Exception) {
        null
    }
}
