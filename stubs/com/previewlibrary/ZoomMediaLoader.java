// Stand-in for previewlibrary (not served here): holds the app's image loader for the preview screen.
package com.previewlibrary;

import com.previewlibrary.loader.IZoomMediaLoader;

public class ZoomMediaLoader {

    private static final ZoomMediaLoader INSTANCE = new ZoomMediaLoader();

    private IZoomMediaLoader loader;

    private ZoomMediaLoader() {
    }

    public static ZoomMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IZoomMediaLoader loader) {
        this.loader = loader;
    }

    /** The loader set by init, or null before it. */
    public IZoomMediaLoader getLoader() {
        // The library throws instead of returning null.
        return loader;
    }
}
