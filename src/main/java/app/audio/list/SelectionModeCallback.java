/*
 * Connects an androidx ActionMode to a SelectableAdapter. On create it gives the adapter the mode,
 * a fresh title view and the adapter's menu. On destroy it unselects every row and resets the
 * adapter's selection state. enabled reflects whether the mode is live.
 */
package app.audio.list;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

/**
 * The selection's action mode: its title counts the selection, its menu is the adapter's, and
 * ending it clears the selection.
 */
public final class SelectionModeCallback implements ActionMode.Callback {
    public final SelectableAdapter adapter;
    public boolean enabled;

    public SelectionModeCallback(SelectableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        SelectableAdapter adapter = this.adapter;
        this.enabled = true;
        adapter.actionMode = mode;
        adapter.titleView = new TextView(adapter.activity);
        mode.setCustomView(adapter.titleView);
        adapter.activity.getMenuInflater().inflate(adapter.getMenuRes(), menu);
        adapter.onSelectionStarted();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        this.adapter.onPrepareMenu(menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        this.adapter.onActionItemClicked(item.getItemId());
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        SelectableAdapter adapter = this.adapter;
        this.enabled = false;
        // Iterates over a copy because the loop removes each id from selectedIds; looping over the
        // live collection would throw ConcurrentModificationException.
        for (Object id : new ArrayList<Object>(adapter.selectedIds)) {
            int position = adapter.indexOfId((Integer) id);
            adapter.selectedIds.remove(id);
            // An id no longer in the list gives -1 and is dropped without a redraw; every other
            // row is redrawn.
            if (position != -1) {
                adapter.notifyItemChanged(position);
            }
        }
        adapter.lastSelectedPosition = -1;
        adapter.actionMode = null;
        adapter.titleView = null;
        adapter.onSelectionFinished();
    }
}
