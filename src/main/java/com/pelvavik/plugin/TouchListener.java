package com.pelvavik.plugin;

import android.view.MotionEvent;
import android.view.View;

public class TouchListener implements TouchInterceptor {
   public final AdContainerView touchState;

   public TouchListener(AdContainerView touchState) {
      this.touchState = touchState;
   }

   @Override
   public boolean onTouch(MotionEvent event, View view) {
      if(event != null) {
         AdContainerView state = this.touchState;
         float x = event.getX();
         state.touchX = x;
         AdContainerView target = this.touchState;
         float y = event.getY();
         target.touchY = y;
         target.touched = true;
      }

      return false;
   }
}
