/*
 * Exercises the app's request helpers against a server on this machine (StubServer) through each
 * answer shape: Response with data, ResponseList rows, the legacy head-and-body answer and
 * ResponseMag. Each test starts a request, then waitFor runs the main looper until the callback
 * fills an AtomicReference, failing after 20 seconds; the reference lets the anonymous callback
 * hand its answer back to the test.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import api.model.Article;
import api.model.ConfigInfo;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseList;
import dao.TokenDao;
import model.AppData;
import model.PageData;

/**
 * The app's requests against a server on this machine: the three answer shapes, the token and its absence,
 * and a refused token signing the member out.
 */
public class ApiUtilsTest extends AppTestBase {

    @Test
    public void signInThenMemberInfoWithTheToken() {
        // signIn stores the token, so memberInfo is sent with it and answers with the same mobile.
        signIn("13800000001");
        assertTrue(AppData.isLogin());
        Response response = post(Const.memberInfo, new PageData());
        assertEquals(200, response.getCode());
        assertEquals("13800000001", response.getDataVO(api.model.MemberModel.class).getMember().getMobile());
    }

    @Test
    public void listAnswerAsRowsAndAsDataList() {
        AtomicReference<ResponseList> answer = new AtomicReference<>();
        PageData pageData = new PageData();
        // The config list is asked for without a token, as no member is signed in here.
        pageData.put("isToken", false);
        ApiUtils.postRequest(Const.configList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList responseList) {
                answer.set(responseList);
            }
        });
        waitFor(() -> answer.get() != null);
        // The same answer read two ways, as top-level rows and as the data's list, must give equal
        // sizes and the same first key.
        List<ConfigInfo> rows = answer.get().getRows(new TypeToken<List<ConfigInfo>>() {}.getType());
        List<ConfigInfo> list = answer.get().getData().getList(new TypeToken<List<ConfigInfo>>() {}.getType());
        assertFalse(rows.isEmpty());
        assertEquals(rows.size(), list.size());
        assertEquals(rows.get(0).getConfigKey(), list.get(0).getConfigKey());
    }

    @Test
    public void refusedRequestCarriesTheServersMessage() {
        PageData pageData = new PageData();
        // A captcha uuid the server never issued, so the SMS request is refused with code 500 and
        // the server's message.
        pageData.put("uuid", "no-such-captcha");
        pageData.put("code", "0000");
        pageData.put("mobile", "13800000001");
        pageData.put("type", 2);
        Response response = post(Const.sendSmsCode, pageData);
        assertEquals(500, response.getCode());
        assertEquals("验证码错误", response.getMsg());
    }

    @Test
    public void refusedTokenSignsTheMemberOut() throws Exception {
        // A token stored locally but unknown to the server: the app counts as signed in until the
        // 401 answer signs it out.
        TokenDao.getInstance().loginSuccess("a-token-the-server-never-gave", 7200);
        assertTrue(AppData.isLogin());
        assertEquals(401, post(Const.memberInfo, new PageData()).getCode());
        assertFalse(AppData.isLogin());
    }

    @Test
    public void isTokenFalseSendsNoToken() {
        signIn("13800000001");
        PageData pageData = new PageData();
        pageData.put("isToken", false);
        // Even with a member signed in, isToken false leaves the token off and the server answers
        // 401.
        assertEquals(401, post(Const.memberInfo, pageData).getCode());
    }

    @Test
    public void legacyAnswerIsReadThroughHeadAndBody() {
        AtomicReference<Response> answer = new AtomicReference<>();
        PageData pageData = new PageData();
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 10);
        ApiHelper.requestSystem(ApiUrl.getArticleList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                answer.set(response);
            }
        });
        waitFor(() -> answer.get() != null);
        // The legacy answer reports status in its head as 100 and success in the body's ret as 1,
        // with the articles nested in the body's data.
        assertEquals(100, answer.get().getHead().getResponse_status());
        ResponseBody body = answer.get().getData(ResponseBody.class);
        assertEquals(1, body.getRet());
        List<Article> articles = body.getData(new TypeToken<List<Article>>() {}.getType());
        assertFalse(articles.isEmpty());
    }

    @Test
    public void communityAnswerIsReadAsResponseMag() {
        AtomicReference<ResponseMag> answer = new AtomicReference<>();
        PageData pageData = new PageData();
        pageData.put("cat_id", 118);
        // The community service is reached through its own domain and its own callback type.
        MagApiUtils.postRequest(com.lanvivik.lediaotong.magapp.Constants.domain + "mag/info/v3/info/infoListByCatId", pageData, new MagApiCallback() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseMag responseMag) {
                answer.set(responseMag);
            }
        });
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get().isSuccess());
        assertFalse(((List<?>) answer.get().getList()).isEmpty());
    }

    @Test
    public void unreachableServerGoesToTheFailurePath() {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Port 9 on the local machine normally has no listener, so the connection fails and
        // onError runs.
        ApiUtils.postRequest("http://127.0.0.1:9/app/config/list", new PageData(), new ApiCallBack() {
            @Override
            public void onError(Throwable ex) {
                // super.onError still runs before the failure is recorded.
                super.onError(ex);
                failure.set(ex);
            }
        });
        waitFor(() -> failure.get() != null);
    }
}
