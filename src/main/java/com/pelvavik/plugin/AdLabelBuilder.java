/*
 * Builds a small, fully rounded label on API 17 and later. The label is a fixed-size
 * RelativeLayout root holding a centered TextView and a full-size child layout, and the root is
 * positioned according to config.retryCount. All three views are returned so the caller can add
 * the root to a parent and reach the inner views. Below API 17, or if anything throws, the result
 * is null.
 */
package com.pelvavik.plugin;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 广告标签构造器，负责创建广告标签视图
 */
public class AdLabelBuilder {
    
    /**
     * Both colors are resolved once in the static block: text is opaque white, and the background
     * is black with alpha 0x69.
     */
    public static final int textColor;
    public static final int backgroundColor;

    static {
        Color.parseColor("#69ff0000");
        textColor = Color.parseColor("#ffffff");
        Color.parseColor("#ffffff");
        backgroundColor = Color.parseColor("#69000000");
    }

    /**
     * 创建广告标签视图
     * @param context 上下文
     * @param config 广告配置
     * @return 包含标签视图的数组，[0]为根视图，[1]为背景视图，[2]为文本视图，若创建失败则返回null
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static View[] createAdLabel(Context context, AdConfig config) {
        try {
            // Guards View.generateViewId, which needs API 17.
            if (Build.VERSION.SDK_INT >= 17) {
                   // 创建根布局
                RelativeLayout rootLayout = new RelativeLayout(context);
                int finalTextColor;
                int finalBackgroundColor;

                // A missing config or a count of zero or below maps to position 0.
                int position = (config != null && config.retryCount>0) ? config.retryCount : 0;
                finalTextColor = textColor;
                finalBackgroundColor = backgroundColor;

                // 计算标签尺寸
                int finalWidth = dpToPx(context, 70);
                int finalHeight = dpToPx(context, 30);

                // 根据配置位置确定对齐方式
                int alignType = position != 1 ? (position != 2 ? 3 : 4) : 5;

                // 设置根布局参数
                RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, 
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // These alignment rules take effect only if the root is added to a RelativeLayout
                // parent.
                switch (alignType) {
                    case 1:
                        break;
                    case 2:
                        rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    case 4:
                        rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    case 5:
                        rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        rootParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    case 6:
                        rootParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    default:
                        rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                }
                // Sets a 70 by 30 dp size; at density 2.0 that is 140 by 60 px.
                rootParams.width = finalWidth;
                rootParams.height = finalHeight;

                // 添加根布局边距
                int margin = dpToPx(context, 15);
                rootParams.topMargin = margin;
                rootParams.leftMargin = margin;
                rootParams.rightMargin = margin;
                rootParams.bottomMargin = margin;

                rootLayout.setLayoutParams(rootParams);

                // 创建背景区域
                RelativeLayout contentLayout = new RelativeLayout(context);

                // 创建文本视图
                TextView textView = new TextView(context);
                textView.setText(ThreadUtils.getLabelText(5));
                textView.setTextColor(finalTextColor);
                textView.setIncludeFontPadding(false);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // A generated id lets sibling views in a RelativeLayout position relative to the
                // text.
                textView.setId(View.generateViewId());

                // 添加文本到根布局
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, 
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootLayout.addView(textView, textParams);

                // 添加背景区域到根布局
                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // 尺寸比例
                double ratio = 1.0;

                // 按比例计算的宽度
                int firstLineLength = (int) (finalWidth * ratio);

                // 最小长度
                int minLength = dpToPx(context, 5);

                // 计算最终宽度（确保不小于最小值）
                finalWidth = Math.max(firstLineLength, minLength);
                int contentHeight = finalHeight;

                contentHeight = Math.max(contentHeight, minLength);

                // 设置内容区域尺寸
                contentParams.width = finalWidth;
                contentParams.height = contentHeight;
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The content layout is added after the text, so it is drawn above it.
                rootLayout.addView(contentLayout, contentParams);

                // 设置圆角背景
                Drawable background = null;
                // A radius of half the height rounds both ends fully: 60 px high gives a 30 px
                // radius.
                int circleRadius = finalHeight / 2;

                try {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    drawable.setCornerRadius(circleRadius);
                    drawable.setColor(finalBackgroundColor);
                    background = drawable;
                } catch (Exception e) {
                }

                // If building the drawable threw, background is null and the root gets no
                // background.
                rootLayout.setBackground(background);

                return new View[]{rootLayout, contentLayout, textView};
            }

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 将dp转换为px
     */
    public static int dpToPx(Context context, int dp) {
        // Truncates rather than rounds: 15 dp at density 1.5 is 22.5, which becomes 22.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
