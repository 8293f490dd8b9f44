package app.ui.actions;

import android.content.SharedPreferences;

import com.qualedex.screen.internal.audio.recorder.MainActivity;

public final class ReviewButtonHider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
   public final Object activity;

   @Override
   public final Object invoke(Object view, Object rating, Object fromUser) {
      ((Number) rating).floatValue();
      kotlin.Unit result;
      // Only a change with fromUser false writes SHOW_REVIEW_BUTTON as false. A user's own rating
      // change leaves the flag as it is.
      if ((Boolean) fromUser) {
         result = kotlin.Unit.INSTANCE;
      } else {
         MainActivity activity = (MainActivity) this.activity;
         SharedPreferences pref = com.bumptech.glide.c_2.getAdsPreferences(activity);
         SharedPreferences.Editor editor = pref.edit();
         editor.putBoolean("SHOW_REVIEW_BUTTON", false).apply();
         result = kotlin.Unit.INSTANCE;
      }

      return result;
   }

   public ReviewButtonHider(Object activity) {
      super(3);
      this.activity = activity;
   }
}
