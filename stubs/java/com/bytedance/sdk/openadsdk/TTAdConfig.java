// Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk): the SDK's start settings.
package com.bytedance.sdk.openadsdk;

/**
 * Keeps only four of the SDK's start settings and has no public getters, unlike the SDK's
 * TTAdConfig.
 */
public class TTAdConfig {
    final String appId;
    final String appName;
    final boolean useTextureView;
    final int[] directDownloadNetworkType;

    TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.useTextureView = builder.useTextureView;
        this.directDownloadNetworkType = builder.directDownloadNetworkType;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean useTextureView;
        private int[] directDownloadNetworkType;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
