// Stand-in for previewlibrary (not served here): one image to preview (the package name is spelled as the library spells it).
package com.previewlibrary.enitity;

public interface IThumbViewInfo {

    /** The image's address, handed to the loader. */
    String getUrl();
}
