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
 * Runs one of several floating-overlay or ad actions on the service, chosen by mode. Modes 0 to 5
 * are distinct actions, and any other value runs the full reset in the default branch.
 */
public final class FloatingViewUpdater implements Runnable {
    public final int mode;
    public final InternalService service;

    public FloatingViewUpdater(InternalService internalService, int i) {
        this.mode = i;
        this.service = internalService;
    }

    /**
     * Every view field is checked before use. If one is still null, its field name is passed to
     * Intrinsics.throwUninitializedPropertyAccessException and the branch ends with throw null, so none of the later steps of that mode run.
     */
    @Override
    public final void run() {
        int i = this.mode;
        InternalService internalService = this.service;
        switch (i) {
            // Shows the floating button and the three child icons and hides the timer text. It
            // does not touch the notification or the elapsed counter.
            case 0:
                int i2 = InternalService.clinitMarker;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                View view8 = internalService.btFloating;
                if (view8 != null) {
                    StorageUtils.showView(view8);
                    View view9 = internalService.tvFloating;
                    if (view9 != null) {
                        // 4 is View.INVISIBLE, so the timer text keeps its layout space and the
                        // floating layout does not shift when it comes back.
                        view9.setVisibility(4);
                        ImageView imageView7 = internalService.ivFloating;
                        if (imageView7 != null) {
                            StorageUtils.showView(imageView7);
                            ImageView imageView8 = internalService.ivChild1;
                            if (imageView8 != null) {
                                // The child icons get their video and audio images before they are
                                // made visible, so they never show a stale image.
                                imageView8.setImageResource(R.drawable.ic_video_recorder);
                                ImageView imageView9 = internalService.ivChild2;
                                if (imageView9 != null) {
                                    imageView9.setImageResource(R.drawable.ic_audio_recorder);
                                    ImageView imageView10 = internalService.ivChild1;
                                    if (imageView10 != null) {
                                        StorageUtils.showView(imageView10);
                                        ImageView imageView11 = internalService.ivChild2;
                                        if (imageView11 != null) {
                                            StorageUtils.showView(imageView11);
                                            ImageView imageView12 = internalService.ivChild3;
                                            if (imageView12 != null) {
                                                StorageUtils.showView(imageView12);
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
            // Rebuilds the notification and restores the idle icons. Unlike mode 0 and the
            // default, it never shows btFloating or the children, so their current visibility is
            // kept.
            case 1:
                int i3 = InternalService.clinitMarker;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                NotificationManager notificationManager = internalService.notifManager;
                if (notificationManager != null) {
                    RemoteViews remoteViews = internalService.rView;
                    if (remoteViews != null) {
                        // The builder is stored back on the service, replacing the previous one,
                        // so later notification updates use this rebuilt instance.
                        internalService.notifBuilder = NotificationHelper.buildFloatingNotification(internalService, notificationManager, remoteViews);
                        View view10 = internalService.tvFloating;
                        if (view10 != null) {
                            view10.setVisibility(4);
                            ImageView imageView13 = internalService.ivFloating;
                            if (imageView13 != null) {
                                StorageUtils.showView(imageView13);
                                ImageView imageView14 = internalService.ivChild1;
                                if (imageView14 != null) {
                                    imageView14.setImageResource(R.drawable.ic_video_recorder);
                                    ImageView imageView15 = internalService.ivChild2;
                                    if (imageView15 != null) {
                                        imageView15.setImageResource(R.drawable.ic_audio_recorder);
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
            // Tears down the ad controller and swallows any exception from it.
            case 2:
                int i4 = InternalService.clinitMarker;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                try {
                    AdManager adManager = internalService.adController;
                    if (adManager != null) {
                        adManager.destroyAds(true);
                        // The field is cleared only after destroyAds returns. If destroyAds
                        // throws, the catch leaves the old controller in place.
                        internalService.adController = null;
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            // Replaces any existing ad controller with a new one. There is no try here, so an
            // exception from destroyAds or the constructor propagates out of run.
            case 3:
                int i5 = InternalService.clinitMarker;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                AdManager adManager2 = internalService.adController;
                if (adManager2 != null) {
                    adManager2.destroyAds(true);
                    internalService.adController = null;
                }
                AdManager adManager3 = new AdManager(internalService, "YOUR_ADMOB_BANNER_UNIT_ID", "YOUR_AD_PLACEMENT_ID", AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastBannerClick(internalService)), 2, 300, 250);
                internalService.adController = adManager3;
                // The new controller is paused as soon as it is created. It is stored first, so a
                // later mode 2 can still destroy it.
                adManager3.pauseAds();
                return;
            // Hides the floating button and all three children as INVISIBLE. The timer text and
            // ivFloating are left as they are.
            case 4:
                int i6 = InternalService.clinitMarker;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                View view11 = internalService.btFloating;
                if (view11 != null) {
                    ArrayList arrayList2 = StorageUtils.knownSdCardPaths;
                    view11.setVisibility(4);
                    View view12 = internalService.ivChild1;
                    if (view12 != null) {
                        view12.setVisibility(4);
                        View view13 = internalService.ivChild2;
                        if (view13 != null) {
                            view13.setVisibility(4);
                            View view14 = internalService.ivChild3;
                            if (view14 != null) {
                                view14.setVisibility(4);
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
            // Copies the current elapsedSeconds into the timer text. The value is read once before
            // the view lookup, so a concurrent change only shows on the next run.
            case 5:
                int i7 = DurationTimerTask.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                int i8 = internalService.elapsedSeconds;
                TextView textView = internalService.tvFloating;
                if (textView != null) {
                    textView.setText(StorageUtils.formatDuration(i8));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvFloating");
                    throw null;
                }
            // Full reset. It rebuilds the notification, shows the button and children, zeroes the
            // counter, and then posts the recording info.
            default:
                Intrinsics.checkNotNullParameter(internalService, "this$0");
                NotificationManager notificationManager2 = internalService.notifManager;
                if (notificationManager2 != null) {
                    RemoteViews remoteViews2 = internalService.rView;
                    if (remoteViews2 != null) {
                        internalService.notifBuilder = NotificationHelper.buildFloatingNotification(internalService, notificationManager2, remoteViews2);
                        View view15 = internalService.btFloating;
                        if (view15 != null) {
                            StorageUtils.showView(view15);
                            View view16 = internalService.tvFloating;
                            if (view16 != null) {
                                view16.setVisibility(4);
                                ImageView imageView16 = internalService.ivFloating;
                                if (imageView16 != null) {
                                    StorageUtils.showView(imageView16);
                                    ImageView imageView17 = internalService.ivChild1;
                                    if (imageView17 != null) {
                                        imageView17.setImageResource(R.drawable.ic_video_recorder);
                                        ImageView imageView18 = internalService.ivChild2;
                                        if (imageView18 != null) {
                                            imageView18.setImageResource(R.drawable.ic_audio_recorder);
                                            ImageView imageView19 = internalService.ivChild1;
                                            if (imageView19 != null) {
                                                StorageUtils.showView(imageView19);
                                                ImageView imageView20 = internalService.ivChild2;
                                                if (imageView20 != null) {
                                                    StorageUtils.showView(imageView20);
                                                    ImageView imageView21 = internalService.ivChild3;
                                                    if (imageView21 != null) {
                                                        StorageUtils.showView(imageView21);
                                                        // The counter is zeroed before the text is set and
                                                        // before postRecordingInfo runs, so both see 0
                                                        // rather than the previous session's duration.
                                                        internalService.elapsedSeconds = 0;
                                                        TextView textView2 = internalService.tvFloating;
                                                        if (textView2 != null) {
                                                            textView2.setText(StorageUtils.formatDuration(0));
                                                            // This comes last, after every view and the counter
                                                            // are in their reset state. If any earlier view is
                                                            // missing, the throw skips this call entirely.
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
