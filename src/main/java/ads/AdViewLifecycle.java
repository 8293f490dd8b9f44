/*
 * Two calls, one pausing the covered banner and one resuming it.
 */
package ads;

/** Pauses and resumes the banner of the screen an app-open ad covers. */
public interface AdViewLifecycle {
    void pauseAd();

    void resumeAd();
}
