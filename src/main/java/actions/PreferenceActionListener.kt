/*
 * One object serves as both change and click listener, and its constructor arguments take
 * different roles. Target must be an AppCompatActivity for clicks. Owner must be a
 * SettingFragment.PreferencesFragment for changes, but a Preference for kind 23, whose summary
 * then shows the picked folder's display path. Any other type makes the cast throw. Changes are
 * checked without looking at kind, and clicks with kinds other than 23 and 24 do nothing.
 */
package actions

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import app.filebrowser.FileBrowser
import app.settings.AppHelpers
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment

/**
 * Listeners of the settings, chosen by kind. 22: AUDIO_SOURCE change (internal audio needs API 29);
 * 23: SAVE_FOLDER click, opens the folder picker and saves the chosen folder; 24: FAQ click, opens
 * the FAQ page.
 */
class PreferenceActionListener(private val target: Any, private val kind: Int, private val owner: Any) :
    Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val fragment = owner as SettingFragment.PreferencesFragment
        // Internal audio is recorded only from API 29, so it is refused below.
        if (newValue == "1" && !StorageUtils.isApi29OrLater()) {
            Toast.makeText(fragment.requireContext(), R.string.internal_audio_needs_q, Toast.LENGTH_SHORT).show()
            // Returning false keeps the old stored value, and only "1" below API 29 is refused
            // this way.
            return false
        }
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = target as AppCompatActivity
        when (kind) {
            23 -> FileBrowser(activity, AppHelpers.getSaveRecordings(activity), false) { path ->
                AppHelpers.setSaveRecordings(activity, path)
                (owner as Preference).summary = StorageUtils.getDisplayPath(activity, path)
            }
            24 -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.faq_url))))
        }
        // Both click kinds return false, so the click is never reported as handled here.
        return false
    }
}
