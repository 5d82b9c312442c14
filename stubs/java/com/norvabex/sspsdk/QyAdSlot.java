// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): an ad request (code id and display options).
package com.norvabex.sspsdk;

public class QyAdSlot {
    final String codeId;
    final boolean supportDeeplink;
    final boolean supportNegativeFeedback;
    final QyBannerStyle bannerStyle;
    final int rewardVideoAdOrientation;
    final int timeout;

    QyAdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.supportDeeplink = builder.supportDeeplink;
        this.supportNegativeFeedback = builder.supportNegativeFeedback;
        this.bannerStyle = builder.bannerStyle;
        this.rewardVideoAdOrientation = builder.rewardVideoAdOrientation;
        this.timeout = builder.timeout;
    }

    public static Builder newQyAdSlot() {
        return new Builder();
    }

    public static class Builder {
        String codeId;
        boolean supportDeeplink;
        boolean supportNegativeFeedback;
        QyBannerStyle bannerStyle;
        int rewardVideoAdOrientation;
        int timeout;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder supportDeeplink(boolean supportDeeplink) {
            this.supportDeeplink = supportDeeplink;
            return this;
        }

        public Builder supportNegativeFeedback(boolean supportNegativeFeedback) {
            this.supportNegativeFeedback = supportNegativeFeedback;
            return this;
        }

        public Builder bannerStyle(QyBannerStyle bannerStyle) {
            this.bannerStyle = bannerStyle;
            return this;
        }

        public Builder rewardVideoAdOrientation(int rewardVideoAdOrientation) {
            this.rewardVideoAdOrientation = rewardVideoAdOrientation;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public QyAdSlot build() {
            return new QyAdSlot(this);
        }
    }
}
