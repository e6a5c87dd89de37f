/*
 * Sends xUtils HTTP requests along one path. get and post fix the method and hand off to request.
 * request turns a relative path into a full URL, sets it on the parameters, adds a bearer
 * Authorization header when TokenDao holds a token, and starts the call through x.http(), whose
 * result goes to the given callback.
 */
package api;

import android.util.Log;

import dao.TokenDao;

import model.TokenInfo;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiHttpClient {
    private static final String TAG = "ApiHttpClient";
    public static String API_URL = "https://api.service.example/api/%s";
    public static final String HOST = "www.oschina.net";

    public static <T> Callback.Cancelable get(String path, RequestParams params,
                                              Callback.CommonCallback<T> callback) {
        return request(HttpMethod.GET, path, params, callback);
    }

    public static <T> Callback.Cancelable post(String path, RequestParams params,
                                               Callback.CommonCallback<T> callback) {
        return request(HttpMethod.POST, path, params, callback);
    }

    public static <T> Callback.Cancelable request(HttpMethod method, String path, RequestParams params, Callback.CommonCallback<T> callback) {
        if (params == null) params = new RequestParams();
        if (!path.contains("http")) {
            path = String.format(API_URL, path);
        }
        Log.d(TAG, "request: pathpath:" + path);
        params.setUri(path);
        TokenInfo tokenInfo;
        TokenDao tokenDao = TokenDao.getInstance();
        // If the token lookup fails, the error is printed and the request still goes out without
        // the header.
        try {
            tokenInfo = tokenDao.getTokenInfo();
            if (tokenInfo != null) {
                String token = tokenInfo.getToken();
                Log.d(TAG, "request: Authorization , Bearer ***");
                params.addHeader("Authorization", "Bearer " + token);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return x.http().request(method, params, callback);
    }
}
