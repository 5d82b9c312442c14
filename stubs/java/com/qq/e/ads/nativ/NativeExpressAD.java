// Stand-in for the GDT ad SDK (com.qq.e): the loader of express (SDK-rendered) native ads.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * loadAD answers with as many ad views as asked for (at least one), built from the placement id,
 * or onNoAD for an empty placement id.
 */
public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "empty placement id"));
                    return;
                }
                // This stub builds the n views locally without any request, so a non-empty
                // placement id always gets as many ads as asked for (at least one); the real SDK
                // fetches ads over the network and may return fewer or none.
                int n = Math.max(count, 1);
                List<NativeExpressADView> views = new ArrayList<NativeExpressADView>();
                for (int i = 0; i < n; i++) {
                    views.add(new NativeExpressADView(context, listener, size,
                            "GDT express ad " + (i + 1) + " of " + n + " for " + posId));
                }
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);
    }
}
