/*
 * Shows the app's settings page: a custom layout view inflates its container and, 500 ms after it
 * is attached, posts a UiTask. The nested PreferencesFragment builds the screen from
 * root_preferences. It fills list preferences that have no value from stored app settings,
 * attaches click and change handlers, and enables or disables items by API level, overlay
 * permission, pro status and consent requirements. Each resume registers the fragment as a
 * SharedPreferences listener and refreshes these states; each pause unregisters it.
 */
package com.qualedex.screen.internal.audio.recorder.ui.fragment

import actions.PreferenceActionListener
import ads.ConsentManagerHolder
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.recorder.ui.AboutPrivacyPreferenceListener
import app.recorder.ui.BaseRelativeLayout
import app.recorder.ui.SettingPreferenceClickListener
import app.recorder.ui.UiTask
import com.google.android.ump.ConsentInformation
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.service.InternalService
import com.qualedex.screen.internal.audio.recorder.ui.view.MyListPreference
import com.qualedex.screen.internal.audio.recorder.ui.view.MyPreference
import com.qualedex.screen.internal.audio.recorder.ui.view.MySwitchPreferenceCompat
import app.storage.StorageUtils
import handlers.PreferenceChangeHandler
import permissions.OverlayPermission
import app.settings.AppHelpers

/**
 * A custom view built on BaseRelativeLayout with the (Context, AttributeSet) constructor used for
 * layout inflation. The settings themselves live in PreferencesFragment.
 */
class SettingFragment @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    BaseRelativeLayout(context, attributeSet) {

    /**
     * this is the Fragment setting preference
     * 셋팅 Preference Fragment
     */
    class PreferencesFragment : PreferenceFragmentCompat(),
        SharedPreferences.OnSharedPreferenceChangeListener {

        override fun onSharedPreferenceChanged(sharedPrefs: SharedPreferences?, key: String?) {
            // no other methods required
        }

        override fun onResume() {
            super.onResume()
            // onCreatePreferences runs once, so states that may change elsewhere, such as an
            // overlay permission granted in system settings, are refreshed on every resume.
            refreshPreferenceStates()
        }

        override fun onPause() {
            // Matches the registration made in refreshPreferenceStates on each resume.
            preferenceManager.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
            super.onPause()
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)

            // A list value is filled only when the preference has none, so saved choices are kept;
            // with nothing stored, BIT_RATE gets "5000000", FRAME_RATE "30" and ORIENTATION "-1".
            findPreference<MyListPreference>("BIT_RATE")?.let { if (it.value == null) it.setValue(AppHelpers.getPrefs(requireContext()).getString("BIT_RATE", "5000000")) }
            findPreference<MyListPreference>("RESOLUTION")?.let { if (it.value == null) it.setValue(AppHelpers.getResolution(requireContext())) }
            findPreference<MyListPreference>("FRAME_RATE")?.let { if (it.value == null) it.setValue(AppHelpers.getPrefs(requireContext()).getString("FRAME_RATE", "30")) }
            findPreference<MyListPreference>("ORIENTATION")?.let { if (it.value == null) it.setValue(AppHelpers.getPrefs(requireContext()).getString("ORIENTATION", "-1")) }

            findPreference<MyListPreference>("AUDIO_SOURCE")?.let {
                if (it.value == null) it.setValue(AppHelpers.getAudioSource(requireContext()))
                // Changes to the audio source go through PreferenceActionListener rather than
                // being saved without a check.
                it.onPreferenceChangeListener = PreferenceActionListener(it, 22, this)
            }

            // The switch is always set from the stored flag, which defaults to false.
            findPreference<MySwitchPreferenceCompat>("HIDE_FLOAT_BUTTON")?.let { it.isChecked = AppHelpers.getPrefs(requireContext()).getBoolean("HIDE_FLOAT_BUTTON", false) }

            findPreference<MyListPreference>("COUNTDOWN")?.let { if (it.value == null) it.setValue(AppHelpers.getCountdown(requireContext())) }

            // The !! makes this preference required. On API 23 and later the switch shows whether
            // the overlay permission is held and is disabled once it is granted; below API 23 it
            // is always disabled.
            findPreference<MySwitchPreferenceCompat>("APPEAR_ON_TOP")!!
                .let {
                    if (StorageUtils.isApi23OrLater()) {
                        it.isChecked =
                            OverlayPermission.canDrawOverlays(requireContext())
                        if (OverlayPermission.canDrawOverlays(requireContext())) it.isEnabled = false
                        it.onPreferenceClickListener =
                            SettingPreferenceClickListener(this, 0)
                    } else it.isEnabled =
                        false
                }

            // The host activity must be an AppCompatActivity, or this cast throws.
            val appCompatActivity = activity as AppCompatActivity

            findPreference<MyPreference>("SAVE_FOLDER")?.let {
                // Before API 29 the summary shows the current save path and a click opens the
                // folder action; on API 29 and later this item is disabled.
                if (!StorageUtils.isApi29OrLater()) {
                    it.summary = StorageUtils.getDisplayPath(
                        appCompatActivity,
                        AppHelpers.getSaveRecordings(appCompatActivity)
                    )
                    it.onPreferenceClickListener = PreferenceActionListener(appCompatActivity, 23, it)
                } else it.isEnabled = false
            }

            findPreference<MyListPreference>("SAVE_DIRECTORY_Q_ABOVE")?.let {
                // On API 29 and later the storage volume list is loaded by StorageVolumesTask off
                // the main thread; before that the item is disabled.
                if (StorageUtils.isApi29OrLater() && it.context != null) StorageUtils.runOffMainThread(
                    StorageVolumesTask(it)
                ) else it.isEnabled = false
            }

            findPreference<ListPreference>("DEFAULT_THEME")?.let {
                // The summary shows the chosen theme's label, and changes are handled by
                // PreferenceChangeHandler.
                it.summary = it.entry
                it.onPreferenceChangeListener =
                    PreferenceChangeHandler(it, 24)
            }

            findPreference<MyPreference>("ABOUT")?.let {
                it.onPreferenceClickListener =
                    AboutPrivacyPreferenceListener(appCompatActivity, 0)
            }

            findPreference<MyPreference>("REMOVE_ADS")?.let {
                // Pro users cannot open this item, and refreshPreferenceStates checks this again
                // on resume.
                it.isEnabled = !AppHelpers.isProUser(appCompatActivity)
                it.onPreferenceClickListener =
                    SettingPreferenceClickListener(this, 1)
            }

            findPreference<MyPreference>("FAQ")?.let {
                it.onPreferenceClickListener =
                    PreferenceActionListener(appCompatActivity, 24, this)
            }

            findPreference<MyPreference>("ADS_PREFERENCES")?.let {
                // Enabled only when the consent information reports that privacy options are
                // REQUIRED.
                it.isEnabled =
                    ConsentManagerHolder.getInstance(appCompatActivity)
                        .consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                it.onPreferenceClickListener =
                    AboutPrivacyPreferenceListener(appCompatActivity, 1)
            }
        }

        private fun refreshPreferenceStates() {
            preferenceManager.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)

            findPreference<MyPreference>("REMOVE_ADS")?.isEnabled = !AppHelpers.isProUser(requireContext())
            findPreference<Preference>("ADS_PREFERENCES")?.isEnabled = ConsentManagerHolder.getInstance(requireContext()).consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

            findPreference<MySwitchPreferenceCompat>("APPEAR_ON_TOP")!!.let {
                if (StorageUtils.isApi23OrLater()) {
                    // If the permission is held and the switch is on, the switch is locked and
                    // InternalService is started. A failed start is retried once after one second
                    // on the main looper, and that retry has no catch. Without the permission the
                    // switch is unchecked.
                    if (OverlayPermission.canDrawOverlays(requireContext())) {
                        if (it.isChecked) {
                            it.isEnabled = false
                            val intent = Intent(requireContext(), InternalService::class.java)
                            try {
                                it.context.startService(intent)
                            } catch (e: Exception) {
                                Handler(Looper.getMainLooper()).postDelayed(
                                    { it.context.startService(intent) },
                                    1000
                                )
                            }
                        }
                    } else it.isChecked = false
                }
            }
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // UiTask runs 500 ms after the view is attached to a window.
        Handler(Looper.getMainLooper()).postDelayed(
            UiTask(
                this,
                1
            ), 500
        )
    }

    init {
        // initViews runs during construction, so the container is inflated before the view is
        // attached.
        initViews()
    }

    override fun initViews() {
        // The page holds only the container that UiTask kind 1 fills with PreferencesFragment.
        inflate(context, R.layout.page_settings, this)
    }

    override fun bindData() {
        // Not needed for this implementation
    }
}
