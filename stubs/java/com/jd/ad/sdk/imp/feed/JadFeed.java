// Stand-in for the JD ad SDK (com.jd.ad.sdk): a feed ad; the app puts its rendered view on screen.
package com.jd.ad.sdk.imp.feed;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadFeed extends JadAd {
    public JadFeed(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }
}
