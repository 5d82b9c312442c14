// Stand-in for the JD ad SDK (com.jd.ad.sdk): an interstitial ad, shown over an activity.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadInterstitial extends JadAd {
    public JadInterstitial(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    /** Puts the rendered view over the activity's content and reports the exposure. */
    public void showInterstitialAd(Activity activity) {
        if (view == null || closed || view.getParent() != null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        activity.addContentView(view, lp);
        expose();
    }

    /** Takes the view off the screen and stops all callbacks. */
    public void destroy() {
        removeView();
        listener = null;
    }
}
