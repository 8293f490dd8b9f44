package app.audio.list;

import android.util.SparseArray;

import e.p_2;

/**
 * Keeps the activity with a SparseArray of results keyed by int.
 */
public final class ActivityResultHolder extends e2.a_2 {
    public final p_2 activity;
    public final SparseArray activityResults = new SparseArray();

    public ActivityResultHolder(p_2 activity) {
        this.activity = activity;
    }
}
