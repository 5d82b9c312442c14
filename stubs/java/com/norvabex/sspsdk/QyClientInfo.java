// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): the device facts the app hands over (OAID).
package com.norvabex.sspsdk;

public class QyClientInfo {
    public final String oaid;

    QyClientInfo(Builder builder) {
        this.oaid = builder.oaid;
    }

    public static Builder newQyAdsClientInfo() {
        return new Builder();
    }

    public static class Builder {
        String oaid;

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public QyClientInfo build() {
            return new QyClientInfo(this);
        }
    }
}
