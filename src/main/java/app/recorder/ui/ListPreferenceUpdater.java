package app.recorder.ui;

import com.qualedex.screen.internal.audio.recorder.ui.view.MyListPreference;

import java.util.ArrayList;

/**
 * kind 0 selects the first value and the first entry. Any other kind sets the preference's change
 * listener, which shows the entry of the chosen value as the summary.
 */
public final class ListPreferenceUpdater implements Runnable {
    public final int kind;
    public final MyListPreference preference;
    public final ArrayList values;
    public final ArrayList entries;

    public ListPreferenceUpdater(MyListPreference preference, ArrayList values, ArrayList entries, int kind) {
        this.kind = kind;
        this.preference = preference;
        this.values = values;
        this.entries = entries;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ArrayList entries = this.entries;
        ArrayList values = this.values;
        MyListPreference listPreference = this.preference;
        switch (kind) {
            case 0:
                // Both lists must be non-empty, or get(0) throws IndexOutOfBoundsException.
                listPreference.setValue(values.get(0).toString());
                // values and entries are read at the same index, so they must stay parallel.
                listPreference.setSummary((CharSequence) entries.get(0));
                return;
            default:
                listPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                    preference.setSummary((CharSequence) entries.get(values.indexOf(newValue)));
                    return true;
                });
                return;
        }
    }
}
