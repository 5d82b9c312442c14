/*
 * Draws only an X in crossColor, sized from the closeSize field instead of the view's measured
 * size; setStrokeColor and setCloseSize set those fields, which are read at the next draw.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CrossCloseView extends View {

    public int crossColor = Color.BLACK;
    public int closeSize = 60;
    public Paint paint = new Paint();

    public CrossCloseView(Context context) {
        super(context, null, 0);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        paint.setColor(crossColor);
        // The default closeSize of 60 gives a stroke of 60 >> 5 = 1 px.
        paint.setStrokeWidth(closeSize >> 5);

        float posCross = (float) (closeSize >> 1);

        // Rotating by 45 degrees turns the two lines below into an X
        canvas.rotate(45, posCross, posCross);

        // Arms span the middle half of closeSize: with 60 they run from 15 to 45 through the
        // centre at 30.
        canvas.drawLine(closeSize>>1>>1, posCross, closeSize-(closeSize>>1>>1), posCross, paint);
        canvas.drawLine(posCross, closeSize>>1>>1, posCross, closeSize-(closeSize>>1>>1), paint);
        canvas.restore();
    }


    public void setFillColor(int color) {

    }

    public void setStrokeColor(int color) {
        crossColor = color;
    }

    public void setCloseSize(int size) {
        closeSize = size;
    }
}
