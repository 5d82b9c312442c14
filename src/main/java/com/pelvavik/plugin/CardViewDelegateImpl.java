/*
 * Draws a RoundCardView's rounded, shadowed background through a RoundRectDrawable stored in the
 * holder's cardBackground field. initialize must run first: it creates the drawable, attaches it
 * to the view and sets padding, and every other method reaches the drawable through getDrawable's
 * cast. initStatic installs one static corner painter for RoundRectDrawable that draws into this
 * instance's rect. Changes to radius, max elevation or corner overlap recompute the minimum size
 * and padding through updatePadding; setElevation and setBackgroundColor leave them as they are.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;

/**
 * @Description CardView代理实现
 */
public class CardViewDelegateImpl implements CardViewDelegate {

    /**
     * Scratch oval reused by every painter call for the corner arcs, so no RectF is allocated per
     * draw.
     */
    public final RectF rect;

    public CardViewDelegateImpl() {
        rect = new RectF();
    }

    @Override
    public void initStatic() {
        RoundRectDrawable.roundRectPainter = new RoundRectDrawable.RoundRectPainter() {
            @Override
            public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
                // Gap between the centres of opposite corner arcs. Example: bounds 100x60 with
                // radius 10 gives innerBoundsW 79 and innerBoundsH 39.
                final float twice = cornerRadius * 2;
                final float innerBoundsW = bounds.width() - twice - 1;
                final float innerBoundsH = bounds.height() - twice - 1;
                // Below a radius of 1 no arcs or strips are drawn, and the middle band at the end
                // fills almost the whole bounds.
                if (cornerRadius >= 1f) {
                    // The extra half pixel makes each arc oval 2r+1 wide, matching the one pixel
                    // taken off the inner sizes.
                    final float roundedCorners = cornerRadius + 0.5f;
                    rect.set(-roundedCorners, -roundedCorners, roundedCorners, roundedCorners);
                    final int count = canvas.save();
                    // The origin moves to the top-left arc centre, and each arc draws the same 180
                    // to 270 degree quadrant. Moving innerBoundsW or innerBoundsH along the
                    // current x axis and then rotating 90 degrees takes it clockwise to the
                    // top-right, bottom-right and bottom-left corners. Example: left + r + 0.5 +
                    // (width - 2r - 1) lands on right - r - 0.5.
                    canvas.translate(bounds.left + roundedCorners, bounds.top + roundedCorners);
                    canvas.drawArc(rect, 180f, 90f, true, paint);
                    canvas.translate(innerBoundsW, 0f);
                    canvas.rotate(90f);
                    canvas.drawArc(rect, 180f, 90f, true, paint);
                    canvas.translate(innerBoundsH, 0f);
                    canvas.rotate(90f);
                    canvas.drawArc(rect, 180f, 90f, true, paint);
                    canvas.translate(innerBoundsW, 0f);
                    canvas.rotate(90f);
                    canvas.drawArc(rect, 180f, 90f, true, paint);
                    // The canvas transform is restored before the straight strips, which are drawn
                    // in unrotated coordinates.
                    canvas.restoreToCount(count);

                    // draw top and bottom pieces
                    canvas.drawRect(bounds.left + roundedCorners - 1f, bounds.top, bounds.right - roundedCorners + 1f, bounds.top + roundedCorners, paint);
                    // Both strips reach one pixel into the corner arcs on each side.
                    canvas.drawRect(bounds.left + roundedCorners - 1f, bounds.bottom - roundedCorners, bounds.right - roundedCorners + 1f, bounds.bottom, paint);
                }
                // The middle band spans the full width from top + r to bottom - r, closing the gap
                // between the two strips.
                canvas.drawRect(bounds.left, bounds.top + cornerRadius, bounds.right, bounds.bottom - cornerRadius, paint);
            }
        };
    }

    @Override
    public void initialize(CardHolder cardHolder, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        context.getResources();
        // The drawable's flag and the holder field are set before updatePadding, which reads both
        // through getDrawable.
        RoundRectDrawable background = new RoundRectDrawable(context, backgroundColor, radius, elevation, maxElevation);
        final RoundCardView.CardViewHolder holder = (RoundCardView.CardViewHolder) cardHolder;
        background.addPaddingForCorners = holder.getPreventCornerOverlap();
        background.invalidateSelf();
        // Must be stored before updatePadding, which finds the drawable only through
        // cardBackground.
        holder.cardBackground = background;
        holder.getCardView().setBackgroundDrawable(background);
        updatePadding(holder);
    }

    public void updatePadding(CardHolder cardHolder) {
        // The drawable's getPadding fills in the shadow inset for each side.
        Rect shadowPadding = new Rect();
        getDrawable(cardHolder).getPadding(shadowPadding);
        // The minimum width and height are rounded up. The view's minimums are only ever raised
        // here, never lowered.
        final int minWidth = (int) Math.ceil(getMinWidth(cardHolder));
        final int minHeight = (int) Math.ceil(getMinHeight(cardHolder));
        final RoundCardView.CardViewHolder holder = (RoundCardView.CardViewHolder) cardHolder;
        RoundCardView cardView = holder.getCardView();
        if (minWidth > cardView.minWidth) {
            RoundCardView.setMinWidthInternal(cardView, minWidth);
        }
        cardView = holder.getCardView();
        if (minHeight > cardView.minHeight) {
            RoundCardView.setMinHeightInternal(cardView, minHeight);
        }
        // Set padding so children do not overlap with the shadow area
        holder.setPadding(shadowPadding.left, shadowPadding.top, shadowPadding.right, shadowPadding.bottom);
    }

    @Override
    public float getMinWidth(CardHolder cardHolder) {
        RoundRectDrawable drawable = getDrawable(cardHolder);
        float maxShadowSize = drawable.maxShadowSize;
        // Example: maxShadowSize 4, cornerRadius 8, insetShadow 1 gives content max(4, 8+1+2)*2 =
        // 22 and a result of (1+4)*2 + 22 = 32.
        float content = Math.max(maxShadowSize, drawable.cornerRadius + drawable.insetShadow + maxShadowSize / 2) * 2;
        return (drawable.insetShadow + drawable.maxShadowSize) * 2 + content;
    }

    @Override
    public float getMinHeight(CardHolder cardHolder) {
        RoundRectDrawable drawable = getDrawable(cardHolder);
        float maxShadowSize = drawable.maxShadowSize;
        // The vertical shadow counts 1.5 times the max shadow size. With the same values: content
        // max(4, 8+1+3)*2 = 24, verticalShadow 6, result (1+6)*2 + 24 = 38.
        float content = Math.max(maxShadowSize, drawable.cornerRadius + drawable.insetShadow + maxShadowSize * 1.5f / 2) * 2;
        float verticalShadow = drawable.maxShadowSize * 1.5f;
        return (drawable.insetShadow + verticalShadow) * 2 + content;
    }

    @Override
    public void setBackgroundColor(CardHolder cardHolder, @Nullable ColorStateList color) {
        RoundRectDrawable drawable = getDrawable(cardHolder);
        drawable.setColor(color);
        drawable.invalidateSelf();
    }

    @Override
    public ColorStateList getBackgroundColor(CardHolder cardHolder) {
        return getDrawable(cardHolder).backgroundColor;
    }

    @Override
    public void setCornerRadius(CardHolder cardHolder, float radius) {
        RoundRectDrawable drawable = getDrawable(cardHolder);
        drawable.setCornerRadius(radius);
        updatePadding(cardHolder);
    }

    @Override
    public float getCornerRadius(CardHolder cardHolder) {
        return getDrawable(cardHolder).cornerRadius;
    }

    @Override
    public void setElevation(CardHolder cardHolder, float elevation) {
        RoundRectDrawable drawable = getDrawable(cardHolder);
        // Keeps the current max shadow and does not call updatePadding, so the minimum size and
        // padding do not change.
        drawable.setShadowSize(elevation, drawable.maxShadowSize);
    }

    @Override
    public float getElevation(CardHolder cardHolder) {
        return getDrawable(cardHolder).shadowSize;
    }

    @Override
    public void setMaxElevation(CardHolder cardHolder, float maxElevation) {
        RoundRectDrawable drawable = getDrawable(cardHolder);
        // Keeps the current shadow size. Padding is recomputed because the minimum sizes and
        // insets depend on maxShadowSize.
        drawable.setShadowSize(drawable.shadowSize, maxElevation);
        updatePadding(cardHolder);
    }

    @Override
    public float getMaxElevation(CardHolder cardHolder) {
        return getDrawable(cardHolder).maxShadowSize;
    }

    @Override
    public void onPreventCornerOverlapChanged(CardHolder cardHolder) {
        RoundRectDrawable drawable = getDrawable(cardHolder);
        final RoundCardView.CardViewHolder holder = (RoundCardView.CardViewHolder) cardHolder;
        drawable.addPaddingForCorners = holder.getPreventCornerOverlap();
        drawable.invalidateSelf();
        updatePadding(holder);
    }

    @Override
    public void onCompatPaddingChanged(CardHolder cardHolder) {
    }

    /**
     * Requires the holder to be a RoundCardView.CardViewHolder whose cardBackground holds a
     * RoundRectDrawable.
     */
    public final RoundRectDrawable getDrawable(CardHolder cardHolder) {
        return (RoundRectDrawable) ((RoundCardView.CardViewHolder) cardHolder).cardBackground;
    }

}
