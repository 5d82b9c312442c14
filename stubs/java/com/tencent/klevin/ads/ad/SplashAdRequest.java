// Stand-in for the Klevin ad SDK (com.tencent.klevin): a splash ad request.
package com.tencent.klevin.ads.ad;

public class SplashAdRequest {
    final long posId;
    final int adCount;
    final long waitTime;

    SplashAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.adCount = builder.adCount;
        this.waitTime = builder.waitTime;
    }

    public static class Builder {
        long posId;
        int adCount = 1;
        long waitTime;

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setWaitTime(long waitTime) {
            this.waitTime = waitTime;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
