package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle (穿山甲) SDK's com.bytedance.sdk.openadsdk.AdSlot: the ad request built by
 * its Builder.
 */
public class AdSlot {

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
