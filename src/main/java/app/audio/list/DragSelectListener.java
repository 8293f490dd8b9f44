/*
 * Turns drag-select gestures into selection changes on a SelectableAdapter: a single hit refreshes
 * the title right away, and a dragged range refreshes it once at the end.
 */
package app.audio.list;

import app.filebrowser.DragSelectCallback;

public final class DragSelectListener implements DragSelectCallback {
    public final SelectableAdapter adapter;

    public DragSelectListener(SelectableAdapter selectableAdapter) {
        this.adapter = selectableAdapter;
    }

    @Override
    public void selectItem(int position) {
        this.adapter.setSelected(position, true, true);
    }

    @Override
    public void selectRange(int initialSelection, int lastDraggedIndex, int minReached, int maxReached) {
        int from = Math.min(initialSelection, lastDraggedIndex);
        int to = Math.max(initialSelection, lastDraggedIndex);
        for (int position = minReached; position <= maxReached; position++) {
            this.adapter.setSelected(position, position >= from && position <= to, false);
        }
        this.adapter.updateTitle();
    }
}
