/*
 * Draws a rounded card with its own shadow. draw insets the card from its bounds by maxShadowSize
 * on the sides and by 1.5 times that on the top and bottom. It paints the shadow copy first and
 * the card over it. getPadding takes the maximum shadow plus the 1 dp inset, so the content
 * padding stays fixed when the current shadow shrinks. All shapes go through the static painter,
 * which must be set before the first draw.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A card's rounded background that draws its own shadow, for platforms without view elevation.
 * The card sits inside the bounds, inset by the shadow room; the shadow is the card's shape in a
 * translucent dark tone, half the shadow size lower.
 */
public class RoundRectDrawable extends Drawable {
    /** Draws the rounded rects; the card's delegate installs it once. */
    public static RoundRectPainter roundRectPainter;

    public interface RoundRectPainter {
        void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint);
    }

    public final Paint paint;
    public final Paint shadowPaint;
    public final RectF cardBounds = new RectF();
    public final RectF shadowBounds = new RectF();
    /** Extra room around the shadow: 1 dp. */
    public final float insetShadow;
    public float cornerRadius;
    public float shadowSize;
    public float maxShadowSize;
    public boolean addPaddingForCorners = true;
    public ColorStateList backgroundColor;

    public RoundRectDrawable(Context context, ColorStateList backgroundColor, float radius, float shadowSize,
                             float maxShadowSize) {
        // Display density is the number of pixels per dp, for example 3 px on a density-3 screen.
        this.insetShadow = context.getResources().getDisplayMetrics().density;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // An alpha of 55 out of 255 gives about 22 percent black.
        this.shadowPaint.setColor(Color.argb(55, 0, 0, 0));
        setColor(backgroundColor);
        this.cornerRadius = radius;
        setShadowSize(shadowSize, maxShadowSize);
    }

    public void setColor(ColorStateList color) {
        backgroundColor = color == null ? ColorStateList.valueOf(Color.TRANSPARENT) : color;
        // A null color becomes transparent. The paint takes the color for the drawable's current
        // state, or the default color if that state has none.
        paint.setColor(backgroundColor.getColorForState(getState(), backgroundColor.getDefaultColor()));
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    /**
     * The shadow never exceeds the maximum, which sets the room kept around the card.
     */
    public void setShadowSize(float shadow, float maxShadow) {
        maxShadowSize = maxShadow;
        // The shadow is clamped to the maximum; for example, a shadow of 10 with a maximum of 6
        // becomes 6.
        shadowSize = Math.min(shadow, maxShadow);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Rounding up keeps the padding from falling short. For example, with a maximum shadow of
        // 4, a 2 px inset and radius 8 with corner padding on, the vertical padding is
        // 6*1.5+0.29*8, about 11.3, which rounds to 12. The horizontal padding is about 8.3, which
        // rounds to 9.
        int vOffset = (int) Math.ceil(ShadowPaddingCalculator.calculateVertical(maxShadowSize + insetShadow,
                cornerRadius, addPaddingForCorners));
        int hOffset = (int) Math.ceil(ShadowPaddingCalculator.calculateHorizontal(maxShadowSize + insetShadow,
                cornerRadius, addPaddingForCorners));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Unlike getPadding, this uses maxShadowSize without the 1 dp inset, so the card reaches
        // slightly beyond the content padding.
        float verticalOffset = maxShadowSize * ShadowPaddingCalculator.SHADOW_MULTIPLIER;
        cardBounds.set(bounds.left + maxShadowSize, bounds.top + verticalOffset, bounds.right - maxShadowSize,
                bounds.bottom - verticalOffset);
        // A shadow size of 0 skips the shadow pass, leaving only the card.
        if (shadowSize > 0) {
            shadowBounds.set(cardBounds);
            shadowBounds.offset(0, shadowSize / 2);
            roundRectPainter.drawRoundRect(canvas, shadowBounds, cornerRadius, shadowPaint);
        }
        roundRectPainter.drawRoundRect(canvas, cardBounds, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // Alpha fades the card and its shadow together.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter applies only to the card paint, so the shadow keeps its dark tone.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Rounded corners and the shadow always leave see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
