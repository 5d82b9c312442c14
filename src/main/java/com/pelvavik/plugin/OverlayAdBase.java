/*
 * Base for ads shown as overlays in a splash container. It holds a main-thread Handler for timed
 * work and a tag value that marks overlay views. show calls prepare, attaches the subclass's
 * createView to the skip container if the view has no parent, may clear that container's
 * animation, and removes stale tagged views. onAfterShow runs last whatever happened. destroy
 * cancels pending handler work and detaches views according to getType.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class OverlayAdBase extends AdListenerHolder {
    /**
     * Set to true at the start of show, before any view work, and it stays true even if attaching
     * throws.
     */
    public boolean attached = false;
    public WeakReference<View> adView;
    public Handler handler;
    public String tagKey;
    public long timeoutMs;

    public OverlayAdBase(Activity activity, AdConfig adConfig, SplashAdSlot adSlot, SplashListener callback) {
        super(activity, adConfig, adSlot, callback);
        this.handler = new Handler(Looper.getMainLooper());
        // Views whose tag, as a string, equals this value are treated as leftovers by
        // removeTaggedChildren.
        this.tagKey = "YWJjZGVmZ2g=";
        this.timeoutMs = 8500;
    }

    /**
     * Returns null when no view was set or the weakly held view has been collected.
     */
    public View getAdView() {
        return (this.adView == null || this.adView.get() == null) ? null : this.adView.get();
    }

    public abstract View createView();

    public abstract void prepare();

    public void show() {
        prepare();
        // Any exception from the view work is swallowed, so onAfterShow still runs.
        try {
            attached = true;
            View localView = createView();
            if (localView != null && getSkipContainer() != null && localView.getParent() == null) {
                getSkipContainer().addView(localView);
            }
            if (needsAnimationReset()) {
                try {
                    ViewGroup localViewGroup = getSkipContainer();
                    if (localViewGroup != null) {
                        localViewGroup.clearAnimation();
                    }
                } catch (Exception ignored) {
                }
            }
            removeTaggedChildren();
        } catch (Exception ignored) {
        }
        onAfterShow();
    }

    public void onAfterShow() {
    }

    /**
     * Subclasses return false to keep the skip container's running animation.
     */
    public boolean needsAnimationReset() {
        return true;
    }

    // Removes leftover views carrying the overlay tag, except the current ad view.
    public final void removeTaggedChildren() {
        ViewGroup localViewGroup = getContainer();
        // Views are collected first and removed afterwards, since removing while indexing children
        // would shift the indices and skip views.
        List<View> taggedViews = new ArrayList<>();
        if (localViewGroup != null && localViewGroup.getChildCount() > 0) {
            for (int i = 0; i < localViewGroup.getChildCount(); i++) {
                View localView = localViewGroup.getChildAt(i);
                String tag = String.valueOf(localView.getTag());
                if (!TextUtils.isEmpty(tag) && tag.equals(tagKey) && localView != getAdView()) {
                    taggedViews.add(localView);
                }
            }
        }
        if (taggedViews.size() > 0) {
            Iterator localIterator = taggedViews.iterator();
            while (localIterator.hasNext()) {
                localViewGroup.removeView((View) localIterator.next());
            }
        }
        taggedViews.clear();
    }

    /**
     * Clears all pending handler callbacks first, so no delayed task touches removed views. If
     * createView returns a view, that view is only detached. Otherwise type 2 hides and removes
     * both the bottom view and the ad view, and type 1 removes only the ad view.
     */
    @Override
    public void destroy() {
        try {
            this.handler.removeCallbacksAndMessages(null);
            ViewGroup tempContainer = getContainer();
            View bottomView = getBottomView();
            View contentView = getAdView();
            View newView = createView();
            if (newView != null) {
                ThreadUtils.removeFromParent(newView);
            } else if (getType() == 2 && tempContainer != null) {
                if (bottomView != null) {
                    bottomView.setVisibility(View.INVISIBLE);
                    tempContainer.removeView(bottomView);
                }
                if (contentView != null) {
                    contentView.setVisibility(View.INVISIBLE);
                    tempContainer.removeView(contentView);
                }
            } else if (getType() == 1 && contentView != null) {
                contentView.setVisibility(View.INVISIBLE);
                tempContainer.removeView(contentView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Type 0 selects neither removal branch in destroy, so subclasses override this to have views
     * removed.
     */
    @Override
    public int getType() {
        return 0;
    }
}
