/*
 * Turns a UMP info-update failure into a status string, so the step's next callback receives it
 * like any other status.
 */
package failures;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import consent.ConsentStepCallback;

/** The consent info could not be updated: the step gets the error as its status. */
public final class ConsentFailureCallback implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final ConsentStepCallback step;
    public final int kind;

    public ConsentFailureCallback(ConsentStepCallback step, int kind) {
        this.step = step;
        this.kind = kind;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        // e.g. a message "timeout" reaches next as "Error: timeout".
        step.invoke("Error: " + error.getMessage());
    }
}
