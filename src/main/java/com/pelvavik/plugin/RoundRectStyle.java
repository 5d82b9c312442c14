package com.pelvavik.plugin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectStyle extends CardViewDelegateImpl {
    @Override
    public void installPainter() {
        // Replaces the shared static painter, so every RoundRectDrawable draws with
        // canvas.drawRoundRect once this has run.
        RoundRectDrawable.painter = new RoundRectDrawable.RoundRectPainter() {
            @Override
            public void draw(Canvas canvas, RectF rect, float cornerRadius, Paint paint) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        };
    }
}
