// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the SDK's start settings.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    /** Set by init: whether the SDK was started, and the app id it was last started with. */
    public static boolean started;
    public static String appsid;

    private final String id;

    BDAdConfig(String id) {
        this.id = id;
    }

    public void init() {
        BDAdConfig.started = true;
        BDAdConfig.appsid = id;
    }

    public static class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
