/*
 * The four public verbs only pick the HTTP method for one private request, which copies the
 * parameters, takes out the isToken switch, adds the bearer header, puts the rest in the query or
 * a JSON body and sends it with xUtils without waiting. Any answer with a body, even one inside an
 * HTTP error, goes through answer: parse once, log, sign out on code 401, then deliver. Only a
 * failure with no body reaches onError.
 */
package api;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

import api.model.Response;
import dao.ApiLogDao;
import model.AppData;
import model.PageData;
import model.TokenInfo;
import utils.JsonConvertor;

/**
 * Requests to the app's server. A relative url is taken from Const.SERVER_DOMAIN. The member's token goes
 * with each request as "Authorization: Bearer ..." unless the parameters say "isToken": false.
 * GET sends the parameters as the query; the other methods as a JSON body. Each call is recorded by ApiLogDao.
 * An answer with code 401 signs the member out before the caller reads it.
 */
public class ApiUtils {

    public static void getRequest(String url, PageData pageData, ApiCallBack callBack) {
        request(HttpMethod.GET, url, pageData, callBack);
    }

    public static void postRequest(String url, PageData pageData, ApiCallBack callBack) {
        request(HttpMethod.POST, url, pageData, callBack);
    }

    public static void putRequest(String url, PageData pageData, ApiCallBack callBack) {
        request(HttpMethod.PUT, url, pageData, callBack);
    }

    public static void deleteRequest(String url, PageData pageData, ApiCallBack callBack) {
        request(HttpMethod.DELETE, url, pageData, callBack);
    }

    private static void request(final HttpMethod method, String url, PageData pageData, final ApiCallBack callBack) {
        // Anything starting with "http" (https too) is used as is; otherwise the prefix is read
        // now, so "app/member/info" becomes SERVER_DOMAIN + "app/member/info" with the domain
        // current at this call.
        final String fullUrl = url.startsWith("http") ? url : Const.SERVER_DOMAIN + url;
        // Works on a copy so that removing isToken below leaves the caller's map untouched; a null
        // pageData sends no parameters.
        PageData data = new PageData();
        if (pageData != null) data.putAll(pageData);
        // An absent key gives "null" and so a token; Boolean false or the text "false" turns it
        // off, but "False" does not, as equals is case-sensitive. The key is removed either way
        // and never reaches the server.
        boolean withToken = !"false".equals(String.valueOf(data.remove("isToken")));

        final RequestParams params = new RequestParams(fullUrl);
        final TokenInfo tokenInfo = withToken ? AppData.getTokenInfo() : null;
        if (tokenInfo != null) {
            params.addHeader("Authorization", "Bearer " + tokenInfo.getToken());
        }
        final String paramStr = JsonConvertor.toJson(data);
        if (method == HttpMethod.GET) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                if (entry.getValue() != null) {
                    params.addQueryStringParameter(entry.getKey(), data.getString(entry.getKey()));
                }
            }
        } else {
            params.setAsJsonContent(true);
            params.setBodyContent(paramStr);
        }
        final String headerStr = tokenInfo != null ? "Authorization: Bearer ***" : "";

        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer(result, 200);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An HTTP error that carries a body, such as a 500 with JSON, is handled as an
                // answer with its real status, so the caller gets deliver and not onError.
                if (ex instanceof HttpException && ((HttpException) ex).getResult() != null) {
                    HttpException httpEx = (HttpException) ex;
                    answer(httpEx.getResult(), httpEx.getCode());
                    return;
                }
                ApiLogDao.getInstance().add(fullUrl, method.toString(), headerStr, paramStr, String.valueOf(ex), 0, ex.getMessage());
                callBack.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            private void answer(String result, int status) {
                Response response = JsonConvertor.fromJson(result, Response.class);
                ApiLogDao.getInstance().add(fullUrl, method.toString(), headerStr, paramStr, result, status,
                        response == null ? null : response.getMsg());
                // Compares the JSON code field, not the HTTP status; signing out before deliver
                // means the caller already sees the member as signed out.
                if (response != null && response.getCode() == 401) {
                    AppData.logout();
                }
                callBack.deliver(result, response);
            }
        });
    }
}
