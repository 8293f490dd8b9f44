package app.recorder.ui;

import android.widget.TextView;

import app.audio.list.RecordListAdapter;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import app.model.AudioRecord;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Stack;

/**
 * kind 0 opens a clicked record. Any other kind puts the name at a list position into the scroller
 * bubble.
 */
public final class AudioPageLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int kind;
    public final AudioFragment fragment;

    public AudioPageLambda(AudioFragment audioFragment, int i) {
        super(1);
        this.kind = i;
        this.fragment = audioFragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        String str;

        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(obj, "it");
                AudioRecord audioRecord = (AudioRecord) obj;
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
                    AudioRecord audioRecord2 = (AudioRecord) CollectionsKt.getOrNull(adapter.records, intValue);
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
