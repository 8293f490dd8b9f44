/*
 * Serves as two Kotlin callbacks for the video list screen, chosen by kind. Kind 0 receives a
 * clicked VideoRecord and passes it to the fragment's playRecord, with no selection history kept.
 * Any other kind receives a position from the fast scroller and shows that record's name in the
 * scroller bubble.
 */
package app.recorder.ui;

import android.widget.TextView;

import app.audio.list.VideoRecordAdapter;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import app.model.VideoRecord;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class VideoPageLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int kind;
    public final VideoFragment fragment;

    public VideoPageLambda(VideoFragment fragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        String name;

        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.fragment.playRecord((VideoRecord) obj);
                return unit;
            default:
                int position = ((Number) obj).intValue();
                VideoFragment fragment = this.fragment;
                // Nothing is written while the adapter or the scroller is missing.
                VideoRecordAdapter adapter = fragment.getRecordsAdapter();
                if (adapter != null) {
                    VideoRecord record = (VideoRecord) CollectionsKt.getOrNull(adapter.records, position);
                    CustomScroller customScroller = fragment.getScroller();
                    if (customScroller != null) {
                        // Example: position 3 in a three-item list gets null from getOrNull, and
                        // the bubble is set to the empty string. A record whose name is null gives
                        // the same result.
                        if (record == null || (name = record.name) == null) {
                            name = "";
                        }
                        TextView textView = customScroller.bubbleText;
                        if (textView != null) {
                            textView.setText(name);
                        }
                    }
                }
                return unit;
        }
    }
}
