// Stand-in for the GalleryFinal library (not served by any registry): where the picker shows.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
    final Context context;

    CoreConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        /**
         * The image loader and theme are dropped here; GalleryFinal's builder keeps them for the
         * picker.
         */
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimation) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(context);
        }
    }
}
