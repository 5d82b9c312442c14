/*
 * A FrameLayout whose performClickSafe calls the parent performClick, which returns true when a
 * click listener ran.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.widget.FrameLayout;

public class ClickableFrameLayout extends FrameLayout {
  public ClickableFrameLayout(Context context) {
    super(context);
  }

  public boolean performClickSafe(){
    return super.performClick();
  }
}
