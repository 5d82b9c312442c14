/*
 * Interstitial ad shown as a dialog. load initialises the SDK with the application context and
 * starts the loader of a new InterstitialAdDialog. show displays the dialog held in renderer.
 */
package com.pelvavik.plugin;

import android.app.Activity;

public class NativeAdAdapter extends BaseInterstitialAd {
    public PluginApi renderer;

    public NativeAdAdapter(Activity activity, AdConfig ad, InterstitialSlotListener listener) {
        super(activity, ad, listener);
    }

    @Override
    public void load() {
        Activity activity = this.activity;
        NativeCallback callback = new NativeCallback();
        AdSdkHelper.initSdk(activity.getApplicationContext());
        new InterstitialAdDialog(activity, config, downloadListener, callback).adLoader.load();
    }

    public class NativeCallback implements InterstitialDialogListener {
        public final NativeAdAdapter outer = NativeAdAdapter.this;

        private NativeCallback() {
        }


    }

    @Override
    public void show(Activity activity) {
        ((InterstitialAdDialog) this.renderer).showDialog();
    }

    @Override
    public void destroy() {

    }
}
