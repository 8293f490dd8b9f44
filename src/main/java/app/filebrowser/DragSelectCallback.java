/*
 * Implemented by a list so that a drag-select gesture can select a single row or recompute a
 * dragged range.
 */
package app.filebrowser;

/**
 * What a list does while a finger drags over it after a long press: select the rows passed over.
 */
public interface DragSelectCallback {
    void selectItem(int position);

    /** Rows between initialSelection and lastDraggedIndex are selected; others within minReached..maxReached are not. */
    void selectRange(int initialSelection, int lastDraggedIndex, int minReached, int maxReached);
}
