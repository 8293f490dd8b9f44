/*
 * One click listener type serves five audio player controls, and kind routes each click into the
 * fragment. Kind 0 calls onPlayClick, 1 calls skip(false), 2 calls skip(true), 3 calls
 * onShareClick, and any other value calls onCloseClick.
 */
package app.recorder.ui;

import android.view.View;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final AudioFragment fragment;

    public FragmentClickListener(AudioFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudioFragment.onPlayClick(this.fragment);
                return;
            case 1:
                this.fragment.skip(false);
                return;
            case 2:
                this.fragment.skip(true);
                return;
            case 3:
                AudioFragment.onShareClick(this.fragment);
                return;
            // The default arm catches kind 4 and any unexpected value.
            default:
                AudioFragment.onCloseClick(this.fragment);
                return;
        }
    }
}
