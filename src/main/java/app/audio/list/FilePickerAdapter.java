/*
 * Lists FileItem entries for picking, reusing SelectableAdapter's view holder and click path but
 * with selection switched off. Item ids are the hash codes of the names, so indexOfId and getIdAt
 * agree while the list is unchanged; when two names share a hash code, indexOfId returns the
 * first. Icons are tinted with the inherited default text colour and dimmed. Recycling a row
 * clears its Glide image load.
 */
package app.audio.list;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.filebrowser.PathCallback;
import app.floating.ItemBinder;
import app.model.FileItem;
import app.storage.StorageUtils;

import com.bumptech.glide.Glide;
import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class FilePickerAdapter extends SelectableAdapter {
    public final float bigTextSize;
    public final Drawable fileIcon;
    public final Drawable folderIcon;
    public final List<FileItem> files;
    public final boolean usbConnected;

    /**
     * The base constructor runs first, so textColor and resources are already set when they are
     * read below. A null scroller is passed, so the base class skips all scroller work.
     */
    public FilePickerAdapter(AppCompatActivity appCompatActivity, ArrayList<FileItem> files, CustomRecyclerView customRecyclerView, PathCallback clickHandler) {
        super(appCompatActivity, customRecyclerView, null, clickHandler);
        this.files = files;
        Resources resources = appCompatActivity.getResources();
        // textColor holds the default text colour (set in SelectableAdapter). It is used here as
        // the icon tint.
        int tint = this.textColor;
        this.fileIcon = StorageUtils.getTintedDrawable(resources, R.drawable.ic_file_vector, tint);
        this.folderIcon = StorageUtils.getTintedDrawable(resources, R.drawable.ic_folder, tint);
        this.usbConnected = StorageUtils.isUsbMassStorageConnected(appCompatActivity);
        // An alpha of 180 out of 255 dims both icons to about 70% opacity.
        this.fileIcon.setAlpha(180);
        this.folderIcon.setAlpha(180);
        this.bigTextSize = this.resources.getDimension(R.dimen.bigger_text);
    }

    @Override
    public int getMenuRes() {
        // Zero means this list supplies no action menu resource.
        return 0;
    }

    @Override
    public boolean isSelectionEnabled() {
        // Returning false makes SelectableAdapter.setSelected ignore every request to select, so
        // nothing is ever added to selectedIds here.
        return false;
    }

    @Override
    public int indexOfId(int id) {
        int index = 0;
        for (FileItem fileItem : this.files) {
            if (fileItem.name.hashCode() == id) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public Integer getIdAt(int position) {
        return Integer.valueOf(this.files.get(position).name.hashCode());
    }

    @Override
    public int getTotalCount() {
        return this.files.size();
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
        FileItem fileItem = this.files.get(position);
        // Passing selectable as false makes the long-press listener act as a plain click instead
        // of starting a selection.
        recordViewHolder.bind(fileItem, false, new ItemBinder(this, 2, fileItem));
        recordViewHolder.itemView.setTag(recordViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createViewHolder(R.layout.filepicker_list_item, viewGroup);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) viewHolder;
        AppCompatActivity appCompatActivity = this.activity;
        // Skips the clear when the activity is finishing or destroyed, because Glide.with does not
        // accept a destroyed activity.
        if (appCompatActivity.isDestroyed() || appCompatActivity.isFinishing()) {
            return;
        }
        Glide.with(appCompatActivity).clear((View) recordViewHolder.itemView.findViewById(R.id.iv_list_of_item));
    }
}
