package app.tasks;

import java.util.ArrayList;

import app.audio.list.RecordListAdapter;
import app.model.AudioRecord;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;

/**
 * After a delete, on the UI thread: the deleted records leave the list and their rows go; if the
 * record in the player was deleted, the player closes.
 */
public final class DeleteFinishRunnable implements Runnable {
    public final RecordListAdapter adapter;
    public final ArrayList<Integer> positions;
    public final ArrayList<AudioRecord> deleted;
    public final int currentIndex;
    public final int kind;

    public DeleteFinishRunnable(RecordListAdapter adapter, ArrayList<Integer> positions, ArrayList<AudioRecord> deleted, int currentIndex, int kind) {
        this.adapter = adapter;
        this.positions = positions;
        this.deleted = deleted;
        this.currentIndex = currentIndex;
        this.kind = kind;
    }

    @Override
    public void run() {
        RecordListAdapter adapter = this.adapter;
        adapter.records.removeAll(this.deleted);
        adapter.removeItems(this.positions);
        if (this.currentIndex != -1 && this.positions.contains(this.currentIndex)) {
            AudioFragment.onCloseClick((AudioFragment) adapter.refreshListener);
        }
    }
}
