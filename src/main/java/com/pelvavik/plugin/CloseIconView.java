/*
 * Draws a round close button: a circle in circleColor with radius half the view's width, then a
 * cross in crossColor turned into an X, all sized from getWidth() at each draw.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CloseIconView extends View {

    public int crossColor = Color.BLACK;
    public int circleColor = 0x88666666;
    public Paint paint = new Paint();

    public CloseIconView(Context context) {
        super(context, null, 0);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();

        paint.setColor(circleColor);
        paint.setStrokeWidth(getWidth() / 2);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);

        paint.setColor(crossColor);
        paint.setStrokeWidth(getWidth() >> 4);

        int halfWidth = getWidth() >> 1;
        float posCross = halfWidth;

        // Rotating by 45 degrees turns the two lines below into an X
        canvas.rotate(45, posCross, posCross);

        // Each arm covers the middle half of the width: for a 64 px view the stroke is 4 px and
        // the arm runs from 16 to 48 through 32, with half the width used as the centre on both
        // axes.
        canvas.drawLine(halfWidth>>1, posCross, getWidth()-(halfWidth>>1), posCross, paint);
        canvas.drawLine(posCross, halfWidth>>1, posCross, getWidth()-(halfWidth>>1), paint);
        canvas.restore();
    }


}
