package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (an ad SDK, not rebuilt): what kind of ads a request asks for.
 */
public class AdSlot {

    private final String codeId;
    private final boolean supportDeepLink;
    private final int imageWidth;
    private final int imageHeight;
    private final int adCount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        supportDeepLink = builder.supportDeepLink;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        adCount = builder.adCount;
    }

    public static class Builder {

        private String codeId;
        private boolean supportDeepLink;
        private int imageWidth;
        private int imageHeight;
        private int adCount = 1;

        /** The ad placement's id. */
        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        /** The image size, in pixels, the app can show. */
        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        /** How many ads to ask for. */
        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
