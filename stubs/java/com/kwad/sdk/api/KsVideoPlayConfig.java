// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): play settings of a full-screen or reward video.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    final boolean showLandscape;

    KsVideoPlayConfig(Builder builder) {
        this.showLandscape = builder.showLandscape;
    }

    public static class Builder {
        private boolean showLandscape;

        public Builder showLandscape(boolean showLandscape) {
            this.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(this);
        }
    }
}
