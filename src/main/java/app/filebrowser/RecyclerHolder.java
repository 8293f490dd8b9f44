/*
 * Holds the browser's CustomRecyclerView so the zoom listener can reach it and its zoom state.
 */
package app.filebrowser;

import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView;

public final class RecyclerHolder {
    public final CustomRecyclerView recycler;

    public RecyclerHolder(CustomRecyclerView recycler) {
        this.recycler = recycler;
    }
}
