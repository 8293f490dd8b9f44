package app.recorder.ui;

import android.widget.TextView;

import app.audio.list.RecordListAdapter;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import model.AudioRecord2;

import java.util.Stack;

/**
 * kind 0 opens a clicked record. Any other kind puts the name at a list position into the scroller
 * bubble.
 */
public final class AudioPageLambda extends y9.h_2 implements x9.l_2 {
    public final int kind;
    public final AudioFragment fragment;

    public AudioPageLambda(AudioFragment audioFragment, int i) {
        super(1);
        this.kind = i;
        this.fragment = audioFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;

        o9.h_2 unit = o9.h_2.a;
        switch (this.kind) {
            case 0:
                z5.a_2.n(obj, "it");
                AudioRecord2 audioRecord = (AudioRecord2) obj;
                AudioFragment audioFragment = this.fragment;
                audioFragment.openRecord(audioRecord);
                // Selecting ids 4, 4, 7 pushes 4 then 7. Selecting 4, 7, 4 keeps all three,
                // because only repeats of the top are dropped.
                Stack<Integer> stack = audioFragment.selectionHistory;
                int i = audioRecord.id;
                // Only push the id when it differs from the current top
                if (!(!stack.isEmpty())) {
                    stack.push(Integer.valueOf(i));
                } else {
                    Integer peek = stack.peek();
                    // A null top counts as different, so the id is still pushed.
                    if (peek == null || peek.intValue() != i) {
                        stack.push(Integer.valueOf(i));
                    }
                }
                return unit;
            default:
                int intValue = ((Number) obj).intValue();
                AudioFragment audioFragment2 = this.fragment;
                RecordListAdapter adapter = AudioFragment.getAdapter(audioFragment2);
                if (adapter != null) {
                    AudioRecord2 audioRecord2 = (AudioRecord2) p9.j_2.L0(intValue, adapter.records);
                    CustomScroller customScroller = audioFragment2.scroller;
                    if (customScroller != null) {
                        // A missing record or a null name gives empty bubble text, so old text is
                        // never left showing.
                        if (audioRecord2 == null || (str = audioRecord2.name) == null) {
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
