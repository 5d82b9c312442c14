// Stand-in for the Klevin ad SDK (com.tencent.klevin): a reward ad request.
package com.tencent.klevin.ads.ad;

public class RewardAdRequest {
    final long posId;
    final int adCount;

    RewardAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.adCount = builder.adCount;
    }

    public static class Builder {
        long posId;
        int adCount = 1;

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public RewardAdRequest build() {
            return new RewardAdRequest(this);
        }
    }
}
