package app.recorder.ui;

import com.applovin.exoplayer2.a.v_2;
import com.qualedex.screen.internal.audio.recorder.ui.view.MyListPreference;

import java.util.ArrayList;

/**
 * kind 0 selects the first value and the first entry. Any other kind assigns the preference's n
 * field an object built from both lists.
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
                z5.a_2.n(myListPreference, "$this_apply");
                z5.a_2.n(arrayList2, "$values");
                z5.a_2.n(arrayList, "$myEntries");
                // Both lists must be non-empty, or get(0) throws IndexOutOfBoundsException.
                myListPreference.C(arrayList2.get(0).toString());
                // values and myEntries are read at the same index, so they must stay parallel.
                myListPreference.v((CharSequence) arrayList.get(0));
                return;
            default:
                z5.a_2.n(myListPreference, "$this_apply");
                z5.a_2.n(arrayList2, "$values");
                z5.a_2.n(arrayList, "$myEntries");
                myListPreference.n = new v_2(arrayList2, myListPreference, arrayList, 10);
                return;
        }
    }
}
