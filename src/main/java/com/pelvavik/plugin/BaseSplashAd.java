/*
 * Adds a skip control on top of a timed splash ad and routes its clicks to the ad's skip callback.
 * setupSkipView either adopts an existing bottom view or builds label views, stores them in weak
 * references and attaches the container to the ad's layout. The getters read those references back
 * and return null once a view is gone. clearAnimations and cancelSkipAnimation undo animations on
 * those views, with failures swallowed.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public abstract class BaseSplashAd extends AbstractTimedAd implements View.OnClickListener {
    public WeakReference<TextView> skipTextRef;
    /**
     * Set once clearAnimations has done its work, so later calls do nothing.
     */
    public boolean animationCleared = false;
    public WeakReference<View> bottomViewRef;
    public WeakReference<View> skipViewRef;

    public BaseSplashAd(Activity activity, AdConfig config, SplashAdSlot adSlot, SplashListener listener) {
        super(activity, config, adSlot, listener);
    }

    public void cancelSkipAnimation() {
        try {
            if (getSkipView() != null) {
                ViewUtils.cancelAnimation(getSkipView());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        if (adObject != null) {
            adObject.onAdSkip();
        }
    }

    public void clearAnimations() {
        try {
            // Runs only while the ad is attached and only the first time; each view is cleared in
            // its own try, so a failure on the container still lets the skip view be cleared.
            if (!animationCleared && attached) {
                try {
                    View container = getSkipContainer();
                    if (container != null) {
                        container.clearAnimation();
                    }
                } catch (Exception e) {
                }
                try {
                    View skipView = getSkipView();
                    if (skipView != null) {
                        skipView.clearAnimation();
                    }
                } catch (Exception e) {
                }
                animationCleared = true;
            }
        } catch (Exception e) {
        }
    }

    public boolean isScaleAnimationEnabled() {
        return false;
    }

    public boolean isClickEnabled() {
        return true;
    }

    public void setupSkipView() {
        try {
            // When the response has operations and a bottom view already exists, that view is kept
            // and no label is built, so the skip text and skip view refs stay unset.
            if (getBottomView() != null && config.response != null && config.response.hasAnyOperation()) {
                bottomViewRef = new WeakReference<>(getBottomView());
            } else {
                // The builder's array is read by position: container at 0, bottom view at 1, text
                // at 2; a null array leaves every ref unset.
                View[] views = AdLabelBuilder.createAdLabel(this.activity, config);
                if (views == null) {
                    return;
                }
                View skipContainer = views[0];
                View bottomView = views[1];
                TextView skipText = (TextView) views[2];
                skipTextRef = new WeakReference<>(skipText);
                bottomViewRef = new WeakReference<>(bottomView);
                skipViewRef = new WeakReference<>(skipContainer);
                skipText.setText("跳过");
                if (skipContainer != null) {
                    skipContainer.setTag(tagKey);
                }
                if (skipContainer != null) {
                    // The container becomes adView and is added only when getContainer returns
                    // one; the cast assumes that container is a RelativeLayout.
                    adView = new WeakReference<>(skipContainer);
                    ViewGroup container = getContainer();
                    if (container != null) {
                        ((RelativeLayout) container).addView(skipContainer);
                    }
                }
                // isScaleAnimationEnabled returns false in this class; when true, a zero-length
                // scale from 0 to 0 on both axes, filled before and after, keeps the skip view
                // drawn at zero size.
                if (isScaleAnimationEnabled()) {
                    try {
                        View skipView = getSkipView();
                        if (skipView != null) {
                            ScaleAnimation animation = new ScaleAnimation(
                                    0.0F, 0.0F, 0.0F, 0.0F, 0, 0.0F, 0, 0.0F);
                            animation.setDuration(0L);
                            animation.setFillAfter(true);
                            animation.setFillBefore(true);
                            skipView.startAnimation(animation);
                        }
                    } catch (Exception e) {
                    }
                }
                // Clicks go to onClick, which reports a skip.
                if (isClickEnabled()) {
                    bottomView.setOnClickListener(this);
                }
            }
        } catch (Exception e) {
        }
    }

    public TextView getSkipText() {
        // Returns the referent, or null when the ref was never set or its view has been collected.
        return skipTextRef == null || skipTextRef.get() == null ? null : skipTextRef.get();
    }

    public View getBottomSkipView() {
        // Same null rule as getSkipText, for the bottom view stored by setupSkipView.
        return bottomViewRef == null || bottomViewRef.get() == null ? null : bottomViewRef.get();
    }

    public View getSkipView() {
        // Holds the label container from the builder, so this is null whenever setupSkipView kept
        // an existing bottom view.
        return skipViewRef == null || skipViewRef.get() == null ? null : skipViewRef.get();
    }
}
