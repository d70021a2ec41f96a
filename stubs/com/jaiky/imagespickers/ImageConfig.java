// Stand-in for the imagespickers library (com.jaiky.imagespickers): the options of one image pick.
package com.jaiky.imagespickers;

/**
 * How many images may be picked and the request code the result comes back under. The colours
 * and the camera button styled the library's own picker screen; the system picker that this
 * stand-in opens has its own look, so they are taken and not used.
 */
public class ImageConfig {

    final int maxSize;
    final int requestCode;

    private ImageConfig(Builder builder) {
        maxSize = builder.maxSize;
        requestCode = builder.requestCode;
    }

    public static class Builder {
        private int maxSize = 9;
        private int requestCode;

        public Builder(ImageLoader imageLoader) {
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder singleSelect() {
            maxSize = 1;
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
