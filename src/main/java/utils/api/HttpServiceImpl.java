/*
 * Sends a form POST through xUtils and reports the outcome to an ApiCallBack: each body parameter
 * of the RequestOptions becomes a form field, a received body goes to deliver both as text and
 * parsed as api.model.Response, and a failure goes to onError.
 */
package utils.api;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

import api.ApiCallBack;
import api.RequestOptions;
import utils.JsonConvertor;

/**
 * Posts a RequestOptions form and hands the answer to an ApiCallBack.
 */
public class HttpServiceImpl {

    public void requestPost(RequestOptions options, final ApiCallBack callBack) {
        RequestParams params = new RequestParams(options.getRequestMapping());
        for (Map.Entry<String, String> entry : options.getBodyParameters().entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // deliver receives the body exactly as received alongside its parse into Response.
                callBack.deliver(result, JsonConvertor.fromJson(result, api.model.Response.class));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(ex);
            }

            // A cancelled request reaches neither deliver nor onError.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
