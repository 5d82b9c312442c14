/*
 * Installs a static painter on RoundRectDrawable that draws rounded rectangles with
 * Canvas.drawRoundRect, using one radius for both axes; each initStatic call replaces the painter
 * previously set.
 */
package com.pelvavik.plugin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectStyle extends CardViewDelegateImpl {
    @Override
    public void initStatic() {
        RoundRectDrawable.roundRectPainter = new RoundRectDrawable.RoundRectPainter() {
            @Override
            public void drawRoundRect(Canvas canvas, RectF rect, float cornerRadius, Paint paint) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        };
    }
}
