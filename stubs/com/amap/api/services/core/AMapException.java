// Stand-in for the AMap search SDK (not served here): the error a search can raise.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
