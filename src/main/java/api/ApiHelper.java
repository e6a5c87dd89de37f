package api;

import model.PageData;

/**
 * Requests to the legacy API (ApiUrl), which answers {"head":{...}, "body":{...}}.
 */
public class ApiHelper {

    /**
     * Always POST, so the parameters go as a JSON body.
     */
    public static void requestSystem(String url, PageData pageData, ApiCallBack callBack) {
        ApiUtils.postRequest(url, pageData, callBack);
    }
}
