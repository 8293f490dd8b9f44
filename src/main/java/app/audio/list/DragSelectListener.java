package app.audio.list;

import app.filebrowser.DragSelectCallback;

/**
 * Holds the adapter for the drag-select callback set up by RecordListAdapter.
 */
public final class DragSelectListener implements DragSelectCallback {
    public final SelectableAdapter adapter;

    public DragSelectListener(SelectableAdapter selectableAdapter) {
        this.adapter = selectableAdapter;
    }
}
