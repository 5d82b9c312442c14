/*
 * Records the latest touch coordinates and a touched flag on the AdContainerView; onTouch returns
 * false on every call.
 */
package com.pelvavik.plugin;

import android.view.MotionEvent;
import android.view.View;

public class TouchListener implements TouchInterceptor {
   public final AdContainerView container;

   public TouchListener(AdContainerView container) {
      this.container = container;
   }

   @Override
   public boolean onTouch(MotionEvent event, View view) {
      if(event != null) {
         // getX and getY give coordinates relative to the touched view.
         container.touchX = event.getX();
         container.touchY = event.getY();
         container.touched = true;
      }

      return false;
   }
}
