/*
 * Serves as two Kotlin callbacks for the audio list screen, with kind fixed at construction. Kind
 * 0 receives a clicked AudioRecord, has the fragment open it, and records its id in the fragment's
 * selectionHistory stack. Any other kind receives a list position while the fast scroller moves
 * and writes the matching record's name into the scroller's bubble. Both branches return
 * Unit.INSTANCE, the result Kotlin callers of a Function1 returning Unit expect.
 */
package app.recorder.ui;

import android.widget.TextView;

import app.audio.list.RecordListAdapter;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import app.model.AudioRecord;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Stack;

public final class AudioPageLambda extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int kind;
    public final AudioFragment fragment;

    public AudioPageLambda(AudioFragment fragment, int kind) {
        // The argument 1 gives the Lambda base class an arity of one parameter.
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
                AudioRecord audioRecord = (AudioRecord) obj;
                AudioFragment audioFragment = this.fragment;
                audioFragment.openRecord(audioRecord);
                Stack<Integer> stack = audioFragment.selectionHistory;
                int id = audioRecord.id;
                // Only push the id when it differs from the current top
                if (stack.isEmpty()) {
                    stack.push(Integer.valueOf(id));
                } else {
                    Integer peek = stack.peek();
                    // Example: taps on ids 5, 5, 7 leave the stack as [5, 7], because the second 5
                    // matches the top. A later repeat such as 5, 7, 5 is still pushed.
                    if (peek == null || peek.intValue() != id) {
                        stack.push(Integer.valueOf(id));
                    }
                }
                return unit;
            default:
                int position = ((Number) obj).intValue();
                AudioFragment fragment = this.fragment;
                RecordListAdapter adapter = AudioFragment.getAdapter(fragment);
                if (adapter != null) {
                    // getOrNull returns null for a position outside the list, such as -1 or the
                    // list size. That case falls through to the empty-name branch instead of
                    // throwing.
                    AudioRecord record = (AudioRecord) CollectionsKt.getOrNull(adapter.records, position);
                    CustomScroller customScroller = fragment.scroller;
                    if (customScroller != null) {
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
