// Stand-in for the JD ad SDK (com.jd.ad.sdk): an ad request (placement id, size in dp and display options).
package com.jd.ad.sdk.work;

public class JadPlacementParams {
    public final String placementId;
    public final float width;
    public final float height;
    public final boolean supportDeepLink;
    public final long tolerateTime;
    public final int skipTime;
    public final int splashAdClickAreaType;
    public final boolean closeHide;

    JadPlacementParams(Builder builder) {
        this.placementId = builder.placementId;
        this.width = builder.width;
        this.height = builder.height;
        this.supportDeepLink = builder.supportDeepLink;
        this.tolerateTime = builder.tolerateTime;
        this.skipTime = builder.skipTime;
        this.splashAdClickAreaType = builder.splashAdClickAreaType;
        this.closeHide = builder.closeHide;
    }

    public static class Builder {
        String placementId;
        float width;
        float height;
        boolean supportDeepLink;
        long tolerateTime;
        int skipTime;
        int splashAdClickAreaType;
        boolean closeHide;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setTolerateTime(long tolerateTime) {
            this.tolerateTime = tolerateTime;
            return this;
        }

        public Builder setSkipTime(int skipTime) {
            this.skipTime = skipTime;
            return this;
        }

        public Builder setSplashAdClickAreaType(int splashAdClickAreaType) {
            this.splashAdClickAreaType = splashAdClickAreaType;
            return this;
        }

        public Builder setCloseHide(boolean closeHide) {
            this.closeHide = closeHide;
            return this;
        }

        public JadPlacementParams build() {
            return new JadPlacementParams(this);
        }
    }
}
