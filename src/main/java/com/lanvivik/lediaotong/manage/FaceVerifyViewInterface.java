/*
 * Receives, through one method per request, each server Response that FaceVerifyPresenter fetches.
 */
package com.lanvivik.lediaotong.manage;

import api.model.Response;

public interface FaceVerifyViewInterface {
    void memberDataCallback(Response response);
    void faceVerifyResultCallback(Response response);
    void faceVerifyCallback(Response response);
}
