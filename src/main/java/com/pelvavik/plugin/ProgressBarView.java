/*
 * Draws a thin bar along the top of the view, filled to progress out of 100 of the screen width.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/*绘制进度条*/
public class ProgressBarView extends View {

    public Paint paint = new Paint();
    public int progress = 0;     // 默认总进度是100
    public int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    /**
     * 进度条高度，2dp 换算成像素
     */
    public int strokeHeight = (int) (2 * getContext().getResources().getDisplayMetrics().density);

    public ProgressBarView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#0080FF"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer math: on a 1080-pixel-wide screen at progress 37 the bar is 1080 * 37 / 100 =
        // 399 pixels wide.
        canvas.drawRect(0, 0, screenWidth * progress / 100, strokeHeight, paint);
    }


}
