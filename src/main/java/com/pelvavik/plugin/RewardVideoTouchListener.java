/*
 * Records where and when a touch on the reward video starts and ends in the controller's
 * clickInfo. Each coordinate pair is written to both of its field sets.
 */
package com.pelvavik.plugin;

import android.view.MotionEvent;
import android.view.View;

public class RewardVideoTouchListener implements TouchInterceptor {
    public final RewardVideoController controller;

    public RewardVideoTouchListener(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(MotionEvent event, View view) {
        try {

            // Uses getAction rather than getActionMasked, so only plain down and up events match,
            // and all other actions fall through unrecorded.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    int x = (int) event.getX(); // x坐标
                    int y = (int) event.getY(); // y坐标
                    // When clickInfo is null, the touch is not recorded.
                    if (controller.clickInfo != null) {
                        controller.clickInfo.touchDownX = x;
                        controller.clickInfo.touchDownY = y;
                        controller.clickInfo.downX = x;
                        controller.clickInfo.downY = y;
                        controller.clickInfo.downTime = System.currentTimeMillis();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();
                    if (controller.clickInfo != null) {
                        controller.clickInfo.touchUpX = upX;
                        controller.clickInfo.touchUpY = upY;
                        controller.clickInfo.upX = upX;
                        controller.clickInfo.upY = upY;
                        controller.clickInfo.upTime = System.currentTimeMillis();
                    }

                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        // Returns false for every event, also after an exception.
        return false;

    }

}
