package app.recorder.ui;

import android.widget.TextView;

import app.audio.list.VideoRecordAdapter;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import model.VideoRecord;

/**
 * kind 0 opens a clicked video record. Any other kind shows the name at a list position in the
 * scroller bubble.
 */
public final class VideoPageLambda extends y9.h_2 implements x9.l_2 {
    public final int kind;
    public final VideoFragment fragment;

    public VideoPageLambda(VideoFragment videoFragment, int i) {
        super(1);
        this.kind = i;
        this.fragment = videoFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;

        o9.h_2 unit = o9.h_2.a;
        switch (this.kind) {
            case 0:
                z5.a_2.n(obj, "it");
                // Unlike the audio page, opening a video keeps no selection history.
                this.fragment.openRecord((VideoRecord) obj);
                return unit;
            default:
                int intValue = ((Number) obj).intValue();
                VideoFragment videoFragment = this.fragment;
                VideoRecordAdapter adapter = VideoFragment.getAdapter(videoFragment);
                if (adapter != null) {
                    VideoRecord videoRecord = (VideoRecord) p9.j_2.L0(intValue, adapter.videoRecords);
                    CustomScroller customScroller = videoFragment.scroller;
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
