/*
 * Draws cards by setting a CardBackground as the view's background; outline clipping and native
 * elevation are added from Lollipop on. initialize stores the background in the CardViewHolder,
 * and every other method reads it back through getBackground, so initialize must run first.
 * setMaxElevation syncs the drawable's shadow size and padding flags and recomputes the holder's
 * padding. Both padding-flag callbacks rerun it with the stored shadow size.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.Nullable;

import com.pelvavik.plugin.RoundCardView.CardViewHolder;

/**
 * 圆角卡片代理实现
 */

public class RoundRectCardDelegate implements CardViewDelegate {
    /**
     * 代理初始化
     *
     * @param host      视图代理元素
     * @param context   上下文
     * @param bgColor   背景颜色
     * @param radius    圆角大小
     * @param elevation Z轴高度
     * @param shadow    阴影大小
     */
    @Override
    public void initialize(CardHolder host, Context context, ColorStateList bgColor, float radius, float elevation, float shadow) {
        // 初始化圆角Drawable
        CardBackground background = new CardBackground(bgColor, radius);
        // The host must be a CardViewHolder; any other CardHolder throws ClassCastException here
        // and in every getter.
        CardViewHolder viewHolder = (CardViewHolder) host;
        viewHolder.cardBackground = background;
        // 设置圆角背景到视图
        viewHolder.cardView.setBackgroundDrawable(background);
        RoundCardView cardView = viewHolder.cardView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 剪切视图到当前圆角
            cardView.setClipToOutline(true);
            // 设置Z轴高度
            cardView.setElevation(elevation);
        }

        // The shadow argument, not elevation, becomes the drawable's shadow size, and it also sets
        // the first padding.
        setMaxElevation(host, shadow);
    }

    @Override
    public void setMaxElevation(CardHolder host, float elevation) {
        CardBackground background = getBackground(host);
        CardViewHolder viewHolder = (CardViewHolder) host;
        boolean compatPadding = viewHolder.cardView.getUseCompatPadding();
        boolean preventCornerOverlap = viewHolder.getPreventCornerOverlap();
        // 阴影尺寸或内边距相关参数有变化时才更新
        if (elevation != background.shadowSize || background.compatPadding != compatPadding
                || background.addPadding != preventCornerOverlap) {
            background.shadowSize = elevation;
            background.compatPadding = compatPadding;
            background.addPadding = preventCornerOverlap;
            // 刷新内部边框尺寸
            background.updateBounds(null);
            // 重新渲染
            background.invalidateSelf();
        }
        // 不使用兼容内边距时，内边距清零
        if (!viewHolder.cardView.getUseCompatPadding()) {
            viewHolder.setPadding(0, 0, 0, 0);
            return;
        }
        // These values are read back from the drawable, which already holds the elevation passed
        // in.
        float elevationSize = getBackground(viewHolder).shadowSize;
        float radius = getBackground(viewHolder).radius;
        // ceil rounds fractional padding up, so a computed 3.2 becomes 4. Each value is applied to
        // both opposite sides: left equals right and top equals bottom.
        int hPadding = (int) Math.ceil(ShadowPaddingCalculator.calculateHorizontal(elevationSize, radius,
                viewHolder.getPreventCornerOverlap()));
        int vPadding = (int) Math.ceil(ShadowPaddingCalculator.calculateVertical(elevationSize, radius,
                viewHolder.getPreventCornerOverlap()));
        // 根据阴影和圆角设置内边距
        viewHolder.setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void setCornerRadius(CardHolder host, float radius) {
        CardBackground background = getBackground(host);
        // 圆角大小有变化时才更新
        if (radius != background.radius) {
            background.radius = radius;
            // 刷新内部边框尺寸
            background.updateBounds(null);
            // 重新渲染
            background.invalidateSelf();
        }
    }

    @Override
    public void setBackgroundColor(CardHolder host, @Nullable
            ColorStateList color) {
        // Unlike the other setters, this always invalidates, even when the color has not changed.
        CardBackground background = getBackground(host);
        // 设置颜色
        background.setColor(color);
        // 重新渲染圆角背景
        background.invalidateSelf();
    }

    @Override
    public void onCompatPaddingChanged(CardHolder host) {
        // Re-runs setMaxElevation with the stored size. The drawable updates only if a padding flag
        // changed, while padding is always recomputed.
        setMaxElevation(host, getBackground(host).shadowSize);
    }

    @Override
    public void onPreventCornerOverlapChanged(CardHolder host) {
        // Does the same as onCompatPaddingChanged, but for the corner-overlap flag.
        setMaxElevation(host, getBackground(host).shadowSize);
    }

    @Override
    public ColorStateList getBackgroundColor(CardHolder host) {
        return getBackground(host).color;
    }

    @Override
    public float getCornerRadius(CardHolder host) {
        return getBackground(host).radius;
    }

    /**
     * Calls View.setElevation and View.getElevation directly, so these two methods require API 21
     * or later.
     */
    @Override
    public void setElevation(CardHolder host, float elevation) {
        // 视图是CardView本身
        ((CardViewHolder) host).cardView.setElevation(elevation);
    }

    @Override
    public float getElevation(CardHolder host) {
        // 视图是CardView本身
        return ((CardViewHolder) host).cardView.getElevation();
    }


    /**
     * Empty: this delegate keeps no static state to prepare.
     */
    @Override
    public void initStatic() {
    }

    @Override
    public float getMaxElevation(CardHolder host) {
        return getBackground(host).shadowSize;
    }

    /**
     * Both minimums are twice the radius; for example, radius 8 gives 16, room for two opposite
     * corners.
     */
    @Override
    public float getMinWidth(CardHolder host) {
        return getBackground(host).radius * 2.0F;
    }

    @Override
    public float getMinHeight(CardHolder host) {
        return getBackground(host).radius * 2.0F;
    }


    /**
     * 获取当前圆角Drawable
     */
    public final CardBackground getBackground(CardHolder host) {
        return (CardBackground) ((CardViewHolder) host).cardBackground;
    }


}
