/*
 * Base RecyclerView adapter that stores the selection as item ids rather than positions;
 * subclasses map between the two through getIdAt and indexOfId. setSelected is the only method
 * here that changes selectedIds. It notifies the changed row, can refresh the "selected / total"
 * title and ends the action mode when the set becomes empty. actionMode and titleView are never
 * assigned here and are null-checked on every use.
 */
package app.audio.list;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import app.storage.StorageUtils;

import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import android.view.Menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class SelectableAdapter extends RecyclerView.Adapter {
    public final AppCompatActivity activity;
    public ActionMode actionMode;
    public final Function1 clickHandler;
    public int lastSelectedPosition;
    public final SelectionModeCallback selectionMode;
    /**
     * Insertion order is kept, so CollectionsKt.first in subclasses gives the earliest selected
     * id. A set also means an id is never stored twice.
     */
    public final LinkedHashSet selectedIds;
    public final CustomRecyclerView recyclerView;
    public final CustomScroller scroller;
    public final int textColor;
    public TextView titleView;
    public final Resources resources;

    public SelectableAdapter(AppCompatActivity appCompatActivity, CustomRecyclerView customRecyclerView, CustomScroller customScroller, Function1 clickHandler) {
        this.activity = appCompatActivity;
        this.recyclerView = customRecyclerView;
        this.scroller = customScroller;
        this.clickHandler = clickHandler;
        Resources resources = appCompatActivity.getResources();
        this.resources = resources;
        this.textColor = StorageUtils.getDefaultTextColor(appCompatActivity);
        this.selectedIds = new LinkedHashSet();
        this.lastSelectedPosition = -1;
        // The scroller is optional; when one is given, its stored scroll offsets start at zero.
        if (customScroller != null) {
            customScroller.currScrollX = 0;
            customScroller.currScrollY = 0;
        }
        this.selectionMode = new SelectionModeCallback(this);
    }

    // Positions of the given id, or of all selected ids, highest first.
    public static ArrayList getPositionsForIds(SelectableAdapter adapter, Integer id) {
        ArrayList positions = new ArrayList<>();
        for (Iterator iterator = ((Iterable) (id != null ? CollectionsKt.listOf(id) : CollectionsKt.toList(adapter.selectedIds)))
                .iterator(); iterator.hasNext();) {
            Number number = (Number) iterator.next();
            int position = adapter.indexOfId(number.intValue());
            if (position != -1) {
                positions.add(Integer.valueOf(position));
            }
        }
        Collections.sort(positions, Collections.reverseOrder());
        return positions;
    }

    public abstract int getMenuRes();

    public abstract boolean isSelectionEnabled();

    public abstract int indexOfId(int id);

    public abstract int getTotalCount();

    public final boolean hasSingleSelection() {
        return this.selectedIds.size() == 1;
    }

    public abstract void onSelectionStarted();

    public abstract void onSelectionFinished();

    public abstract void onPrepareMenu(Menu menu);

    public abstract void onActionItemClicked(int itemId);

    public final void finishActionMode() {
        ActionMode handle = this.actionMode;
        if (handle != null) {
            handle.finish();
        }
    }

    public final RecordViewHolder createViewHolder(int layoutId, ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View view = this.activity.getLayoutInflater().inflate(layoutId, viewGroup, false);
        return new RecordViewHolder(this, view);
    }

    public abstract Integer getIdAt(int position);

    /**
     * Only notifies; the backing list must already have been updated by the caller. Positions are
     * notified in the given order, so they should be highest first, as getPositionsForIds returns
     * them. Afterwards the action mode is ended and the scroller refreshed.
     */
    public final void removeItems(ArrayList<Integer> arrayList) {
        Iterator<Integer> it = arrayList.iterator();
        while (it.hasNext()) {
            notifyItemRemoved(it.next().intValue());
        }
        finishActionMode();
        CustomScroller customScroller = this.scroller;
        if (customScroller != null) {
            customScroller.refresh();
        }
    }

    /**
     * Each row goes through setSelected without a per-row title update, followed by one update at
     * the end. When selection is disabled, nothing changes except the title check.
     */
    public final void selectAll() {
        int itemCount = getItemCount();
        for (int position = 0; position < itemCount; position++) {
            setSelected(position, true, false);
        }
        this.lastSelectedPosition = -1;
        updateTitle();
    }

    public final void setSelected(int position, boolean selected, boolean refreshTitle) {
        // Select requests are dropped when selection is disabled, but deselecting still works.
        if (selected && !isSelectionEnabled()) {
            return;
        }
        // A null id, for example from an out-of-range position, changes nothing.
        Integer idAt = getIdAt(position);
        if (idAt != null) {
            int id = idAt.intValue();
            LinkedHashSet selectedIds = this.selectedIds;
            // A row already in the requested state returns without notifying. Deselecting an id
            // not in the set fails both checks, so it does not redraw either.
            if (selected && selectedIds.contains(Integer.valueOf(id))) {
                return;
            }
            if (selected || selectedIds.contains(Integer.valueOf(id))) {
                if (selected) {
                    selectedIds.add(Integer.valueOf(id));
                } else {
                    selectedIds.remove(Integer.valueOf(id));
                }
                notifyItemChanged(position);
                if (refreshTitle) {
                    updateTitle();
                }
                // Emptying the selection, for example by deselecting the last row, ends the action
                // mode.
                if (selectedIds.isEmpty()) {
                    finishActionMode();
                }
            }
        }
    }

    public final void updateTitle() {
        int totalCount = getTotalCount();
        // The selected count is capped at the total, so ids of removed records never show more
        // than everything. For example, 5 ids over 3 rows reads "3 / 3".
        String title = Math.min(this.selectedIds.size(), totalCount) + " / " + totalCount;
        TextView textView = this.titleView;
        // Only a changed title is written. In that case invalidate asks the action mode to prepare
        // its menu again, so single-item actions can show or hide.
        if (!Intrinsics.areEqual(textView != null ? textView.getText() : null, title)) {
            TextView textView2 = this.titleView;
            if (textView2 != null) {
                textView2.setText(title);
            }
            ActionMode handle = this.actionMode;
            if (handle != null) {
                handle.invalidate();
            }
        }
    }
}
