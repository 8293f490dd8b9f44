/*
 * Shows the video tab's records in a RecyclerView through SelectableAdapter, which holds the
 * activity, scroller and click handler. The selection hooks are empty and isSelectionEnabled is
 * false. Apart from binding rows, the adapter only answers id and count lookups, all backed by
 * records. Each bind links a record to its row through a new ItemBinder.
 */
package app.audio.list;

import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.floating.ItemBinder;
import app.model.VideoRecord;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * The video tab's grid of records, without selection: a tap or a long press hands the record to
 * clickHandler.
 */
public final class VideoRecordAdapter extends SelectableAdapter {
    /**
     * Not final, so a new list can be swapped in; the counts and lookups below always read the
     * current list.
     */
    public ArrayList<VideoRecord> records;
    public final VideoFragment refreshListener;

    public VideoRecordAdapter(AppCompatActivity activity, ArrayList<VideoRecord> records, VideoFragment videoFragment, CustomRecyclerView customRecyclerView, CustomScroller customScroller, Function1 clickHandler) {
        super(activity, customRecyclerView, customScroller, clickHandler);
        this.records = records;
        this.refreshListener = videoFragment;
    }

    @Override
    public int getMenuRes() {
        return 0;
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    public int indexOfId(int id) {
        // A linear scan that returns the first match: with ids [7, 3, 9], id 3 gives 1 and id 5
        // gives -1.
        for (int index = 0; index < this.records.size(); index++) {
            if (this.records.get(index).id == id) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    @Override
    public Integer getIdAt(int position) {
        // A position at or past the end gives null instead of throwing: with three records,
        // position 3 gives null.
        return position < this.records.size() ? Integer.valueOf(this.records.get(position).id) : null;
    }

    @Override
    public int getTotalCount() {
        return this.records.size();
    }

    @Override
    public void onSelectionStarted() {
    }

    @Override
    public void onSelectionFinished() {
    }

    @Override
    public void onPrepareMenu(Menu menu) {
    }

    @Override
    public void onActionItemClicked(int itemId) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) viewHolder;
        VideoRecord record = this.records.get(position);
        recordViewHolder.bind(record, false, new ItemBinder(this, 3, record));
        // The tag lets code that holds only the row view get back its RecordViewHolder.
        recordViewHolder.itemView.setTag(recordViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createViewHolder(R.layout.item_record_video, viewGroup);
    }
}
