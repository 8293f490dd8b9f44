/*
 * Centers a card view on the screen once it has been laid out. Index 0 centers it vertically
 * through the top margin, and any other index centers it horizontally through the left margin. On
 * its first pre-draw call the listener removes itself, reads the card's measured size, and for
 * non-pro users whose AdsHelper checks pass adds 250dp to the height or 300dp to the width. The
 * same offset goes to AdManager.attachBanner and into the shared MarginLayoutParams, which is
 * changed in place.
 */
package app.ui.actions;

import android.graphics.Point;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import ads.AdManager;
import app.settings.AppHelpers;
import app.storage.StorageUtils;
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityNotificationBinding;
import com.qualedex.screen.internal.audio.recorder.NotificationActivity;
import ads.AdsHelper;

public final class AdPositionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
   public final int index;
   public final ActivityNotificationBinding adViewHolder;
   public final NotificationActivity activity;
   public final Point screenSize;
   public final ViewGroup.MarginLayoutParams params;

   @Override
   public final boolean onPreDraw() {
      ViewGroup.MarginLayoutParams params = this.params;
      Point screenSize = this.screenSize;
      NotificationActivity activity = this.activity;
      ActivityNotificationBinding holder = this.adViewHolder;
      switch (this.index) {
      case 0: {
         // Removing the listener from a dead ViewTreeObserver throws IllegalStateException, so the
         // isAlive check comes first. Removing it here means later frames do not recompute the
         // margin.
         if (holder.cardView.getViewTreeObserver().isAlive()) {
            holder.cardView.getViewTreeObserver().removeOnPreDrawListener(this);
         }

         int halfHeight;
         // For non-pro users, when both AdsHelper checks pass, 250dp is added to the card height. For
         // example, a 2000px screen, a 600px card and 500px for 250dp give a top of 1000 - 550 =
         // 450.
         if (!AppHelpers.isProUser(activity) && AdsHelper.isBanOver(activity) && AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastBannerClick(activity))) {
            int height = holder.cardView.getHeight();
            halfHeight = (StorageUtils.dpToPx(activity, 250) + height) / 2;
         } else {
            halfHeight = holder.cardView.getHeight() / 2;
         }

         AdManager adManager = activity.adView;
         if (adManager != null) {
            RelativeLayout adView = holder.adView;
            // The banner gets the same vertical offset as the margin set below. When
            // activity.adView is null, this step is skipped and only the margin is applied.
            adManager.attachBanner(adView, holder.cardView, 0, screenSize.y / 2 - halfHeight, 0);
         }

         // The margin is plain arithmetic, so a card taller than the screen gives a negative top
         // margin.
         params.setMargins(0, screenSize.y / 2 - halfHeight, 0, 0);
         return true;
      }
      default: {
         if (holder.cardView.getViewTreeObserver().isAlive()) {
            holder.cardView.getViewTreeObserver().removeOnPreDrawListener(this);
         }

         int halfWidth;
         if (!AppHelpers.isProUser(activity) && AdsHelper.isBanOver(activity) && AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastBannerClick(activity))) {
            int width = holder.cardView.getWidth();
            // For example, a 1080px screen, a 400px card and 600px for 300dp give halfWidth 500
            // and a left margin of 540 - 500 = 40.
            halfWidth = (StorageUtils.dpToPx(activity, 300) + width) / 2;
         } else {
            halfWidth = holder.cardView.getWidth() / 2;
         }

         AdManager adManager = activity.adView;
         if (adManager != null) {
            RelativeLayout adView = holder.adView;
            adManager.attachBanner(adView, holder.cardView, screenSize.x / 2 - halfWidth, 0, 0);
         }

         params.setMargins(screenSize.x / 2 - halfWidth, 0, 0, 0);
         return true;
      }
      }
   }

   /**
    * The index selects the axis: 0 is vertical, and any other value is horizontal.
    */
   public AdPositionPreDrawListener(ActivityNotificationBinding adViewHolder, NotificationActivity activity, Point screenSize, ViewGroup.MarginLayoutParams params, int index) {
      this.index = index;
      this.adViewHolder = adViewHolder;
      this.activity = activity;
      this.screenSize = screenSize;
      this.params = params;
   }
}
