package app.recorder.ui;

import android.widget.TextView;

import app.audio.list.VideoRecordAdapter;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import app.model.VideoRecord;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * kind 0 opens a clicked video record. Any other kind shows the name at a list position in the
 * scroller bubble.
 */
public final class VideoPageLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int kind;
    public final VideoFragment fragment;

    public VideoPageLambda(VideoFragment videoFragment, int i) {
        super(1);
        this.kind = i;
        this.fragment = videoFragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        String str;

        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(obj, "it");
                // Unlike the audio page, opening a video keeps no selection history.
                this.fragment.playRecord((VideoRecord) obj);
                return unit;
            default:
                int intValue = ((Number) obj).intValue();
                VideoFragment videoFragment = this.fragment;
                VideoRecordAdapter adapter = videoFragment.getRecordsAdapter();
                if (adapter != null) {
                    VideoRecord videoRecord = (VideoRecord) CollectionsKt.getOrNull(adapter.records, intValue);
                    CustomScroller customScroller = videoFragment.getScroller();
                    if (customScroller != null) {
                        // A missing record or a null name gives an empty bubble, so old text is
                        // never left showing.
                        if (videoRecord == null || (str = videoRecord.name) == null) {
                            str = "";
                        }
                        TextView textView = customScroller.bubbleText;
                        if (textView != null) {
                            textView.setText(str);
                        }
                    }
                }
                return unit;
        }
    }
}
