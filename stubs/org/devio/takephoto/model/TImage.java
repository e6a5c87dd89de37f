// Stand-in for the takephoto library (not served here): one picked or captured image as a file path.
package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * One image handed back by TakePhoto. Compression is not run, so the compressed path is the
 * original file.
 */
public class TImage implements Serializable {
    private String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
        this.compressPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
