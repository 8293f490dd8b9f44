/*
 * Handles either an overlay-permission result or a tab selection in MainActivity, chosen by which
 * constructor built it. If overlay use is granted, it requests notification permission, saves
 * overlay use, hides the overlay layout, starts the internal service and initializes the main
 * content. If it is denied, it saves overlay use as off and resets COUNTDOWN. A tab selection
 * moves the view pager to the tab and tints its icon. Every path returns Unit.
 */
package app.ui.actions;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;
import com.google.android.material.tabs.TabLayout;
import app.settings.AppHelpers;
import app.storage.StorageUtils;
import com.qualedex.screen.internal.audio.recorder.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class OverlayOrTabHandler extends Lambda implements Function1 {
   public final int index;
   public final ActivityMainBinding binding;
   public final MainActivity activity;

   @Override
   public final Object invoke(Object value) {
      Unit unit = Unit.INSTANCE;
      MainActivity activity = this.activity;
      switch (this.index) {
      case 0:
         // The value is unboxed as a Boolean, so a null value throws NullPointerException.
         if ((Boolean) value) {
            activity.maybeRequestNotificationPermission();
            AppHelpers.setUseOverlay(activity, true);
            ConstraintLayout layoutOverlay = this.binding.layoutOverlay;
            StorageUtils.hideView(layoutOverlay);
            activity.startInternalService();
            activity.initializeMainContent(null);
         } else {
            AppHelpers.setUseOverlay(activity, false);
            SharedPreferences pref = AppHelpers.getPrefs(activity);
            SharedPreferences.Editor editor = pref.edit();
            // COUNTDOWN is written as the string "0", so any reader of this key must use
            // getString, because getInt would throw ClassCastException.
            editor.putString("COUNTDOWN", "0").apply();
         }
         break;
      default:
         TabLayout.Tab tab = (TabLayout.Tab) value;
         // The tab position becomes the page index, so the third tab, at position 2, shows page 2.
         this.binding.viewPager.setCurrentItem(tab.getPosition());
         Drawable icon = tab.getIcon();
         if (icon != null) {
            int color = StorageUtils.getPrimaryColor(activity);
            // mutate gives this icon its own drawable state, so the tint does not spread to other
            // drawables from the same resource.
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
         }
      }

      return unit;
   }

   /**
    * Only the argument order tells the two constructors apart: binding first gives the tab mode
    * (index 1).
    */
   public OverlayOrTabHandler(ActivityMainBinding binding, MainActivity activity) {
      super(1);
      this.index = 1;
      this.binding = binding;
      this.activity = activity;
   }

   /**
    * Activity first gives the overlay-result mode (index 0).
    */
   public OverlayOrTabHandler(MainActivity activity, ActivityMainBinding binding) {
      super(1);
      this.index = 0;
      this.activity = activity;
      this.binding = binding;
   }
}
