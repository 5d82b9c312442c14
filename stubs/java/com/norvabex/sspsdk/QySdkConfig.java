// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): the start-up settings (app id, app name, debug switch).
package com.norvabex.sspsdk;

public class QySdkConfig {
    final String appId;
    final String appName;
    final boolean debug;

    QySdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.debug = builder.debug;
    }

    public static Builder newAdConfig() {
        return new Builder();
    }

    public static class Builder {
        String appId;
        String appName;
        boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public QySdkConfig build() {
            return new QySdkConfig(this);
        }
    }
}
