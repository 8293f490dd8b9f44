/*
 * Long-press handler for a list row. With drag select on, it opens the action mode if needed,
 * selects the pressed row, starts drag selection in the recycler view and fills the range from the
 * previous long-pressed row. Otherwise it treats the long press as a normal click.
 */
package app.audio.list;

import android.view.View;

public final class RecordLongClickListener implements View.OnLongClickListener {
    public final boolean dragSelectEnabled;
    public final RecordViewHolder holder;
    public final Object item;

    public RecordLongClickListener(boolean dragSelectEnabled, RecordViewHolder recordViewHolder, Object item) {
        this.dragSelectEnabled = dragSelectEnabled;
        this.holder = recordViewHolder;
        this.item = item;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        RecordViewHolder recordViewHolder = this.holder;
        Object item = this.item;
        if (this.dragSelectEnabled) {
            int adapterPosition = recordViewHolder.getAdapterPosition();
            SelectableAdapter selectableAdapter = recordViewHolder.adapter;
            SelectionModeCallback selectionMode = selectableAdapter.selectionMode;
            if (!selectionMode.enabled) {
                selectableAdapter.activity.startSupportActionMode(selectionMode);
            }
            selectableAdapter.setSelected(adapterPosition, true, true);
            selectableAdapter.recyclerView.setDragSelectActive(adapterPosition);
            int lastPosition = selectableAdapter.lastSelectedPosition;
            // lastSelectedPosition is -1 after any click, after selectAll and at the start, so
            // only back-to-back long presses fill a range. For example, a previous press at 2 and
            // this one at 6 select 2 through 6 with a single title update.
            if (lastPosition != -1) {
                // select everything between the previous long-pressed item and this one
                int from = Math.min(lastPosition, adapterPosition);
                int to = Math.max(selectableAdapter.lastSelectedPosition, adapterPosition);
                if (from <= to) {
                    while (true) {
                        selectableAdapter.setSelected(from, true, false);
                        if (from == to) {
                            break;
                        }
                        from++;
                    }
                }
                selectableAdapter.updateTitle();
            }
            // Remembered so the next long press can fill the range from here.
            selectableAdapter.lastSelectedPosition = adapterPosition;
        } else {
            recordViewHolder.onItemClick(item);
        }
        // Returning true consumes the long press so no click fires after it.
        return true;
    }
}
