// Stand-in for the takephoto library (not served here): picker settings, taken but not applied.
package org.devio.takephoto.model;

public class TakePhotoOptions {
    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
