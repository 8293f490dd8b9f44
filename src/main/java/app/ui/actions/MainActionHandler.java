package app.ui.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.qualedex.screen.internal.audio.recorder.service.InternalService;
import com.qualedex.screen.internal.audio.recorder.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Indices 0 to 3 take a Boolean permission result and go through handle. Any other index takes a
 * TabLayout.Tab and tints its icon with the default text color.
 */
public final class MainActionHandler extends Lambda implements Function1 {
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
            activity.startService(new Intent(activity, InternalService.class).setAction("com.qualedex.screen.internal.audio.recorder.ACT_SHOW_NOTIFICATION"));
         } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !StorageUtils.isPermissionGranted(5, activity)) {
            boolean overlayEnabled = Settings.canDrawOverlays(activity);
            // The dialog's allow path reuses this class with index 0, so accepting leads to the
            // notification settings screen.
            MainActionHandler positiveAction = new MainActionHandler(activity, 0);
            DismissCallback dismissCallback = new DismissCallback();
            dismissCallback.callback = positiveAction;
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_ask_notification, null);
            CheckBox checkBox = dialogView.findViewById(R.id.cb_dont_show_notification);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            // Without overlay permission the dialog can't be cancelled by back or by touching
            // outside. The user has to use its buttons.
            dialogBuilder.setCancelable(overlayEnabled);
            NotificationDialogDismissListener dismissListener = new NotificationDialogDismissListener(activity, checkBox, dismissCallback);
            dialogBuilder.setOnDismissListener(dismissListener);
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
               alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

               /* Left out of the build as the first commit has it: AlertDialog.setView and setCustomTitle(null) internals inlined (AlertController's fields); the lines above call setView instead.
               alertDialog.controller.contentView = dialogView;
               alertDialog.controller.contentLayoutId = 0;
               alertDialog.controller.contentSpacingSet = false;
               alertDialog.requestWindowFeature(1);
               alertDialog.controller.customTitle = null;
               */
               alertDialog.setCanceledOnTouchOutside(overlayEnabled);
               alertDialog.show();
               // Buttons exist only after show, so they are recoloured here. -1, -2 and -3 are the
               // positive, negative and neutral buttons.
               alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(StorageUtils.getDefaultTextColor(activity));
               alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(StorageUtils.getDefaultTextColor(activity));
               alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(StorageUtils.getDefaultTextColor(activity));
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
               Intrinsics.throwUninitializedPropertyAccessException("binding");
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
      Unit unit = Unit.INSTANCE;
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

   /* Left out of the build as the first commit has it: the denied-storage branch of handle() had
    * Material's Snackbar.make(...).setAction(...).show() inlined (SnackbarManager internals under
    * other names); it now calls Snackbar itself.
            String message = activity.getString(R.string.allow_all_permission);

            // Walk up to a CoordinatorLayout, else the content FrameLayout, else the outermost FrameLayout.
            ViewGroup parentGroup = null;
            do {
               if (view instanceof CoordinatorLayout) {
                  parentGroup = (ViewGroup) view;
                  break;
               }
               if (view instanceof FrameLayout) {
                  if (view.getId() == android.R.id.content) {
                     parentGroup = (ViewGroup) view;
                     break;
                  }
                  parentGroup = (ViewGroup) view;
               }
               if (view != null) {
                  ViewParent parent = view.getParent();
                  view = parent instanceof View ? (View) parent : null;
               }
            } while (view != null);

            // Reached only when the view has no CoordinatorLayout or FrameLayout ancestor.
            if (parentGroup == null) {
               throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }

            Context context = parentGroup.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            TypedArray attributes = context.obtainStyledAttributes(MessageBar.STYLE_ATTRS);
            int firstStyleId = attributes.getResourceId(0, -1);
            int secondStyleId = attributes.getResourceId(1, -1);
            attributes.recycle();
            // The material layout is used only when both styled attributes resolve. Otherwise the
            // design layout is used.
            SnackbarContentLayout contentLayout = (SnackbarContentLayout) inflater.inflate(firstStyleId != -1 && secondStyleId != -1 ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, parentGroup, false);
            MessageBar messageBar = new MessageBar(context, parentGroup, contentLayout, contentLayout);
            ((SnackbarContentLayout) messageBar.view.getChildAt(0)).getMessageView().setText(message);
            // The bar stays on screen until it is dismissed or replaced.
            messageBar.duration = -2;
            String actionText = activity.getString(R.string.allow);
            MainActivityClickListener actionListener = new MainActivityClickListener(activity, 4);
            Button actionView = ((SnackbarContentLayout) messageBar.view.getChildAt(0)).getActionView();
            // An empty action text hides the button and clears its listener. This text comes from
            // a resource, so the action normally shows.
            if (!TextUtils.isEmpty(actionText)) {
               messageBar.hasAction = true;
               actionView.setVisibility(View.VISIBLE);
               actionView.setText(actionText);
               actionView.setOnClickListener(new ItemClickListener(messageBar, 0, actionListener));
            } else {
               actionView.setVisibility(View.GONE);
               actionView.setOnClickListener(null);
               messageBar.hasAction = false;
            }

            View barView = messageBar.view;
            MessageBarManager manager = MessageBarManager.getInstance();

            // An indefinite bar (-2) stays so; otherwise accessibility may adjust the timeout.
            int timeout = -2;
            int duration = messageBar.duration;
            if (duration != -2) {
               AccessibilityManager accessibilityManager = messageBar.accessibilityManager;
               if (Build.VERSION.SDK_INT >= 29) {
                  // Flags 1 and 2 mark icons and text, and 4 marks controls. With an action the
                  // value is 7, otherwise 3. Before API 29, an action under touch exploration
                  // keeps the bar indefinite.
                  timeout = accessibilityManager.getRecommendedTimeoutMillis(duration, (messageBar.hasAction ? 4 : 0) | 3);
               } else if (!messageBar.hasAction || !accessibilityManager.isTouchExplorationEnabled()) {
                  timeout = duration;
               }
            }

            // Update the bar if it is already showing, else queue it as the next one.
            MessageBarCallback callback = messageBar.managerCallback;
            // If this bar is current, only its timeout is restarted with the new duration.
            synchronized (manager.lock) {
               if (manager.isCurrent(callback)) {
                  MessageBarRecord current = manager.current;
                  current.duration = timeout;
                  manager.handler.removeCallbacksAndMessages(current);
                  manager.scheduleTimeout(manager.current);
               } else {
                  MessageBarRecord next = manager.next;
                  // If the same callback is already queued, only its duration changes. Otherwise
                  // it replaces the queued record.
                  if (next != null && callback != null && next.callback.get() == callback) {
                     manager.next.duration = timeout;
                  } else {
                     manager.next = new MessageBarRecord(timeout, callback);
                  }
                  MessageBarRecord current = manager.current;
                  // With nothing current, or when cancelling the current record fails, the queued
                  // bar is shown at once.
                  if (current == null || !manager.cancelRecord(current, 4)) {
                     manager.current = null;
                     manager.showNext();
                  }
               }
            }

            barView.getViewTreeObserver().addOnPreDrawListener(new ViewPreDrawListener(barView, 2));
   */
}
