/*
 * Callbacks the main presenter uses to return results to the main screen.
 */
package com.lanvivik.lediaotong;

import api.model.Response;

public interface MainViewInterface {
    void refreshTokenCallback(Response response);

    void memberInfoCallback(Response response);
}
