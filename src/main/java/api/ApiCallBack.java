package api;

import android.util.Log;

import api.model.Response;
import api.model.ResponseList;
import custom_view.MessageBox;
import utils.JsonConvertor;

/**
 * Answer of an ApiUtils request. The answer comes as its text, as a Response and as a ResponseList;
 * a caller overrides the form it reads. The boolean says that the server answered.
 * When the server cannot be reached, onError runs instead.
 */
public class ApiCallBack {

    public void onSuccess(boolean isSuccess, String result) {
    }

    public void onSuccess(boolean isSuccess, Response response) {
    }

    public void onSuccess(boolean isSuccess, ResponseList responseList) {
    }

    /**
     * Hands an answer to the three forms in turn: its text, the Response read from it,
     * then a ResponseList read from it.
     */
    public final void deliver(String result, Response response) {
        // All three overloads run for every answer, in this order, so a caller that overrides
        // several gets each call. The Response can be null when the text is not of that shape.
        onSuccess(true, result);
        onSuccess(true, response);
        onSuccess(true, JsonConvertor.fromJson(result, ResponseList.class));
    }

    /**
     * Runs only when no answer text came back; an HTTP error that carries a body goes through
     * deliver instead.
     */
    public void onError(Throwable ex) {
        Log.e("ApiCallBack", "request failed", ex);
        MessageBox.hideWaitDialog();
        MessageBox.show("网络连接失败，请稍后重试");
    }
}
