// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): the dislike choice of an express ad (its callback).
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);
    }
}
