/*
 * Applies one of several updates to a recording service's floating overlay, notification or ad
 * controller, chosen by an int mode fixed at construction. run reads the views and helpers it
 * needs from fields of InternalService and writes back to some of them: notifBuilder, adController
 * and elapsedSeconds. Modes 0 and the default branch show the controls, mode 4 hides them, mode 5
 * refreshes the timer text and mode 1 rebuilds the notification. Modes 2 and 3 tear down the ad
 * controller or replace it. Any unset view or helper field ends the run with Kotlin's
 * uninitialized-property exception.
 */
package app.floating;

import kotlin.jvm.internal.Intrinsics;

import ads.AdManager;

import android.app.NotificationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.notification.NotificationHelper;
import app.storage.StorageUtils;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import java.util.ArrayList;
import ads.AdsHelper;


/**
 * Both fields are final and all mutable state lives on the service, so what run does depends on
 * the service's fields at the moment it runs.
 */
public final class FloatingViewUpdater implements Runnable {
    /**
     * Values 0 to 5 pick specific branches in run; any other value takes the default branch.
     */
    public final int mode;
    public final InternalService service;

    public FloatingViewUpdater(InternalService internalService, int mode) {
        this.mode = mode;
        this.service = internalService;
    }

    /**
     * Every view field is checked before use. If one is still null, its field name is passed to
     * Intrinsics.throwUninitializedPropertyAccessException and the branch ends with throw null, so none of the later steps of that mode run.
     */
    @Override
    public final void run() {
        int mode = this.mode;
        InternalService internalService = this.service;
        // Every case ends in a return or a throw, so no case falls through into the next.
        switch (mode) {
            case 0:
                int i2 = InternalService.clinitMarker;
                // Fails before any view is touched if the service reference is null; each case
                // repeats this check.
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                View floatingButton = internalService.btFloating;
                // Steps run in order. If a later field such as ivChild3 is null, the views changed
                // before it keep their new state when the exception leaves run.
                if (floatingButton != null) {
                    StorageUtils.showView(floatingButton);
                    View timerView = internalService.tvFloating;
                    if (timerView != null) {
                        // INVISIBLE, not GONE, so the timer text keeps its layout space while it
                        // is hidden.
                        timerView.setVisibility(View.INVISIBLE);
                        ImageView floatingIcon = internalService.ivFloating;
                        if (floatingIcon != null) {
                            StorageUtils.showView(floatingIcon);
                            ImageView videoChild = internalService.ivChild1;
                            if (videoChild != null) {
                                // The first two child icons are reset to the video and audio
                                // recorder drawables before they are shown; ivChild3 keeps its
                                // current image.
                                videoChild.setImageResource(R.drawable.ic_video_recorder);
                                ImageView audioChild = internalService.ivChild2;
                                if (audioChild != null) {
                                    audioChild.setImageResource(R.drawable.ic_audio_recorder);
                                    // ivChild1 and ivChild2 are read from the service a second
                                    // time, and each read has its own null check.
                                    ImageView videoChildShown = internalService.ivChild1;
                                    if (videoChildShown != null) {
                                        StorageUtils.showView(videoChildShown);
                                        ImageView audioChildShown = internalService.ivChild2;
                                        if (audioChildShown != null) {
                                            StorageUtils.showView(audioChildShown);
                                            ImageView appChild = internalService.ivChild3;
                                            if (appChild != null) {
                                                StorageUtils.showView(appChild);
                                                return;
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("ivChild3");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("ivChild2");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("ivChild1");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("ivChild2");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("ivChild1");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("ivFloating");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvFloating");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btFloating");
                    throw null;
                }
            case 1:
                int i3 = InternalService.clinitMarker;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                // Unlike mode 0 and the default branch, this mode leaves btFloating and the child
                // icons' visibility unchanged. It only rebuilds the notification, hides the timer
                // text, shows the main icon and resets the two child images.
                NotificationManager notificationManager = internalService.notifManager;
                if (notificationManager != null) {
                    RemoteViews remoteViews = internalService.rView;
                    if (remoteViews != null) {
                        // The new builder replaces notifBuilder on the service, so later
                        // notification updates use this one.
                        internalService.notifBuilder = NotificationHelper.buildFloatingNotification(internalService, notificationManager, remoteViews);
                        View timerView = internalService.tvFloating;
                        if (timerView != null) {
                            timerView.setVisibility(View.INVISIBLE);
                            ImageView floatingIcon = internalService.ivFloating;
                            if (floatingIcon != null) {
                                StorageUtils.showView(floatingIcon);
                                ImageView videoChild = internalService.ivChild1;
                                if (videoChild != null) {
                                    videoChild.setImageResource(R.drawable.ic_video_recorder);
                                    ImageView audioChild = internalService.ivChild2;
                                    if (audioChild != null) {
                                        audioChild.setImageResource(R.drawable.ic_audio_recorder);
                                        return;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("ivChild2");
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("ivChild1");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("ivFloating");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvFloating");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("rView");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("notifManager");
                    throw null;
                }
            case 2:
                int i4 = InternalService.clinitMarker;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                try {
                    // Destroys the current controller and clears the field; a null controller
                    // makes this a no-op. If destroyAds throws, the Exception is caught and run
                    // returns with adController still set.
                    AdManager adManager = internalService.adController;
                    if (adManager != null) {
                        adManager.destroyAds(true);
                        internalService.adController = null;
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 3:
                int i5 = InternalService.clinitMarker;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                // Any existing controller is destroyed and cleared before a new one is made, so
                // the service never holds two controllers at once.
                AdManager oldController = internalService.adController;
                if (oldController != null) {
                    oldController.destroyAds(true);
                    internalService.adController = null;
                }
                // The fourth argument is whatever AdsHelper.isOlderThanTenMinutes returns for this
                // service's stored last banner click; the other values are passed unchanged.
                AdManager newController = new AdManager(internalService, "YOUR_ADMOB_BANNER_UNIT_ID", "YOUR_AD_PLACEMENT_ID", AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastBannerClick(internalService)), 2, 300, 250);
                internalService.adController = newController;
                // The field is assigned before pauseAds is called, so if pauseAds throws, the
                // service still holds the new controller.
                newController.pauseAds();
                return;
            case 4:
                int i6 = InternalService.clinitMarker;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                View hiddenButton = internalService.btFloating;
                // Hides the main button and all three child icons with INVISIBLE; ivFloating and
                // the timer text are not touched in this mode.
                if (hiddenButton != null) {
                    ArrayList sdCardPaths = StorageUtils.knownSdCardPaths;
                    hiddenButton.setVisibility(View.INVISIBLE);
                    View videoChild = internalService.ivChild1;
                    if (videoChild != null) {
                        videoChild.setVisibility(View.INVISIBLE);
                        View audioChild = internalService.ivChild2;
                        if (audioChild != null) {
                            audioChild.setVisibility(View.INVISIBLE);
                            View appChild = internalService.ivChild3;
                            if (appChild != null) {
                                appChild.setVisibility(View.INVISIBLE);
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("ivChild3");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("ivChild2");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ivChild1");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btFloating");
                    throw null;
                }
            case 5:
                int i7 = DurationTimerTask.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                // Only tvFloating is required here. It shows elapsedSeconds as formatted by
                // StorageUtils.formatDuration, as read at the moment run executes.
                int seconds = internalService.elapsedSeconds;
                TextView timerText = internalService.tvFloating;
                if (timerText != null) {
                    timerText.setText(StorageUtils.formatDuration(seconds));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvFloating");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                // Does everything mode 1 does to the notification and everything mode 0 does to
                // the views, then resets the timer and posts recording info.
                NotificationManager manager = internalService.notifManager;
                if (manager != null) {
                    RemoteViews views = internalService.rView;
                    if (views != null) {
                        internalService.notifBuilder = NotificationHelper.buildFloatingNotification(internalService, manager, views);
                        View button = internalService.btFloating;
                        if (button != null) {
                            StorageUtils.showView(button);
                            View timerView = internalService.tvFloating;
                            if (timerView != null) {
                                timerView.setVisibility(View.INVISIBLE);
                                ImageView floatingIcon = internalService.ivFloating;
                                if (floatingIcon != null) {
                                    StorageUtils.showView(floatingIcon);
                                    ImageView videoChild = internalService.ivChild1;
                                    if (videoChild != null) {
                                        videoChild.setImageResource(R.drawable.ic_video_recorder);
                                        ImageView audioChild = internalService.ivChild2;
                                        if (audioChild != null) {
                                            audioChild.setImageResource(R.drawable.ic_audio_recorder);
                                            ImageView videoChildShown = internalService.ivChild1;
                                            if (videoChildShown != null) {
                                                StorageUtils.showView(videoChildShown);
                                                ImageView audioChildShown = internalService.ivChild2;
                                                if (audioChildShown != null) {
                                                    StorageUtils.showView(audioChildShown);
                                                    ImageView appChild = internalService.ivChild3;
                                                    if (appChild != null) {
                                                        StorageUtils.showView(appChild);
                                                        // The counter is zeroed before the label is set and
                                                        // before postRecordingInfo runs, so that call sees
                                                        // elapsedSeconds already at 0.
                                                        internalService.elapsedSeconds = 0;
                                                        TextView durationText = internalService.tvFloating;
                                                        if (durationText != null) {
                                                            durationText.setText(StorageUtils.formatDuration(0));
                                                            // postRecordingInfo is reached only when every view
                                                            // read in this branch was non-null; an earlier null
                                                            // throws before it.
                                                            internalService.postRecordingInfo();
                                                            return;
                                                        }
                                                        Intrinsics.throwUninitializedPropertyAccessException("tvFloating");
                                                        throw null;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("ivChild3");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("ivChild2");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("ivChild1");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("ivChild2");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("ivChild1");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("ivFloating");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("tvFloating");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("btFloating");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("rView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("notifManager");
                throw null;
        }
    }
}
