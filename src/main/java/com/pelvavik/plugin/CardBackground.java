package com.pelvavik.plugin;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card's rounded background where the platform draws the shadow from the view's elevation.
 * Its outline is the same rounded rect, so the card clips its content to it.
 */
public class CardBackground extends Drawable {
    public float radius;
    public final Paint paint;
    public final RectF boundsF;
    public final Rect boundsI;
    /** The shadow size that the bounds are inset by when compatPadding is set. */
    public float shadowSize;
    public boolean compatPadding = false;
    public boolean addPadding = true;
    public ColorStateList color;

    public CardBackground(ColorStateList backgroundColor, float radius) {
        this.radius = radius;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        setColor(backgroundColor);
        this.boundsF = new RectF();
        this.boundsI = new Rect();
    }

    public void setColor(ColorStateList backgroundColor) {
        color = backgroundColor == null ? ColorStateList.valueOf(Color.TRANSPARENT) : backgroundColor;
        paint.setColor(color.getColorForState(getState(), color.getDefaultColor()));
    }

    /**
     * Recomputes the drawn rect from the given bounds, or from the current ones when null.
     */
    public void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        boundsI.set(bounds);
        if (compatPadding) {
            float vInset = ShadowPaddingCalculator.calculateVertical(shadowSize, radius, addPadding);
            float hInset = ShadowPaddingCalculator.calculateHorizontal(shadowSize, radius, addPadding);
            boundsI.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
            boundsF.set(boundsI);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(boundsF, radius, radius, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(boundsI, radius);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
