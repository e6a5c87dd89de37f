/*
 * Posts form parameters to a full magapp address with xUtils and hands the parsed ResponseMag to
 * the callback; no prefix is added to url.
 */
package api;

import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

import com.lanvivik.lediaotong.magapp.Constants;

import model.PageData;
import utils.JsonConvertor;

/**
 * Requests to the community (magapp) API: form parameters with the app's secret.
 */
public class MagApiUtils {

    public static void postRequest(String url, PageData pageData, final MagApiCallback callback) {
        RequestParams params = new RequestParams(url);
        // Added before the caller's entries, so a "secret" key in pageData is sent as a second
        // value, not a replacement.
        params.addBodyParameter("secret", Constants.secret);
        if (pageData != null) {
            for (Map.Entry<String, Object> entry : pageData.entrySet()) {
                params.addBodyParameter(entry.getKey(), pageData.getString(entry.getKey()));
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ResponseMag responseMag = JsonConvertor.fromJson(result, ResponseMag.class);
                // When parsing gives null the callback is not called at all, and errors below are
                // only logged, so a caller may never hear back.
                if (responseMag != null) callback.onSuccess(true, responseMag);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("MagApiUtils", "request failed", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
