package app.recorder.ui;

import com.qualedex.screen.internal.audio.recorder.ui.view.MyListPreference;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 selects the first value and the first entry. Any other kind sets the preference's change
 * listener, which shows the entry of the chosen value as the summary.
 */
public final class ListPreferenceUpdater implements Runnable {
    public final int kind;
    public final MyListPreference preference;
    public final ArrayList values;
    public final ArrayList myEntries;

    public ListPreferenceUpdater(MyListPreference myListPreference, ArrayList arrayList, ArrayList arrayList2, int i) {
        this.kind = i;
        this.preference = myListPreference;
        this.values = arrayList;
        this.myEntries = arrayList2;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ArrayList arrayList = this.myEntries;
        ArrayList arrayList2 = this.values;
        MyListPreference myListPreference = this.preference;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(myListPreference, "$this_apply");
                Intrinsics.checkNotNullParameter(arrayList2, "$values");
                Intrinsics.checkNotNullParameter(arrayList, "$myEntries");
                // Both lists must be non-empty, or get(0) throws IndexOutOfBoundsException.
                myListPreference.setValue(arrayList2.get(0).toString());
                // values and myEntries are read at the same index, so they must stay parallel.
                myListPreference.setSummary((CharSequence) arrayList.get(0));
                return;
            default:
                Intrinsics.checkNotNullParameter(myListPreference, "$this_apply");
                Intrinsics.checkNotNullParameter(arrayList2, "$values");
                Intrinsics.checkNotNullParameter(arrayList, "$myEntries");
                myListPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                    preference.setSummary((CharSequence) arrayList.get(arrayList2.indexOf(newValue)));
                    return true;
                });
                return;
        }
    }
}
