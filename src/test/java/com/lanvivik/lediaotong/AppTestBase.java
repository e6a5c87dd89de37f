package com.lanvivik.lediaotong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Code;
import api.model.Response;
import dao.TokenDao;
import enums.SmsTypeEnum;
import model.AppData;
import model.PageData;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, started once on a free port before the app's
 * Const reads its address; each test begins with the seed data and no member signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (System.getenv("TEST_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("lediaotong.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /** As a fresh start of the app: the seed data, no member, the main screen's statics as at first load. */
    @Before
    public void resetState() {
        server.reset();
        AppData.logout();
        MainViewPagerActivity.tab_position = 0;
        MainViewPagerActivity.isCheckVersion = false;
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the folders of the first app it served; each test's app has folders of its own. */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the answers of requests still in flight arrive before the next test begins. */
    @After
    public void letRequestsInFlightFinish() {
        int seen = server.requestCount();
        long quietSince = System.nanoTime();
        while (System.nanoTime() - quietSince < TimeUnit.MILLISECONDS.toNanos(150)) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
            if (server.requestCount() != seen) {
                seen = server.requestCount();
                quietSince = System.nanoTime();
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The privacy consent of a start before this one, so that the launcher goes on to the main screen. */
    protected static void giveConsent() {
        CommFunAndroid.setSharedPreferences("agreeProtocol" + CommFunAndroid.getAppVersionCode(RuntimeEnvironment.getApplication()), "1");
    }

    /** A request through the app's ApiUtils, waited for; the answer as the app reads it. */
    protected static Response post(String url, PageData pageData) {
        AtomicReference<Response> answer = new AtomicReference<>();
        ApiUtils.postRequest(url, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                answer.set(response);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Signs a member in as the login screen does: captcha, SMS code, login; keeps the token. */
    protected static void signIn(String mobile) {
        AtomicReference<Code> captcha = new AtomicReference<>();
        ApiUtils.getRequest(Const.code, new PageData(), new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String result) {
                captcha.set(JsonConvertor.fromJson(result, Code.class));
            }
        });
        waitFor(() -> captcha.get() != null);
        PageData sms = new PageData();
        sms.put("uuid", captcha.get().getUuid());
        sms.put("code", server.captchaCode());
        sms.put("mobile", mobile);
        sms.put("type", SmsTypeEnum.LOGIN.getType());
        assertEquals(200, post(Const.sendSmsCode, sms).getCode());
        PageData login = new PageData();
        login.put("mobile", mobile);
        login.put("code", server.smsCode(mobile));
        login.put("uuid", captcha.get().getUuid());
        PageData token = post(Const.loginByMobile, login).getDataVO(PageData.class);
        try {
            TokenDao.getInstance().loginSuccess(token.getString("access_token"), token.getInt("expires_in"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (answers of the server arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a person does: a moment after the last tap (xUtils ignores taps within 300 ms of real time). */
    protected static void tap(android.view.View view) {
        sleep(310);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, created and shown. */
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClassName("com.lanvivik.lediaotong", type.getName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
