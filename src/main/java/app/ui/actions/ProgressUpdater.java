package app.ui.actions;

import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * Sets a progress bar and its count label from one fraction of the bar's max.
 */
public  final class ProgressUpdater implements Runnable {
    // Mode 0 caps the shown count at 99
    public final int mode;
    public final  TextView label;
    public final LinearProgressIndicator progressBar;
    public final double fraction;

    public ProgressUpdater(LinearProgressIndicator linearProgressIndicator, double d, TextView textView, int mode) {
        this.mode = mode;
        this.progressBar = linearProgressIndicator;
        this.fraction = d;
        this.label = textView;
    }

   @Override
   public final void run() {
        switch (this.mode) {
            case 0:
                 LinearProgressIndicator progressBar = this.progressBar;
                double d = this.fraction;
                 TextView textView = this.label;
                // The cast truncates, e.g. max 100 and fraction 0.456 give 45.
                progressBar.setProgress((int) (progressBar.getMax() * d));
                // Only the label is capped. Fraction 1.0 with max 100 fills the bar but shows
                // "99/100".
                textView.setText(Math.min((int) (progressBar.getMax() * d), 99) + "/" + progressBar.getMax());
                return;
            default:
                 LinearProgressIndicator progressBar2 = this.progressBar;
                double d2 = this.fraction;
                 TextView textView2 = this.label;
                progressBar2.setProgress((int) (progressBar2.getMax() * d2));
                // No cap here, so a full bar reads "100/100".
                textView2.setText((int) (progressBar2.getMax() * d2) + "/" + progressBar2.getMax());
                return;
        }
    }
}
