// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): the ad client (device facts, ad loaders).
package com.norvabex.sspsdk;

import android.app.Activity;

public class QyAdClient {
    /** The device facts the app handed over last; read by tests. */
    public QyClientInfo clientInfo;

    public void setClientInfo(QyClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public IQYNative createAdNative(Activity activity) {
        return new QyAdNative(activity);
    }
}
