// Stand-in for the takephoto library (not served here): Luban compression settings, taken but not applied.
package org.devio.takephoto.model;

public class LubanOptions {
    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        public Builder setMaxWidth(int maxWidth) {
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public LubanOptions create() {
            return options;
        }
    }
}
