// Stand-in for the takephoto library (not served here): compression settings, taken but not applied.
package org.devio.takephoto.compress;

import org.devio.takephoto.model.LubanOptions;

/**
 * ofLuban and every setter here drop their argument, unlike the takephoto library, which keeps
 * these settings on the config it returns.
 */
public class CompressConfig {
    public static CompressConfig ofLuban(LubanOptions options) {
        return new CompressConfig();
    }

    public CompressConfig enableReserveRaw(boolean enableReserveRaw) {
        return this;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
