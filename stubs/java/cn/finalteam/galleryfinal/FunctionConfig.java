// Stand-in for the GalleryFinal library (not served by any registry): what a pick allows.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    final int maxSize;

    FunctionConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    public static class Builder {
        private int maxSize = 9;

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * Rotate, crop, camera, preview and edit flags are ignored here; GalleryFinal's picker
         * acts on them.
         */
        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setCropSquare(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(maxSize);
        }
    }
}
