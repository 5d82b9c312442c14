/*
 * Loads type 2 native express ads through the com.qq.e NativeExpressAD: load initializes the SDK
 * and starts a request whose ExpressADListener receives the result. Each returned
 * NativeExpressADView is wrapped in a NativeExpressAdWrapper. viewMap links each view to its
 * wrapper so that the SDK's view-keyed callbacks can hand the listener the same wrapper it got on
 * load. Destroying a wrapper removes its entry, and the overlay and left-application callbacks are
 * ignored.
 */
package com.pelvavik.plugin;

import android.app.Activity;
import android.view.View;

import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeExpressProvider extends NativeExpressSlotLoader {
    public NativeExpressAD nativeAd;
    /**
     * Created on the first non-empty load and cleared on each later one, so callbacks for views of
     * an earlier batch pass null to the listener.
     */
    public Map<NativeExpressADView, NativeExpressAd> viewMap;

    public NativeExpressProvider(Activity activity, AdConfig config, TouchRecorder callback, NativeExpressListener listener) {
        super(activity, config, callback, listener);
    }

    @Override
    public void load() {
        AdSdkInitializer.initGdt(activity, config.appName);
        nativeAd = new NativeExpressAD(activity, new ADSize(-1, -2), config.adDesc, new ExpressADListener());
        nativeAd.loadAD(config.sdkType);
    }

    public class ExpressADListener implements NativeExpressAD.NativeExpressADListener {
        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (listener != null) {
                listener.onAdClicked(viewMap.get(nativeExpressADView), nativeExpressADView);
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            if (listener != null) {
                listener.onAdShow(viewMap.get(nativeExpressADView));
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            if (listener != null) {
                listener.onAdClosed(viewMap.get(nativeExpressADView));
            }
            // The callback must be a TouchTracker here, or the cast throws; the closed view goes
            // to trackView after the listener hears of the close.
            if (callback != null) {
                ((TouchTracker) callback).trackView(nativeExpressADView);
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // A null or empty list is reported as error -1003006001 and leaves viewMap untouched.
            if ((list == null) || list.isEmpty()) {
                if (listener != null) {
                    listener.onError(2, -1003006001, "ads is empty");
                }
            } else {
                if (viewMap == null) {
                    viewMap = new HashMap<>();
                } else {
                    viewMap.clear();
                }
                List<NativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    NativeExpressADView nativeExpressADView = list.get(i);
                    NativeExpressAdWrapper wrapper = new NativeExpressAdWrapper(nativeExpressADView);
                    ads.add(wrapper);
                    viewMap.put(nativeExpressADView, wrapper);
                    // runTrackedAction receives the activity, the config and the view of the first
                    // ad only.
                    if (i == 0) {
                        AdSdkHelper.runTrackedAction(new Object[]{activity, config, nativeExpressADView});
                    }
                }
                // The listener gets the wrappers in the SDK's order, after viewMap holds all of
                // them.
                if (listener != null) {
                    listener.onNativeExpressAdLoad(ads);
                }
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            if (listener != null) {
                listener.onRenderFail(viewMap.get(nativeExpressADView));
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            if (listener != null) {
                listener.onRenderSuccess(viewMap.get(nativeExpressADView));
            }
        }

        @Override
        public void onNoAD(final AdError adError) {
            if (listener != null) {
                // The error is posted through JsonUtils' handler, and any exception from the
                // listener is swallowed.
                JsonUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onError(2, adError.getErrorCode(), adError.getErrorMsg());
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    public class NativeExpressAdWrapper implements NativeExpressAd {
        public final NativeExpressADView nativeView;

        public NativeExpressAdWrapper(NativeExpressADView nativeAD) {
            this.nativeView = nativeAD;
        }

        @Override
        public View getNativeExpressView() {
            // Returns the view passed through AdSdkHelper.wrapViewInterceptor with the callback,
            // not the raw view.
            return AdSdkHelper.wrapViewInterceptor(callback, nativeView);
        }

        @Override
        public void render() {
            // The rendering result comes back through onRenderSuccess or onRenderFail, which look
            // the view up in viewMap.
            nativeView.render();
        }

        @Override
        public void destroy() {
            nativeView.destroy();
            // Removed after the SDK destroy, so any later callback for this view reaches the
            // listener as null.
            viewMap.remove(nativeView);
        }
    }
}
