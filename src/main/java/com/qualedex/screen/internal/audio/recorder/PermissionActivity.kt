/*
 * Gets what recording needs. When audio is enabled, that is a runtime permission through
 * StorageUtils. Otherwise it is screen-capture consent from MediaProjectionManager, whose result
 * intent is cached in ProjectionState. The first gain of window focus schedules a
 * PermissionCheckRunnable, and a granted capture schedules another. Results reach resultCallback
 * or AppUtils.permissionCallback, and onCreate must run before any request because it sets
 * projectionManager.
 */
package com.qualedex.screen.internal.audio.recorder

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.app.ActivityCompat
import app.capture.ProjectionState
import app.settings.AppHelpers
import app.storage.StorageUtils
import app.ui.actions.CallbackCancelListener
import app.ui.actions.HeadphoneWarningDismissListener
import app.ui.actions.PermissionCheckRunnable
import app.ui.actions.PermissionFinisher
import app.ui.actions.PermissionResultHandler
import utils.AppUtils

class PermissionActivity : Activity() {
    @JvmField
    var resultCallback: ((Boolean) -> Unit)? = null
    @JvmField
    var actionType = 0
    @JvmField
    var projectionManager: MediaProjectionManager? = null
    var pendingFocus = true

    /**
     * The button dismisses the dialog and then calls actionCallback. A back-button cancel reaches
     * actionCallback through CallbackCancelListener, while outside taps do nothing. The dismiss
     * listener, set after show, receives the checkbox view on every close.
     */
    fun showWarningDialog(actionCallback: PermissionFinisher) {
        val checkboxView = View.inflate(this, R.layout.checkbox_do_not_show, null)
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialog).create()
        alertDialog.setTitle("Warning")
        alertDialog.setMessage("Please remove the earphone if you want to record with sound.")
        alertDialog.setView(checkboxView)
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            getString(R.string.i_understand),
            { _, _ -> alertDialog.dismiss(); actionCallback.invoke() })
        alertDialog.setOnCancelListener(CallbackCancelListener(actionCallback, 0))
        alertDialog.show()
        alertDialog.setOnDismissListener(HeadphoneWarningDismissListener(this@PermissionActivity, checkboxView))
    }

    /**
     * resultCallback is cleared first so a handler from an earlier call is never invoked. A
     * permission that is already granted runs the handler at once. Otherwise the handler waits for
     * request 9. Without audio, consent is requested under code 13 unless a projection intent is
     * already cached, in which case the activity finishes and reports true.
     */
    fun requestCapturePermission() {
        if (AppHelpers.isAudioEnabled(this)) {
            val resultHandler = PermissionResultHandler(this, 0)
            resultCallback = null
            if (StorageUtils.isPermissionGranted(2, this)) {
                resultHandler.invoke(true)
            } else {
                resultCallback = resultHandler
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(StorageUtils.getPermissionName(2)),
                    9)
            }
        } else if (ProjectionState.projectionIntent == null) {
            startActivityForResult(projectionManager!!.createScreenCaptureIntent(), 13)
        } else {
            finish()
            AppUtils.permissionCallback?.invoke(true)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode != 13) return
        if (resultCode == RESULT_CANCELED) {
            finish()
            AppUtils.permissionCallback?.invoke(false)
            return
        }
        // Only the first successful result is cached, with resultCode stored under INTENT_RESULT.
        // The result intent must not be null here.
        if (ProjectionState.projectionIntent == null) {
            ProjectionState.projectionIntent = intent!!.clone() as Intent
            ProjectionState.projectionIntent!!.putExtra("INTENT_RESULT", resultCode)
        }

        // The follow-up check runs 200 ms later on the main thread.
        Handler(Looper.getMainLooper()).postDelayed(PermissionCheckRunnable(this, 1), 200)
    }

    public override fun onCreate(bundle: Bundle?) {
        title = ""
        // Read before super.onCreate; a missing extra gives 0.
        actionType = intent.getIntExtra("com.qualedex.screen.internal.audio.recorder.ACTION_TYPE", 0)
        super.onCreate(bundle)
        projectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 9) {
            // An empty result array leaves the callback uncalled, and only the first entry decides
            // the result.
            if (grantResults.isNotEmpty()) {
                val granted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                resultCallback?.invoke(granted)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Clearing pendingFocus makes only the first focus gain schedule the 50 ms check.
        if (hasFocus && pendingFocus) {
            pendingFocus = false
            Handler(Looper.getMainLooper()).postDelayed(PermissionCheckRunnable(this, 0), 50)
        }
    }
}
