/*
 * Reveals the recording controls after an animation finishes. Only onAnimationEnd acts: it shows
 * the pause and cancel buttons and the two record labels from MainActivity's binding, and the
 * other callbacks do nothing.
 */
package app.ui.actions;

import android.animation.Animator;

import com.qualedex.screen.internal.audio.recorder.databinding.ActivityMainBinding;
import app.storage.StorageUtils;
import com.qualedex.screen.internal.audio.recorder.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class FabAnimationListener implements Animator.AnimatorListener {
   public final MainActivity activity;

   @Override
   public final void onAnimationStart(Animator animation) {
   }

   @Override
   public final void onAnimationCancel(Animator animation) {
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      ActivityMainBinding binding = this.activity.binding;
      // binding is a late-initialized field. If the animation ends before it is assigned, this
      // throws UninitializedPropertyAccessException naming "binding".
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      StorageUtils.showView(binding.btPauseRecording);
      StorageUtils.showView(binding.tvRecordScreen);
      StorageUtils.showView(binding.btCancelRecording);
      StorageUtils.showView(binding.tvRecordAudio);
   }

   @Override
   public final void onAnimationRepeat(Animator animation) {
   }

   public FabAnimationListener(MainActivity activity) {
      this.activity = activity;
   }
}
