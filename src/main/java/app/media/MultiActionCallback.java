package app.media;

import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualedex.screen.internal.audio.recorder.MainActivity;
import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;

import app.settings.AppHelpers;
import app.storage.StorageUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Kind 1: the overlay permission result of the main screen (value: MainActivity, target: its
 * binding, payload: the saved state). The other kinds of this merged callback were library
 * internals (a DataStore actor and coroutine channel) and a folder creation that nothing starts.
 */
public final class MultiActionCallback extends Lambda implements Function1 {
   public final int kind;
   public final Object value;
   public final Object target;
   public final Object payload;

   public MultiActionCallback(Object value, Object target, Object payload, int kind) {
      super(1);
      this.kind = kind;
      this.value = value;
      this.target = target;
      this.payload = payload;
   }

   /**
    * Kind 1 applies an overlay permission result.
    */
   public final void handleResult(boolean granted) {
      int kind = this.kind;
      Object payload = this.payload;
      Object value = this.value;
      Object target = this.target;
      switch (kind) {
         case 1:
            if (granted) {
               MainActivity activity = (MainActivity) value;
               activity.maybeRequestNotificationPermission();
               AppHelpers.setUseOverlay(activity, true);
               ConstraintLayout overlay = ((ActivityMainBinding) target).layoutOverlay;
               StorageUtils.hideView(overlay);
               activity.startInternalService();
               activity.initializeMainContent((Bundle) payload);
            } else {
               MainActivity activity = (MainActivity) value;
               AppHelpers.setUseOverlay(activity, false);
               // OVERLAY_WARNING defaults to true, so the warning overlay shows unless that
               // preference is false. When it is false, the UI still loads, with the permission
               // stored as not granted.
               if (AppHelpers.getPrefs(activity).getBoolean("OVERLAY_WARNING", true)) {
                  ConstraintLayout overlay = ((ActivityMainBinding) target).layoutOverlay;
                  StorageUtils.showView(overlay);
               } else {
                  com.bumptech.glide.c_2.setSkipNextOpenAd(activity, false);
                  ConstraintLayout overlay = ((ActivityMainBinding) target).layoutOverlay;
                  StorageUtils.hideView(overlay);
                  activity.startInternalService();
                  activity.initializeMainContent((Bundle) payload);
               }
            }
            return;
      }
   }

   @Override
   public final Object invoke(Object o) {
      this.handleResult((Boolean) o);
      return Unit.INSTANCE;
   }
}
