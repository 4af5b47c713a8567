/*
 * Stand-in for the GroMore mediation SDK's ad request: keeps the image size; the other options are
 * taken and ignored.
 */
package com.bytedance.msdk.api;

public class AdSlot {
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * This stub drops this value and the other settings apart from image size. The GroMore
         * SDK's builder keeps them on the request.
         */
        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setBannerSize(int size) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption option) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
