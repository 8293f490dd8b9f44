/*
 * Runs before the value is saved; returning true lets the preference keep it.
 */
package handlers

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference

/** DEFAULT_THEME change (kind 24): shows the chosen entry and switches the night mode at once. */
class PreferenceChangeHandler(private val preference: ListPreference, private val kind: Int) :
    Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(changed: Preference, newValue: Any?): Boolean {
        val value = newValue as String
        // value must be among the entry values; otherwise findIndexOfValue gives -1 and the lookup
        // throws.
        preference.summary = preference.entries[preference.findIndexOfValue(value)]
        // value must parse as an Int night-mode constant, e.g. "2" is MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(value.toInt())
        return true
    }
}
