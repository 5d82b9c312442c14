package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pelvavik.fusionsdk.ads.splash.SplashAd2;

import java.lang.ref.WeakReference;

public abstract class AbstractTimedAd extends OverlayAdBase {

    public long delayMillis = 1000L;
    public boolean exposed=false;
    public WeakReference<View> adViewRef;

    /**
     * cdSeconds 1 sets a 1000 ms delay. With cdSeconds 2 and cdTime at least 5000, the delay is
     * a fifth of cdTime, so 10000 gives 2000. Otherwise the 1000 ms default stays and timeoutMs is
     * not touched.
     */
    public AbstractTimedAd(Activity activity, AdConfig config, SplashAdSlot container, SplashListener handler) {
        super(activity, config, container, handler);
        AdResult response;
        AdConfig slotConfig = this.config;
        if (slotConfig == null || (response = slotConfig.response) == null) {
            return;
        }
        int cdSeconds = response.cdSeconds;
        if (cdSeconds == 1) {
            setDelay(1000L);
        } else if (cdSeconds == 2) {
            long cdTime = response.cdTime;
            if (cdTime >= 5000L) { // 最低5s
                setDelay(cdTime / 5);
            }
        }
    }

    /**
     * 设置广告延时时间
     * @param millis ms
     */
    public void setDelay(final long millis) {
        // Each call also replaces the parent's timeoutMs with a new random value in [4000, 7000)
        // ms.
        delayMillis = millis;
        //随机一个随机的超时时间
        super.timeoutMs = (long)(Math.random() * 3000.0D + 4000.0D);
    }

    @Override
    public void show() {
        super.show();

        try {
            // Class.forName throws rather than returning null, so an absent class exposes through
            // the catch. When the class is present, SplashAd2 instances are not exposed here.
            if(Class.forName(CacheConstants.OPTIONAL_CLASS_NAME) != null){
                if(!(this instanceof SplashAd2)){
                    exposeAd();
                }
            }

        } catch (Throwable throwable) {
            exposeAd();
        }
    }

    @Override
    public View createView() {
        return adViewRef != null ? adViewRef.get() : null;
    }

    public void exposeAd(){
        // Runs at most once per instance and needs both a config and an ad object.
        if (config == null || this.getAdObject() == null || this.exposed){
            return;
        }
        this.exposed = true;
        SplashAdSlot contentViewHolder = viewHolder;
        ViewGroup primaryContainer = contentViewHolder != null ? ((AdContainerView)contentViewHolder).getPrimaryContainer() : null;
        ViewGroup secondaryContainer = contentViewHolder != null ? ((AdContainerView)contentViewHolder).getSecondaryContainer() : null;
        Object[] variables = new Object[]{
                activity,
                config,
                primaryContainer,
                secondaryContainer,
                this.getAdObject()
        };
        PluginSplashInvoker splashInvoker = new PluginSplashInvoker();
        boolean isFriendClassPluginLoaded=true;
        try {
            int adType = 1;
            AdSdkHelper.sendTrackers(adType, variables);
            // The splash invoker runs only when PluginJarLoader has both a class loader and a plugin for
            // type 1. Trackers are released in finally either way.
            if(PluginJarLoader.getClassLoader(adType) == null){
                isFriendClassPluginLoaded=false;
            } else if(PluginJarLoader.getPlugin(adType) == null){
                isFriendClassPluginLoaded=false;
            }
            if(isFriendClassPluginLoaded){
                splashInvoker.invoke(1,adType,variables);
            }
        } catch (Exception e) {
        } finally {
            AdSdkHelper.releaseTrackers(variables);
        }
    }

    public void setAdView(View view) {
        // The view is held weakly, so createView returns null once it is collected. A null
        // argument keeps the earlier reference.
        if (view != null) {
            adViewRef = new WeakReference(view);
        }

    }

    @Override
    public void prepare() {
    }
}
