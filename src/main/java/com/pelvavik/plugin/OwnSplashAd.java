package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The own-ad (priority 1) splash: the first creative that NativeAdRequest fetches, its image in a
 * frame bound for exposure and clicks, and the skip label counting down to a dismiss once shown.
 */
public class OwnSplashAd extends BaseSplashAd implements OwnAdListener {
    public NativeAdItem adItem;
    public FrameLayout adFrame;

    public OwnSplashAd(Activity activity, AdConfig config, SplashAdSlot adSlot, SplashListener listener) {
        super(activity, config, adSlot, listener);
    }

    @Override
    public void load() {
        new NativeAdRequest(activity, config, downloadListener, this).load();
    }

    @Override
    public Object getAdObject() {
        return adItem;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void onAfterShow() {
        setupSkipView();
        TextView countdown = getSkipText();
        if (countdown != null) {
            int seconds = 5;
            countdown.setText(ThreadUtils.formatCountdown(seconds));
            // CountdownTask reads the remaining seconds from this tag.
            countdown.setTag(seconds);
            handler.postDelayed(new NativeExpressCountdownAdapter.CountdownTask(handler, countdown, delayMillis, adObject), delayMillis);
        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAdItem> list) {
        if (list == null || list.isEmpty()) {
            onError(-1, "ads is empty");
            return;
        }
        adItem = list.get(0);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadParams params = ImageLoadParams.create();
        params.url = adItem.getImageUrl();
        params.into(image);
        // The frame is held here as well, because setAdView keeps only a weak reference.
        adFrame = new FrameLayout(activity);
        adFrame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(image);
        ((NativeAdRequest.NativeAdBinder) adItem).bind(adFrame, clickViews);
        setAdView(adFrame);
        if (adObject != null) {
            adObject.onSplashAdLoaded(this);
        }
    }

    @Override
    public void onError(int code, String errorMsg) {
        if (adObject != null) {
            adObject.onError(1, code, errorMsg);
        }
    }

    /**
     * The creative was seen: exposure.
     */
    @Override
    public void onAdShown(NativeAdItem item) {
        if (adObject != null) {
            adObject.onAdShow();
        }
    }

    @Override
    public void onAdClicked(NativeAdItem item, View view) {
        if (adObject != null) {
            adObject.onAdClicked();
        }
    }
}
