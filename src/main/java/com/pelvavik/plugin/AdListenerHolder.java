/*
 * Base for splash ads that hold a SplashAdSlot and a SplashListener and expose the slot's views.
 * For a non-null slot, the constructor stores both and attaches the activity's secondary view.
 * getContainer, getSkipContainer and getBottomView read the primary container, the secondary
 * container and the touch view from that same slot. Subclasses supply getAdObject.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavik.fusionsdk.ads.download.DownloadAdConfirmListener;
import com.pelvavik.fusionsdk.ads.splash.SplashAd;

public abstract class AdListenerHolder extends AdLoaderBase<SplashListener> implements SplashAd, SplashAdHandle {
    public SplashAdSlot viewHolder;
    public SplashListener adObject;
    /**
     * Instance field initializers run after super(...) returns, so className is still null while
     * the superclass constructor runs.
     */
    public String className = getSimpleClassName();

    public AdListenerHolder(Activity activity, AdConfig config, SplashAdSlot viewHolder, SplashListener adObject) {
        super(activity, config, adObject);
        this.adObject = adObject;
        this.viewHolder = viewHolder;
        // viewHolder must be an AdContainerView, or every cast here throws ClassCastException. A
        // null holder makes the getters return null.
        if (this.viewHolder != null) {
            ((AdContainerView) this.viewHolder).attachSecondary(activity);
        }
    }

    public String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    public ViewGroup getContainer() {
        ViewGroup viewGroup = null;
        if (this.viewHolder != null) {
            viewGroup = ((AdContainerView) this.viewHolder).getPrimaryContainer();
        }
        return viewGroup;
    }

    public ViewGroup getSkipContainer() {
        ViewGroup viewGroup = null;
        if (this.viewHolder != null) {
            viewGroup = ((AdContainerView) this.viewHolder).getSecondaryContainer();
        }
        return viewGroup;
    }

    /**
     * Empty here, so a listener passed in is dropped unless a subclass overrides this method.
     */
    public void setDownloadConfirmListener(DownloadAdConfirmListener downloadAdConfirmListener) {

    }

    public View getBottomView() {
        View view = null;
        if (this.viewHolder != null) {
            view = ((AdContainerView) this.viewHolder).getTouchView();
        }
        return view;
    }

    public abstract Object getAdObject();
}
