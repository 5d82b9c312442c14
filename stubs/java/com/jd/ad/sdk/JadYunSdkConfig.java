// Stand-in for the JD ad SDK (com.jd.ad.sdk): the start-up settings (app id, log switch, custom controller).
package com.jd.ad.sdk;

import com.jd.ad.sdk.widget.JadCustomController;

public class JadYunSdkConfig {
    final String appId;
    /**
     * Nothing here reads enableLog, unlike the JD SDK, where it switches the SDK's logging on or
     * off.
     */
    final boolean enableLog;
    final JadCustomController customController;

    JadYunSdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.enableLog = builder.enableLog;
        this.customController = builder.customController;
    }

    public static class Builder {
        String appId;
        boolean enableLog;
        JadCustomController customController;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setCustomController(JadCustomController customController) {
            this.customController = customController;
            return this;
        }

        public JadYunSdkConfig build() {
            return new JadYunSdkConfig(this);
        }
    }
}
