/*
 * Callbacks the presenter invokes with the server response of each of its four requests.
 */
package com.lanvivik.lediaotong.verify_face;

import api.model.Response;

public interface FaceVerifyViewInterface {

    void memberInfoCallback(Response response);

    void memberDataCallback(Response response);

    void faceVerifyResultCallback(Response response);

    void faceVerifyCallback(Response response);
}
