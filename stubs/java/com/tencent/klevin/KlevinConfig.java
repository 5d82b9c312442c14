// Stand-in for the Klevin ad SDK (com.tencent.klevin): the start-up settings (app id).
package com.tencent.klevin;

public class KlevinConfig {
    final String appId;

    KlevinConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig(this);
        }
    }
}
