/*
 * A Runnable that sets a linear progress indicator to a fraction of its maximum and writes a
 * "count/max" label. The count is the maximum times the fraction, truncated to int. The mode picks
 * between a label capped at 99 and an uncapped one.
 */
package app.ui.actions;

import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public  final class ProgressUpdater implements Runnable {
    // Mode 0 caps the shown count at 99
    public final int mode;
    public final  TextView label;
    public final LinearProgressIndicator progressBar;
    /**
     * Scaled by the indicator's getMax(), so 0.0 to 1.0 spans empty to full.
     */
    public final double fraction;

    public ProgressUpdater(LinearProgressIndicator progressBar, double fraction, TextView label, int mode) {
        this.mode = mode;
        this.progressBar = progressBar;
        this.fraction = fraction;
        this.label = label;
    }

   @Override
   public final void run() {
        switch (this.mode) {
            case 0:
                 LinearProgressIndicator progressBar = this.progressBar;
                double fraction = this.fraction;
                 TextView label = this.label;
                progressBar.setProgress((int) (progressBar.getMax() * fraction));
                // Only the text is capped, not the bar: with max 100 and fraction 1.0 the bar is
                // set to 100 but the label reads "99/100".
                label.setText(Math.min((int) (progressBar.getMax() * fraction), 99) + "/" + progressBar.getMax());
                return;
            default:
                 LinearProgressIndicator indicator = this.progressBar;
                double share = this.fraction;
                 TextView countLabel = this.label;
                indicator.setProgress((int) (indicator.getMax() * share));
                // Unlike mode 0, a full bar with max 100 and fraction 1.0 reads "100/100".
                countLabel.setText((int) (indicator.getMax() * share) + "/" + indicator.getMax());
                return;
        }
    }
}
