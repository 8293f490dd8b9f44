package app.audio.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoRecord;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The video tab's grid of records; a tap hands the record to clickHandler.
 */
public final class VideoRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AppCompatActivity activity;
    public ArrayList<VideoRecord> records;
    public final VideoFragment refreshListener;
    public final CustomRecyclerView recyclerView;
    public final CustomScroller scroller;
    public final Function1<Object, Unit> clickHandler;

    public VideoRecordAdapter(AppCompatActivity activity, ArrayList<VideoRecord> records, VideoFragment videoFragment, CustomRecyclerView customRecyclerView, CustomScroller customScroller, Function1<Object, Unit> clickHandler) {
        this.activity = activity;
        this.records = records;
        this.refreshListener = videoFragment;
        this.recyclerView = customRecyclerView;
        this.scroller = customScroller;
        this.clickHandler = clickHandler;
    }

    public final void finishActionMode() {
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.item_record_video, viewGroup, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoRecord record = this.records.get(position);
        ((TextView) viewHolder.itemView.findViewById(R.id.tv_title_record)).setText(record.name);
        viewHolder.itemView.setOnClickListener(v -> this.clickHandler.invoke(record));
    }
}
