/*
 * Row holder shared by every SelectableAdapter. Binding runs the item binder on the row view and
 * installs click and long-press listeners that capture the bound item. A click toggles the row's
 * selection while the action mode is on, and otherwise passes the item to the adapter's
 * clickHandler.
 */
package app.audio.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemClickListener;

import java.util.Collection;

import kotlin.jvm.functions.Function2;

public final class RecordViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE = 0;
    public final SelectableAdapter adapter;

    public RecordViewHolder(SelectableAdapter selectableAdapter, View view) {
        super(view);
        this.adapter = selectableAdapter;
    }

    public final void bind(Object item, boolean selectable, Function2 itemBinder) {
        View view = this.itemView;
        // The binder receives the position the holder has at bind time.
        itemBinder.invoke(view, getAdapterPosition());
        view.setOnClickListener(new ItemClickListener(this, 4, item));
        view.setOnLongClickListener(new RecordLongClickListener(selectable, this, item));
    }

    public final void onItemClick(Object item) {
        SelectableAdapter selectableAdapter = this.adapter;
        if (selectableAdapter.selectionMode.enabled) {
            int adapterPosition = getAdapterPosition();
            Collection selectedIds = selectableAdapter.selectedIds;
            Integer idAt = selectableAdapter.getIdAt(adapterPosition);
            // XOR with true negates the current state, so a selected row is deselected and an
            // unselected row is selected, with the title refreshed.
            selectableAdapter.setSelected(adapterPosition, selectedIds.contains(idAt) ^ true, true);
        } else {
            selectableAdapter.clickHandler.invoke(item);
        }
        // Any click breaks the long-press chain, so the next long press does not fill a range.
        selectableAdapter.lastSelectedPosition = -1;
    }
}
