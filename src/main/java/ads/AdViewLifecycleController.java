/*
 * Pauses and resumes the banner inside the activity's ad_view container. pauseAd hides the
 * container and pauses its first child, and resumeAd shows the container again and restarts that
 * child. Each call looks the container up again, so it acts on whatever banner is attached at that
 * moment. The mode only picks a switch branch: in both methods the two branches run the same
 * steps.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.storage.StorageUtils;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.qualedex.screen.internal.audio.recorder.R;


public final class AdViewLifecycleController implements AdViewLifecycle {
    public final Activity activity;
    /**
     * Any value other than 0 takes the default branch, which behaves exactly like case 0.
     */
    public final int mode;

    public AdViewLifecycleController(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void pauseAd() {
        Activity activity = this.activity;
        switch (mode) {
            case 0: {
                // The cast assumes ad_view is a RelativeLayout, so a view of another type there
                // throws ClassCastException. A missing view gives null, which the next check
                // handles.
                RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.ad_view);
                // An empty container has no banner, so it is neither hidden nor touched and keeps
                // its current visibility.
                if (layout != null && layout.getChildCount() >= 1) {
                    // INVISIBLE keeps the container's space in the layout, so views around the
                    // banner do not move while it is paused.
                    layout.setVisibility(View.INVISIBLE);
                    // Only the first child is treated as the banner. A child that is neither an
                    // AdMob AdView nor an AppLovin MaxAdView is only hidden.
                    View childAt = layout.getChildAt(0);
                    if (childAt instanceof AdView) {
                        ((AdView) childAt).pause();
                    } else if (childAt instanceof MaxAdView) {
                        ((MaxAdView) childAt).stopAutoRefresh();
                    }
                }
                return;
            }
            default: {
                RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.ad_view);
                if (layout != null && layout.getChildCount() >= 1) {
                    layout.setVisibility(View.INVISIBLE);
                    View childAt = layout.getChildAt(0);
                    if (childAt instanceof AdView) {
                        ((AdView) childAt).pause();
                    } else if (childAt instanceof MaxAdView) {
                        ((MaxAdView) childAt).stopAutoRefresh();
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void resumeAd() {
        Activity activity = this.activity;
        switch (mode) {
            case 0: {
                ViewGroup group = (RelativeLayout) activity.findViewById(R.id.ad_view);
                // With no child there is nothing to resume, so an empty container keeps whatever
                // visibility it had.
                if (group != null && group.getChildCount() >= 1) {
                    StorageUtils.showView(group);
                    View childAt = group.getChildAt(0);
                    // Each call mirrors pauseAd: AdView gets resume() to undo pause(), and
                    // MaxAdView gets startAutoRefresh() to undo stopAutoRefresh().
                    if (childAt instanceof AdView) {
                        ((AdView) childAt).resume();
                    } else if (childAt instanceof MaxAdView) {
                        ((MaxAdView) childAt).startAutoRefresh();
                    }
                }
                return;
            }
            default: {
                ViewGroup group = (RelativeLayout) activity.findViewById(R.id.ad_view);
                if (group != null && group.getChildCount() >= 1) {
                    StorageUtils.showView(group);
                    View childAt = group.getChildAt(0);
                    if (childAt instanceof AdView) {
                        ((AdView) childAt).resume();
                    } else if (childAt instanceof MaxAdView) {
                        ((MaxAdView) childAt).startAutoRefresh();
                    }
                }
                return;
            }
        }
    }
}
