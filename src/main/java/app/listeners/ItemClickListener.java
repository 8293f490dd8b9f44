package app.listeners;

import android.view.View;

import app.audio.list.RecordViewHolder;

/**
 * A row's tap: kind 4 hands the row's item to its holder.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object item;

    public ItemClickListener(Object owner, int kind, Object item) {
        this.owner = owner;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ((RecordViewHolder) this.owner).onItemClick(this.item);
    }
}
