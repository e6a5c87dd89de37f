// Stand-in for yzq's zxing library (not served here): the result extra's name.
package com.yzq.zxinglibrary.common;

public class Constant {

    /** The scanned text in the result Intent. */
    public static final String CODED_CONTENT = "codedContent";
}
