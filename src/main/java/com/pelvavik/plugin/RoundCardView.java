package com.pelvavik.plugin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.FrameLayout;

/**
 * A frame with a rounded, elevated card background. The delegate for the platform level draws
 * the background and sets the padding that keeps the content off the shadow.
 */
public class RoundCardView extends FrameLayout {
    public static final CardViewDelegate DELEGATE;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DELEGATE = new RoundRectCardDelegate();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DELEGATE = new RoundRectStyle();
        } else {
            DELEGATE = new CardViewDelegateImpl();
        }
        DELEGATE.initStatic();
    }

    /** The smallest sizes set so far; the delegate only ever raises them. */
    public int minWidth;
    public int minHeight;
    public final CardViewHolder holder = new CardViewHolder();

    public RoundCardView(Context context) {
        super(context);
        DELEGATE.initialize(holder, context, ColorStateList.valueOf(Color.WHITE), 0f, 0f, 0f);
    }

    public static void setMinWidthInternal(RoundCardView cardView, int width) {
        cardView.minWidth = width;
        cardView.setMinimumWidth(width);
    }

    public static void setMinHeightInternal(RoundCardView cardView, int height) {
        cardView.minHeight = height;
        cardView.setMinimumHeight(height);
    }

    /** The card keeps no room for a shadow drawn outside its own background. */
    public boolean getUseCompatPadding() {
        return false;
    }

    public void setRadius(float radius) {
        DELEGATE.setCornerRadius(holder, radius);
    }

    public void setCardElevation(float elevation) {
        DELEGATE.setElevation(holder, elevation);
    }

    public void setCardBackgroundColor(int color) {
        DELEGATE.setBackgroundColor(holder, ColorStateList.valueOf(color));
    }

    /**
     * The card as its delegate sees it: the background the delegate made, and the card's padding.
     */
    public class CardViewHolder implements CardHolder {
        public Drawable cardBackground;
        public final RoundCardView cardView = RoundCardView.this;

        public RoundCardView getCardView() {
            return cardView;
        }

        /** Content is kept clear of the rounded corners. */
        public boolean getPreventCornerOverlap() {
            return true;
        }

        public void setPadding(int left, int top, int right, int bottom) {
            cardView.setPadding(left, top, right, bottom);
        }
    }
}
