/*
 * Wraps an ad view in a rounded, elevated, nearly opaque white card and builds an animation that
 * slides and fades the card in, holds it, then slides and fades it out. The constructor measures
 * the screen, gives the card full width with side margins proportional to screen width, and keeps
 * the card only through a weak reference. createAnimator reuses the screen height captured at
 * construction and displayDuration, which defaults to 8000 and is replaced by a positive
 * adSlot.startTime.
 */
package com.pelvavik.plugin;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class CardAdHolder implements NoticeCard {
    public final String slideProperty = StringConstants.SLIDE_PROPERTY;
    public final String alphaProperty = StringConstants.FADE_PROPERTY;
    /**
     * Weak, so this holder does not keep the card alive; something else must hold the card, for
     * example a parent layout, or getView returns null.
     */
    public WeakReference<View> cardRef;
    public Context context;
    public int screenWidth;
    public int screenHeight;
    public long startTime = System.currentTimeMillis();
    /**
     * Length of the hold phase in createAnimator, in milliseconds as Animator durations are.
     */
    public long displayDuration = 8000;

    public CardAdHolder(Context context, AdConfig adSlot, View adView) {
        this.context = context;
        // A null slot or a zero or negative startTime keeps the default of 8000.
        if (adSlot != null && adSlot.startTime > 0) {
            displayDuration = adSlot.startTime;
        }
        screenWidth = DeviceUtils.getScreenWidth(this.context);
        screenHeight = DeviceUtils.getScreenHeight(this.context);
        // Each side margin is about 2.1% of screen width, e.g. 1080 px gives (int) 22.74 = 22 px.
        int margin = (int) (screenWidth * 0.021055013f);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height taken from the
        // content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        RoundCardView roundCardView = new RoundCardView(this.context);
        roundCardView.setLayoutParams(layoutParams);
        roundCardView.setCardElevation(30.0f);
        roundCardView.setRadius(AdLabelBuilder.dpToPx(adView.getContext(), 10));
        // Alpha 245 of 255 leaves the white background very slightly translucent.
        roundCardView.setCardBackgroundColor(Color.argb(245, 255, 255, 255));
        adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        roundCardView.addView(adView);
        cardRef = new WeakReference<>(roundCardView);
    }

    public View getView() {
        return cardRef != null ? cardRef.get() : null;
    }

    public Animator createAnimator(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // The offset is about 5.5% of screen height, e.g. 1920 px gives (int) 105.87 = 105, and
        // halfOffset is then (int) 52.5 = 52.
        int offset = (int) (((float) screenHeight) * 0.0551388f);
        AnimatorSet animatorSet = new AnimatorSet();
        float halfOffset = (float) ((int) (((double) offset) * 0.5d));
        // Entering moves the view from halfOffset to offset while alpha goes 0 to 1; the exit
        // animator reverses both.
        PropertyValuesHolder slideIn = PropertyValuesHolder.ofFloat(slideProperty, new float[]{halfOffset, (float) offset});
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat(alphaProperty, new float[]{0.0f, 1.0f});
        ObjectAnimator enterAnimator = ObjectAnimator.ofPropertyValuesHolder(view, slideIn, fadeIn);
        enterAnimator.setDuration(500);
        // Animating alpha from 1 to 1 keeps the card fully visible for displayDuration between the
        // two 500 ms phases, so the whole set runs displayDuration + 1000 ms, 9000 ms by default.
        ObjectAnimator holdAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(alphaProperty, new float[]{1.0f, 1.0f}));
        holdAnimator.setDuration(displayDuration);
        ObjectAnimator exitAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(slideProperty, new float[]{(float) offset, halfOffset}), PropertyValuesHolder.ofFloat(alphaProperty, new float[]{1.0f, 0.0f}));
        exitAnimator.setDuration(500);
        // The three run one after another; the returned set is not started here, so the caller
        // must start it.
        animatorSet.playSequentially(new Animator[]{enterAnimator, holdAnimator, exitAnimator});
        return animatorSet;
    }
}
