/*
 * Tells whether the app may draw over other apps, straight from Settings.canDrawOverlays.
 */
package permissions

import android.content.Context
import android.provider.Settings

// Permission checks of the recorder: drawing over other apps (API 23+).
object OverlayPermission {
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean = Settings.canDrawOverlays(context)
}
