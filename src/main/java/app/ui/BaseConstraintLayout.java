/*
 * Gives ConstraintLayout subclasses a constructor that takes only a Context, and makes them
 * ResultCallback implementations.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import callback.ResultCallback;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ResultCallback {
   public static final int NONE = 0;

   protected BaseConstraintLayout(Context context) {
      // Null attributes mean the layout is built in code rather than inflated with XML attributes.
      super(context, (AttributeSet)null);
   }
}
