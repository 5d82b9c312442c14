// Stand-in for the Sigmob ad SDK (com.sigmob.windad): the start-up settings (app id and key).
package com.sigmob.windad;

public class WindAdOptions {
    final String appId;
    final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
