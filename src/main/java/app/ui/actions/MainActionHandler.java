package app.ui.actions;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;
import app.dialogs.DismissCallback;
import app.storage.StorageUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.qualedex.screen.internal.audio.recorder.MainActivity;
import com.qualedex.screen.internal.audio.recorder.R;

/**
 * Indices 0 to 3 take a Boolean permission result and go through handle. Any other index takes a
 * TabLayout.Tab and tints its icon with the default text color.
 */
public final class MainActionHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public final int index;
   public final MainActivity activity;

   public MainActionHandler(MainActivity activity, int index) {
      super(1);
      this.index = index;
      this.activity = activity;
   }

   /**
    * Index 0 opens notification settings. Index 1 shows the notification, or asks for it. Index 2
    * sets up tabs, or shows a persistent prompt. Any other index asks again only when the result
    * is false.
    */
   public final void handle(boolean granted) {
      switch (this.index) {
      case 0:
         // The app-notification settings action and its package extra exist only from API 26. On
         // older devices this index does nothing. The result comes back under request code 12.
         if (granted && StorageUtils.isApi26OrLater()) {
            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            MainActivity activity = this.activity;
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            activity.startActivityForResult(intent, 12);
         }
         return;
      case 1: {
         MainActivity activity = this.activity;
         if (granted) {
            activity.startService(new Intent().setClassName(activity, MainActivity.SERVICE).setAction("com.qualedex.screen.internal.audio.recorder.ACT_SHOW_NOTIFICATION")); // until InternalService is in the build
         } else if (Build.VERSION.SDK_INT >= 33 && !StorageUtils.isPermissionGranted(5, activity)) {
            boolean overlayEnabled = Settings.canDrawOverlays(activity);
            // The dialog's allow path reuses this class with index 0, so accepting leads to the
            // notification settings screen.
            MainActionHandler positiveAction = new MainActionHandler(activity, 0);
            DismissCallback dismissCallback = new DismissCallback();
            dismissCallback.callback = positiveAction;
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_ask_notification, null);
            CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.cb_dont_show_notification);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            // Without overlay permission the dialog can't be cancelled by back or by touching
            // outside. The user has to use its buttons.
            dialogBuilder.setCancelable(overlayEnabled);
            NotificationDialogDismissListener dialogCancelHandler = new NotificationDialogDismissListener(activity, checkBox, dismissCallback);
            dialogBuilder.setOnDismissListener(dialogCancelHandler);
            // Allow leads to the notification settings (index 0) and closes the dialog.
            ((Button) dialogView.findViewById(R.id.bt_allow_notification)).setOnClickListener(v -> {
               positiveAction.invoke(Boolean.TRUE);
               dismissCallback.dialog.dismiss();
            });
            AlertDialog alertDialog = dialogBuilder.create();
            // The dialog is only shown while the activity is alive. The callback still receives
            // the dialog, so dismiss code always has a reference.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
               if (dialogView instanceof ViewGroup) {
                  StorageUtils.applyThemeColors(activity, (ViewGroup) dialogView, 0, 0);
               } else if (dialogView instanceof TextView) {
                  ((TextView) dialogView).setTextColor(StorageUtils.getDefaultTextColor(activity));
                  ((TextView) dialogView).setLinkTextColor(StorageUtils.getPrimaryColor(activity));
               }

               // The custom view replaces the built-in content with no layout id or spacing.
               // Feature 1 (no title) is requested before show, as window features require.
               alertDialog.setView(dialogView);
               alertDialog.requestWindowFeature(1);
               alertDialog.setCanceledOnTouchOutside(overlayEnabled);
               alertDialog.show();
               // Buttons exist only after show, so they are recoloured here. -1, -2 and -3 are the
               // positive, negative and neutral buttons.
               alertDialog.getButton(-1).setTextColor(StorageUtils.getDefaultTextColor(activity));
               alertDialog.getButton(-2).setTextColor(StorageUtils.getDefaultTextColor(activity));
               alertDialog.getButton(-3).setTextColor(StorageUtils.getDefaultTextColor(activity));
            }

            dismissCallback.dialog = alertDialog;
         }
         return;
      }
      case 2: {
         MainActivity activity = this.activity;
         if (!granted) {
            // The binding must already be set when a denial arrives. Otherwise this path throws.
            ActivityMainBinding binding = activity.binding;
            if (binding == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
            View view = binding.root;
            // An indefinite bar whose Allow asks again (MainActivityClickListener 4).
            Snackbar.make(view, R.string.allow_all_permission, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.allow, new MainActivityClickListener(activity, 4))
                    .show();
            return;
         }
         // Tabs are built only after the permission is granted.
         activity.setupTabs();
         return;
      }
      default:
         if (!granted) {
            this.activity.maybeRequestNotificationPermission();
         }
         return;
      }
   }

   /**
    * Indices 0 to 3 cast the value to Boolean and any other index casts it to TabEntry, so a wrong
    * type throws ClassCastException. mutate keeps the tint off other users of the same drawable.
    */
   @Override
   public final Object invoke(Object value) {
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      switch (this.index) {
      case 0:
         this.handle((Boolean) value);
         return unit;
      case 1:
         this.handle((Boolean) value);
         return unit;
      case 2:
         this.handle((Boolean) value);
         return unit;
      case 3:
         this.handle((Boolean) value);
         return unit;
      default:
         TabLayout.Tab tab = (TabLayout.Tab) value;
         Drawable icon = tab.getIcon();
         if (icon != null) {
            int color = StorageUtils.getDefaultTextColor(this.activity);
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
         }
         return unit;
      }
   }
}
