/*
 * Shows a loaded native ad as an image in a dialog and relays its events to the loader. The
 * constructor starts a NativeAdRequest with this object as its listener; onNativeAdLoad keeps the
 * first ad, registers this object as the adapter's renderer and reports onLoaded, after which
 * showDialog builds the dialog. Clicks, shows, dismissal and errors go to the listener of the
 * adapter reached through the delegate listener, which is cast to NativeAdAdapter.NativeCallback.
 * Each callback does nothing once the activity has been collected or the delegate is null.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InterstitialAdDialog implements PluginApi, OwnAdListener, View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Held weakly so this object does not keep the activity alive; getActivity returns null once
     * it is collected.
     */
    public WeakReference<Activity> activityRef;
    public NativeAdRequest adLoader;
    public InterstitialDialogListener listener;
    /**
     * Set only in onNativeAdLoad; showDialog casts it to both NativeAd and
     * NativeAdRequest.NativeAdBinder, so the loaded item must be both.
     */
    public NativeAdItem nativeAdData;
    public Dialog dialog;

    public InterstitialAdDialog(Activity activity, AdConfig adSlot, DownloadCallback adListener, InterstitialDialogListener delegateListener) {
        activityRef = new WeakReference<>(activity);
        adLoader = new NativeAdRequest(activity, adSlot, adListener, this);
        listener = delegateListener;
    }

    public final Activity getActivity() {
        return activityRef.get();
    }

    public void showDialog() {
        try {
            Context host = getActivity();
            if (host == null) {
                return;
            }

            // Each call builds a fresh dialog and overwrites the field, so onClick dismisses only
            // the latest one.
            this.dialog = new Dialog(host);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            AspectRatioFrameLayout adaptLayout = new AspectRatioFrameLayout(host);

            // A zero width or height from the ad falls back to a 5:4 ratio; otherwise a 600 by 500
            // ad, say, keeps 600:500.
            if (((NativeAd) nativeAdData).getWidth() == 0 || ((NativeAd) nativeAdData).getHeight() == 0) {
                adaptLayout.setAspectRatio(5.0F, 4.0F);
            }else {
                adaptLayout.setAspectRatio(((NativeAd) nativeAdData).getWidth(), ((NativeAd) nativeAdData).getHeight());
            }

            // The layout and ids are looked up by name at runtime. A missing layout gives
            // identifier 0, inflate then throws, and the catch reports the error with no dialog shown.
            View content = LayoutInflater.from(host).inflate(host.getResources().getIdentifier("adx_interstitial_ad_dialog_layout", "layout", host.getPackageName()), null);
            ImageView iv = content.findViewById(host.getResources().getIdentifier("iv_image", "id", host.getPackageName()));
            iv.setVisibility(View.VISIBLE);
            ImageLoadParams params = ImageLoadParams.create();
            params.url = ((NativeAd) nativeAdData).getImageUrl();
            params.into(iv);

            List<View> clickableViews = new ArrayList<>();
            // The whole inflated layout is passed to bind as the one clickable view.
            clickableViews.add(content);
            ((NativeAdRequest.NativeAdBinder) nativeAdData).bind(adaptLayout, clickableViews);

            adaptLayout.addView(content);

            // The close view is optional; without it the dialog closes only by back or an outside
            // touch.
            View closeView = content.findViewById(host.getResources().getIdentifier("ic_close", "id", host.getPackageName()));
            if (closeView != null) {
                closeView.setOnClickListener(this);
            }

            dialog.setContentView(adaptLayout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(this);
            dialog.show();
        } catch (Exception e) {
            // Anything thrown while building, including a null nativeAdData when this runs before
            // onNativeAdLoad or a missing iv_image, ends here as AD_LOAD_THROW_ERROR with the
            // exception message.
            onError(ErrorCode.AD_LOAD_THROW_ERROR.code, e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The close view, back and an outside touch all close the dialog through here.
        if (listener != null) {
            Activity host = getActivity();
            if (host != null) {
                // The null check reads the adapter's listener field, which is then cast to
                // InterstitialLoader.LoadTask.
                if (((NativeAdAdapter.NativeCallback)listener).outer.listener != null) {
                    ((InterstitialLoader.LoadTask) ((AdLoaderBase) ((NativeAdAdapter.NativeCallback)listener).outer).listener).onClosed();
                }
            }

        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (listener != null) {
            Activity host = getActivity();
            if (host != null) {
                // Errors are forwarded with adState 1 and the given code and message.
                if (((NativeAdAdapter.NativeCallback)listener).outer.listener != null) {
                    ((InterstitialSlotListener)((AdLoaderBase)((NativeAdAdapter.NativeCallback)listener).outer).listener).onError(1, errorCode, errorMessage);
                }
            }

        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAdItem> ads) {
        // Only the first ad is kept; an empty list throws here.
        nativeAdData = ads.get(0);
        if (listener != null) {
            Activity host = getActivity();
            if (host != null) {
                NativeAdAdapter adapter = ((NativeAdAdapter.NativeCallback) listener).outer;
                // Set before onLoaded so the adapter already holds this renderer when the loader
                // learns the ad is ready.
                adapter.renderer = this;
                CommonListener delegateListener = ((AdLoaderBase)adapter).listener;
                if (delegateListener != null) {

                    ((InterstitialLoader.LoadTask)delegateListener).onLoaded(adapter);
                }
            }
        }
    }

    @Override
    public void onAdClicked(NativeAdItem ad, View adView) {
        if (listener != null) {
            Activity host = getActivity();
            if (host != null) {
                if (((NativeAdAdapter.NativeCallback)listener).outer.listener != null) {
                    ((InterstitialLoader.LoadTask) ((AdLoaderBase) ((NativeAdAdapter.NativeCallback)listener).outer).listener).onClicked();
                }
            }

        }
    }

    @Override
    public void onAdShown(NativeAdItem ad) {
        if (listener != null) {
            Activity host = getActivity();
            if (host != null) {
                // onAdShow
                if (((NativeAdAdapter.NativeCallback)listener).outer.listener != null) {
                    ((InterstitialLoader.LoadTask) ((AdLoaderBase) ((NativeAdAdapter.NativeCallback)listener).outer).listener).onShown();
                }
            }

        }
    }
}
