/*
 * Both rules live in the default SharedPreferences, so they hold across dialog instances and app
 * restarts.
 */
package dialogs

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatDialog
import androidx.preference.PreferenceManager
import com.qualedex.screen.internal.audio.recorder.R

/**
 * The app's rating dialog. With sessions > 1 it shows only from that session on (each call counts
 * one), and never again once the user rated.
 */
class StyledDialog(context: Context, private val builder: DialogBuilder) : AppCompatDialog(context) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rating)
        // fromUser keeps ratings set from code from counting as the user's.
        findViewById<RatingBar>(R.id.rating_bar)!!.setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) {
                // Saved before dismiss and the listener, so any rating, even one below threshold,
                // stops later shows.
                prefs.edit().putBoolean("RATING_SHOW_NEVER", true).apply()
                dismiss()
                builder.listener?.invoke(this, rating, rating >= builder.threshold)
            }
        }
        // Later only dismisses and stores nothing, so the next show call may display the dialog
        // again.
        findViewById<Button>(R.id.bt_rating_later)!!.setOnClickListener { dismiss() }
    }

    override fun show() {
        if (prefs.getBoolean("RATING_SHOW_NEVER", false)) return
        if (builder.sessions > 1) {
            val session = prefs.getInt("RATING_SESSION_COUNT", 0) + 1
            prefs.edit().putInt("RATING_SESSION_COUNT", session).apply()
            // e.g. sessions 3: the first two calls store 1 and 2 and return, and the third stores
            // 3 and shows.
            if (session < builder.sessions) return
        }
        super.show()
    }
}
