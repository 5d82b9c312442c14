/*
 * Loads a native ad through NativeBannerPresenter and turns it into a banner view. load
 * initializes the SDK, stores a new presenter built from config, downloadListener and an inner
 * callback, and starts the presenter's loader. getView then reads the presenter's nativeAd, sizes
 * an AspectRatioFrameLayout to the ad's width and height, inflates a layout looked up by name, and
 * fills its image, icon and text parts according to the creative type. The inflated view is bound
 * to the ad for interaction and returned inside the frame; before load, or when the presenter has
 * no context, getView returns null.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.fusionsdk.ads.nativ.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAd extends AdBase {
    /**
     * Declared as the base type but only ever assigned a NativeBannerPresenter, in load, which the
     * casts in getView depend on.
     */
    public BannerPresenter presenter;

    public NativeBannerAd(Activity activity, AdConfig entry, AdEventListener listener,
            BannerSlotListener loadListener) {
        super(activity, entry, listener, loadListener);
    }

    @Override
    public View getView() {
        if (presenter != null) {
            NativeBannerPresenter bannerPresenter = (NativeBannerPresenter) presenter;
            // A null context yields a null view rather than an exception.
            Context context = bannerPresenter.getContext();
            if (context != null) {
                AspectRatioFrameLayout aspectRatioFrameLayout = new AspectRatioFrameLayout(context);
                // If either dimension is zero the frame falls back to 20:3, e.g. a 0 x 150 ad
                // still gets 20:3; otherwise the ad's own ratio is used, e.g. 640 x 100.
                if (((NativeAd) bannerPresenter.nativeAd).getWidth() == 0 || ((NativeAd) bannerPresenter.nativeAd).getHeight() == 0) {
                    aspectRatioFrameLayout.setAspectRatio(20.0f, 3.0f);
                } else {
                    aspectRatioFrameLayout.setAspectRatio(((NativeAd) bannerPresenter.nativeAd).getWidth(),
                            ((NativeAd) bannerPresenter.nativeAd).getHeight());
                }
                // The layout is found by name at run time, so it must exist in the app's package;
                // otherwise getIdentifier returns 0 and inflation throws.
                View inflate = LayoutInflater.from(context).inflate(
                        context.getResources().getIdentifier("adx_banner_ad_layout", "layout", context.getPackageName()), null);
                // Creative type 2 shows a single stretched image, 3 shows an icon with title and
                // description filling the bottom area, and any other value shows only the text,
                // centred vertically.
                switch (((NativeAd) bannerPresenter.nativeAd).getCreativeType()) {
                    case 2:
                        String imageUrl = ((NativeAd) bannerPresenter.nativeAd).getImageUrl();
                        // Falls back to the icon URL when the ad has no main image URL.
                        if (imageUrl == null) {
                            imageUrl = ((NativeAd) bannerPresenter.nativeAd).getIconUrl();
                        }
                        ImageView imageView = (ImageView) inflate.findViewById(JsonUtils.getResourceId(inflate.getContext(), "image"));
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        inflate.getContext();
                        ImageLoadParams imageLoader = ImageLoadParams.create();
                        imageLoader.url = imageUrl;
                        imageLoader.into(imageView);
                        break;
                    case 3:
                        int id;
                        String iconUrl = ((NativeAd) bannerPresenter.nativeAd).getIconUrl();
                        Context context2 = inflate.getContext();
                        ViewGroup viewGroup = (ViewGroup) inflate.findViewById(JsonUtils.getResourceId(context2, "bottom_layout"));
                        // -1 is MATCH_PARENT, so the bottom area takes its parent's full height
                        // for this creative type.
                        viewGroup.getLayoutParams().height = -1;
                        viewGroup.setVisibility(View.VISIBLE);
                        // The text container is shown unconditionally; the title and description
                        // views are made visible only when the ad supplies them, so a null value
                        // leaves that view as the layout defines it.
                        inflate.findViewById(context2.getResources().getIdentifier("text_layout", "id", context2.getPackageName())).setVisibility(View.VISIBLE);
                        ImageView imageView2 = (ImageView) inflate.findViewById(context2.getResources().getIdentifier("icon", "id", context2.getPackageName()));
                        imageView2.setAdjustViewBounds(true);
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                        context2 = inflate.getContext();
                        ImageLoadParams iconLoader = ImageLoadParams.create();
                        iconLoader.url = iconUrl;
                        iconLoader.into(imageView2);
                        String title = ((NativeAd) bannerPresenter.nativeAd).getTitle();
                        if (title != null) {
                            id = context2.getResources().getIdentifier("title", "id", context2.getPackageName());
                            TextView textView = (TextView) inflate.findViewById(id);
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(title);
                        }
                        String desc = ((NativeAd) bannerPresenter.nativeAd).getDesc();
                        if (desc != null) {
                            id = context2.getResources().getIdentifier("desc", "id", context2.getPackageName());
                            TextView textView2 = (TextView) inflate.findViewById(id);
                            textView2.setVisibility(View.VISIBLE);
                            textView2.setText(desc);
                            break;
                        }
                        break;
                    default:
                        int id2;
                        Context context3 = inflate.getContext();
                        View findViewById = inflate.findViewById(JsonUtils.getResourceId(context3, "bottom_layout"));
                        ((FrameLayout.LayoutParams) findViewById.getLayoutParams()).gravity = 16;
                        findViewById.setVisibility(View.VISIBLE);
                        inflate.findViewById(context3.getResources().getIdentifier("text_layout", "id", context3.getPackageName())).setVisibility(View.VISIBLE);
                        String title2 = ((NativeAd) bannerPresenter.nativeAd).getTitle();
                        if (title2 != null) {
                            id2 = context3.getResources().getIdentifier("title", "id", context3.getPackageName());
                            TextView textView3 = (TextView) inflate.findViewById(id2);
                            textView3.setVisibility(View.VISIBLE);
                            textView3.setText(title2);
                        }
                        String desc2 = ((NativeAd) bannerPresenter.nativeAd).getDesc();
                        if (desc2 != null) {
                            id2 = context3.getResources().getIdentifier("desc", "id", context3.getPackageName());
                            TextView textView4 = (TextView) inflate.findViewById(id2);
                            textView4.setVisibility(View.VISIBLE);
                            textView4.setText(desc2);
                            break;
                        }
                        break;
                }
                // Only the inflated view is passed as clickable, and it is bound before being
                // added to the frame.
                List<View> arrayList = new ArrayList();
                arrayList.add(inflate);
                ((NativeAdRequest.NativeAdBinder) bannerPresenter.nativeAd).bind(aspectRatioFrameLayout, arrayList);
                // Added at match-parent size so it fills the ratio-constrained frame.
                aspectRatioFrameLayout.addView(inflate, new FrameLayout.LayoutParams(-1, -1));
                return aspectRatioFrameLayout;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void load() {
        NativeBannerCallback callback = new NativeBannerCallback();
        // The SDK is initialized with the application context, while the presenter receives the
        // activity itself.
        AdSdkHelper.initSdk(activity.getApplicationContext());
        presenter = new NativeBannerPresenter(activity, config, downloadListener, callback);
        ((NativeBannerPresenter) presenter).loader.load();
    }

    /**
     * All three accessors return the same listener.
     */
    public static BannerSlotListener getSlotListener(NativeBannerAd adv) {
        return adv.listener;
    }

    public static BannerSlotListener getSlotCallback(NativeBannerAd adv) {
        return adv.listener;
    }

    public static BannerSlotListener getSlotHost(NativeBannerAd adv) {
        return adv.listener;
    }

    /**
     * Handed to the presenter in load; it declares no methods of its own and only exposes the
     * outer NativeBannerAd through outer.
     */
    public class NativeBannerCallback implements BannerPresenterListener {
        public final NativeBannerAd outer = NativeBannerAd.this;

        private NativeBannerCallback() {
        }
    }
}
