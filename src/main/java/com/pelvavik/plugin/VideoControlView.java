package com.pelvavik.plugin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The own reward video's controls over the video: the close cross at the top right and the sound
 * switch at the top left. Both stay hidden until the video starts.
 */
public class VideoControlView extends FrameLayout {
    public CrossCloseView closeView;
    public TextView soundView;

    public VideoControlView(Context context) {
        super(context);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        closeView = new CrossCloseView(context);
        closeView.setCloseSize(size);
        closeView.setStrokeColor(Color.WHITE);
        closeView.setVisibility(GONE);
        addView(closeView, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        soundView = new TextView(context);
        soundView.setTextColor(Color.WHITE);
        soundView.setGravity(Gravity.CENTER);
        soundView.setVisibility(GONE);
        addView(soundView, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.START));
    }
}
