/*
 * Returns a new 50 ms one-shot at the default amplitude on every call; VibrationEffect needs API
 * 26.
 */
package app.vibration

import android.os.VibrationEffect

// The short buzz when the bubble is dropped on the close target.
object VibrationEffects {
    @JvmStatic
    fun createCloseEffect(): VibrationEffect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE)
}
