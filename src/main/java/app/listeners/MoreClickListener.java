package app.listeners;

import android.view.View;
import android.widget.PopupMenu;

import androidx.core.app.ShareCompat;

import app.audio.list.RecordListAdapter;
import app.audio.list.SelectableAdapter;
import app.model.AudioRecord;
import app.model.VideoRecord;
import app.storage.StorageUtils;

import com.qualedex.screen.internal.audio.recorder.R;

/**
 * A row's "more" button. Kind 3 (audio row): a menu of the record's own actions (delete, share,
 * open with, rename, trim). Kind 4 (video row): shares the video.
 */
public final class MoreClickListener implements View.OnClickListener {
    public final View itemView;
    public final SelectableAdapter adapter;
    public final Object record;
    public final int kind;

    public MoreClickListener(View itemView, SelectableAdapter adapter, Object record, int kind) {
        this.itemView = itemView;
        this.adapter = adapter;
        this.record = record;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (this.kind == 4) {
            VideoRecord video = (VideoRecord) this.record;
            new ShareCompat.IntentBuilder(view.getContext())
                    .addStream(StorageUtils.toContentUri(view.getContext(), video.path))
                    .setType("video/*")
                    .setChooserTitle("Share…")
                    .startChooser();
            return;
        }
        RecordListAdapter adapter = (RecordListAdapter) this.adapter;
        AudioRecord record = (AudioRecord) this.record;
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.inflate(R.menu.action_menu);
        popup.getMenu().findItem(R.id.item_select_all).setVisible(false);
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.item_delete) {
                adapter.confirmDelete(record);
            } else if (id == R.id.item_share) {
                adapter.share(record);
            } else if (id == R.id.item_open_with) {
                adapter.openWith(record);
            } else if (id == R.id.item_rename) {
                adapter.rename(record);
            } else if (id == R.id.item_trim) {
                adapter.trim(record);
            }
            return true;
        });
        popup.show();
    }
}
