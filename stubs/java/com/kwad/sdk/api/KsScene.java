// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an ad request (position id, ad count).
package com.kwad.sdk.api;

public class KsScene {
    final long posId;
    final int adNum;

    KsScene(Builder builder) {
        this.posId = builder.posId;
        this.adNum = builder.adNum;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
