package app.ui.actions;

import android.content.SharedPreferences;

import com.qualedex.screen.internal.audio.recorder.MainActivity;
import ads.AdsHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class ReviewButtonHider extends Lambda implements Function3 {
   public final Object activity;

   @Override
   public final Object invoke(Object dialog, Object rating, Object thresholdCleared) {
      Unit result;
      // Only a rating below the dialog's threshold writes SHOW_REVIEW_BUTTON as false. A rating
      // that clears the threshold leaves the flag as it is.
      if ((Boolean) thresholdCleared) {
         result = Unit.INSTANCE;
      } else {
         MainActivity activity = (MainActivity) this.activity;
         SharedPreferences pref = AdsHelper.getAdsPreferences(activity);
         SharedPreferences.Editor editor = pref.edit();
         editor.putBoolean("SHOW_REVIEW_BUTTON", false).apply();
         result = Unit.INSTANCE;
      }

      return result;
   }

   public ReviewButtonHider(Object activity) {
      super(3);
      this.activity = activity;
   }
}
