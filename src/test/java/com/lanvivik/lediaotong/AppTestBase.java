package com.lanvivik.lediaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.AppMenu;
import api.model.Code;
import api.model.Credit;
import api.model.MemberModel;
import api.model.ReportCategory;
import api.model.Response;
import custom_view.dialog.UpdateVersionDialog;
import dao.ApiLogDao;
import dao.TokenDao;
import enums.SmsTypeEnum;
import model.ApiLog;
import model.AppData;
import model.PageData;
import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, started once on a free port before the app's
 * Const reads its address; each test begins with the seed data and no member signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so one server serves every test class in the JVM.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (System.getenv("TEST_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        // Each test class runs this again; the null check keeps a second server from starting.
        if (server == null) {
            // Port 0 lets the system pick a free port, read back with getPort.
            server = StubServer.start(0);
            // Set before any test touches the app, because Const reads its address once when it is
            // first loaded.
            System.setProperty("lediaotong.server", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    /** As a fresh start of the app: the seed data, no member, the main screen's statics as at first load. */
    @Before
    public void resetState() {
        // Back to the seed data, so what one test writes is never seen by the next.
        server.reset();
        AppData.logout();
        // These statics outlive the activities; left as set, they would change the next test's
        // main screen.
        MainViewPagerActivity.tab_position = 0;
        MainViewPagerActivity.isCheckVersion = false;
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the folders of the first app it served; each test's app has folders of its own. */
    private static void forgetFileProviderRoots() {
        try {
            // Reaches a private static field by name; if the library renames it, every test fails
            // here with an AssertionError.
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
        // Waits for 150 ms in which no new request arrives; each new one restarts the wait. For
        // example, requests at 0 and 100 ms end the wait at about 250 ms at the earliest.
        int seen = server.requestCount();
        long quietSince = System.nanoTime();
        while (System.nanoTime() - quietSince < TimeUnit.MILLISECONDS.toNanos(150)) {
            // Idling the looper delivers answers, whose handlers may send further requests.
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
        // The key holds the version code, so a consent given to another version does not count.
        CommFunAndroid.setSharedPreferences("agreeProtocol" + CommFunAndroid.getAppVersionCode(RuntimeEnvironment.getApplication()), "1");
    }

    /** A request through the app's ApiUtils, waited for; the answer as the app reads it. */
    protected static Response post(String url, PageData pageData) {
        // Only onSuccess with a Response is overridden: an error or another answer shape never
        // sets it, and waitFor then times out after 20 s.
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
        // The answer to the captcha, read from the server as a person reads the picture.
        sms.put("code", server.captchaCode());
        sms.put("mobile", mobile);
        sms.put("type", SmsTypeEnum.LOGIN.getType());
        // The SMS code must be sent before login, since the code used below is the one the server
        // sent.
        assertEquals(200, post(Const.sendSmsCode, sms).getCode());
        PageData login = new PageData();
        login.put("mobile", mobile);
        login.put("code", server.smsCode(mobile));
        login.put("uuid", captcha.get().getUuid());
        // The login answer's data holds access_token and expires_in.
        PageData token = post(Const.loginByMobile, login).getDataVO(PageData.class);
        try {
            TokenDao.getInstance().loginSuccess(token.getString("access_token"), token.getInt("expires_in"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (answers of the server arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        // Twenty seconds of real time; past that the test fails with "timed out waiting".
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
            // Answers are posted to the main looper; idling runs them, and the sleep lets the
            // network threads go on.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        // One more idle, so that work posted together with the answer has also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a person does: a moment after the last tap (xUtils ignores taps within 300 ms of real time). */
    protected static void tap(View view) {
        // The 300 ms window counts real time, so only a real sleep of 310 ms opens it; idling the
        // looper does not.
        sleep(310);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, created and shown. */
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the most recent start is checked; a later one of another type fails here.
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // The component must name the app's package for the activity to be built from this intent.
        intent.setClassName("com.lanvivik.lediaotong", type.getName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    // ---- the main screen and its pages ----

    /** The launcher's main screen as a later start shows it: consent given before, on the home page. */
    protected static MainViewPagerActivity openMain() {
        giveConsent();
        return launch(MainViewPagerActivity.class);
    }

    /** The main screen once its home page has kept the server's settings (app.version, ...); the WeChat tip seen before. */
    protected static MainViewPagerActivity openMainWithSettings() {
        // Marks the tip as seen, so no dialog covers the home page.
        CommFunAndroid.setSharedPreferences("concernWxYudiaoxie", "1");
        MainViewPagerActivity main = openMain();
        // The home page saves the server's settings, app.version among them; once that is stored,
        // the settings have arrived.
        waitFor(() -> CommFun.notEmpty(CommFunAndroid.getSharedPreferences("app.version")));
        return main;
    }

    /** The view of the main screen's page of the fragment type, once it is shown. */
    protected static View page(MainViewPagerActivity main, Class<? extends Fragment> type) {
        waitFor(() -> shownPage(main, type) != null);
        return shownPage(main, type);
    }

    private static View shownPage(MainViewPagerActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment can be added before it has a view; only one with a view counts as shown.
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** Opens the main screen and shows the "me" page of the signed-in member; its view. */
    protected static View openMePage() {
        MainViewPagerActivity main = openMainWithSettings();
        tap(main.findViewById(R.id.ll_tab5));
        // Expects a member signed in before; the member appears once the page's request is
        // answered.
        waitFor(() -> AppData.getMember() != null);
        // Drops the starts made while opening, so that openFrom sees only the start of the tapped
        // shortcut.
        shadowOf(main).clearNextStartedActivities();
        return page(main, MainTab5Fragment.class);
    }

    /** Taps the shortcut of a page of the main screen; the screen it starts, created and shown. */
    protected static <T extends Activity> T openFrom(View page, int shortcut, Class<T> type) {
        tap(page.findViewById(shortcut));
        return startedActivity((Activity) page.getContext(), type);
    }

    /** Opens the main screen, shows the "me" page and taps one of its shortcuts. */
    protected static <T extends Activity> T fromMePage(int shortcut, Class<T> type) {
        return openFrom(openMePage(), shortcut, type);
    }

    /** Taps the home page's menu entry and opens the screen its link names (an action of the manifest). */
    protected static Activity openHomeMenu(String title) {
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab1));
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            main.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View entry = found.get(0);
        while (!entry.isClickable()) entry = (View) entry.getParent();
        tap(entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // The link names an action, so the system resolves it to an activity through the
            // manifest.
            Class<?> type = Class.forName(main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            return (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- screens started ----

    /** The last screen the activity started (the most recent comes first; the older ones are let go). */
    protected static Intent lastStarted(Activity from) {
        Intent last = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) continue;
        assertNotNull("nothing started", last);
        return last;
    }

    /** The activity of the type the given one started last, created and shown; the older starts are let go. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = lastStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity a menu link started by its action (lanvivik://ACTION), resolved as the system does. */
    protected static <T extends Activity> T startedByAction(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        ResolveInfo info = from.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity for " + intent.getAction(), info);
        assertEquals(type.getName(), info.activityInfo.name);
        // The intent names only an action; the class is set so the activity built from it is this
        // one.
        intent.setClassName(from, info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // ---- views ----

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first shown view whose text holds the given one. */
    protected static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // With nothing found, get(0) throws.
        return found.get(0);
    }

    /** The shown text view whose text is the given one. */
    protected static View textView(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // findViewsWithText also matches text that merely holds the given one; only an exact
            // match is taken here.
            if (((TextView) v).getText().toString().equals(text)) return v;
        }
        throw new AssertionError(text + " not shown");
    }

    /** The text view at or below the root that shows the label, or null. */
    protected static View withText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The clickable row that shows the label. */
    protected static View row(Activity activity, String label) {
        View v = withText(activity.getWindow().getDecorView(), label);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        assertNotNull(label, v);
        return v;
    }

    /** The update offer on screen, or null. */
    protected static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateVersionDialog && d.isShowing()) return d;
        }
        return null;
    }

    // ---- lists and grids ----

    /** The list's adapter without its header and footer rows. */
    protected static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Lists with headers or footers wrap their adapter; the items are in the wrapped one.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The items of a list screen's xListView. */
    protected static ListAdapter items(Activity activity) {
        return items((ListView) activity.findViewById(R.id.xListView));
    }

    /** The rows the list shows (its header and footer left out); -1 before it has an adapter. */
    protected static int rows(ListView list) {
        // For example, 12 adapter entries with one header and one footer make 10 rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The rows of a list screen's xListView. */
    protected static int rows(Activity activity) {
        return rows((ListView) activity.findViewById(R.id.xListView));
    }

    /** The list's items of the type, once it shows the given number of rows. */
    protected static <T> List<T> listed(ListView list, int count, Class<T> type) {
        waitFor(() -> rows(list) == count);
        List<T> listed = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // This adapter still holds header and footer entries; the type check leaves them out.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) listed.add(type.cast(adapter.getItem(i)));
        }
        return listed;
    }

    /** How many of the list's items are of the type; 0 before it has an adapter. */
    protected static int count(ListView list, Class<?> type) {
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) n++;
        }
        return n;
    }

    /** The first of the list's items of the type, or null. */
    protected static <T> T first(ListView list, Class<T> type) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (type.isInstance(list.getAdapter().getItem(i))) return type.cast(list.getAdapter().getItem(i));
        }
        return null;
    }

    /** The items of the list or grid with the id; 0 before it has an adapter. */
    protected static int count(Activity activity, int id) {
        Adapter adapter = ((AdapterView<?>) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The position of the report category with the title in a list of categories. */
    protected static int categoryPosition(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ReportCategory && title.equals(((ReportCategory) item).getTitle())) return i;
        }
        throw new AssertionError(title + " not listed");
    }

    /** The position of the menu (AppMenu) with the title in a menu grid, or -1. */
    protected static int menuPosition(GridView grid, String title) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Every item is cast to AppMenu; the grid must hold only menus.
            if (title.equals(((AppMenu) adapter.getItem(i)).getTitle())) return i;
        }
        return -1;
    }

    /** Taps the menu with the title in a menu grid. */
    protected static void clickMenu(GridView grid, String title) {
        int at = menuPosition(grid, title);
        assertTrue("menu " + title, at >= 0);
        // getView builds a new view for the click; the position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
    }

    /** The item view at the position, bound as the grid binds it. */
    @SuppressWarnings("unchecked")
    protected static View cell(RecyclerView grid, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        // A new holder bound for this call, not the one on screen; it is never attached to the
        // grid.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The position of the cell whose title (tv_title) is the given one, or -1. */
    protected static int menuPosition(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView label = cell(grid, i).findViewById(R.id.tv_title);
            if (label != null && title.equals(label.getText().toString())) return i;
        }
        return -1;
    }

    /** The grid cell of the menu with the title, bound as the grid binds it. */
    protected static View menuCell(RecyclerView grid, String title) {
        int position = menuPosition(grid, title);
        assertTrue("menu " + title, position >= 0);
        return cell(grid, position);
    }

    /** The item view at the position, laid out as on the screen. */
    protected static View item(RecyclerView view, int position) {
        // 1080 wide and at most 1920 tall; an item laid out beyond that height has no holder, and
        // the assertion fails.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    // ---- photos and files ----

    /** A file of the bytes in the activity's cache folder. */
    protected static File file(Activity activity, String name, byte[] bytes) throws IOException {
        File f = new File(activity.getCacheDir(), name);
        // The name may hold folders, such as imagepicker/pickImageResult.jpg.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** "从相册选择" in the photo menu shown, then the gallery's answer: the file. */
    protected static void choosePhoto(Activity activity, File photo) {
        // Taps the entry in the most recent popup, which must be the photo menu.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_photo));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The camera app's answer: the photo written where the picker asked for it. */
    protected static void takePhoto(Activity activity, byte[] photo) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Written before the result, since the picker reads the photo from this file when the
        // result arrives.
        file(activity, "imagepicker/pickImageResult.jpg", photo);
        // No data comes back: the photo is only in the file written above.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** The bytes the server serves at the URL. */
    protected static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return readAll(in);
        }
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The text of the named entry of a zip file (an xlsx or docx). */
    protected static String zipEntry(File file, String name) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Reads from the current entry only, since ZipInputStream stops at its end.
                if (e.getName().equals(name)) return new String(readAll(zip), StandardCharsets.UTF_8);
            }
        }
        throw new AssertionError(name + " not in " + file);
    }

    // ---- members and the server ----

    /** A GET request through the app's ApiUtils, waited for; the answer as the app reads it. */
    protected static Response get(String url) {
        AtomicReference<Response> answer = new AtomicReference<>();
        ApiUtils.getRequest(url, new PageData(), new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                answer.set(response);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** The signed-in member and its real-name record as the server holds them (member info, answered with 200). */
    protected static MemberModel memberModel() {
        Response info = post(Const.memberInfo, new PageData());
        assertEquals(200, info.getCode());
        return info.getDataVO(MemberModel.class);
    }

    /** The signed-in member as the "mine" page keeps it (AppData). */
    protected static void loadMember() {
        MemberModel model = memberModel();
        AppData.setMember(model.getMember());
        AppData.setMemberAuth(model.getMemberAuth());
    }

    /** The staff member signed in, with the member data the main screen keeps (AppData) loaded. */
    protected static void signInStaff() {
        signIn("13800000002");
        loadMember();
    }

    /** A field of the signed-in member as the server holds it; "" without one. */
    protected static String memberField(String name) {
        Map<?, ?> data = (Map<?, ?>) post(Const.memberInfo, new PageData()).getData();
        Object value = ((Map<?, ?>) data.get("member")).get(name);
        // A field that is missing or null reads as "".
        return value == null ? "" : value.toString();
    }

    /** The member's balance of one kind of points, as the server holds it. */
    protected static String credit(String code) {
        List<Credit> credits = post(Const.creditList, new PageData()).getList(new TypeToken<List<Credit>>() {
        }.getType());
        for (Credit credit : credits) {
            // Written without trailing zeros or an exponent: 12.50 gives "12.5", and 100.00 gives
            // "100". A code that is not listed gives null.
            if (code.equals(credit.getCode())) return credit.getAmount().stripTrailingZeros().toPlainString();
        }
        return null;
    }

    /** Staff publish a new version of the app on the server. */
    protected static void publishVersion(int versionCode, String versionName) {
        // Publishing needs the staff member; the logout after it leaves the test with no one
        // signed in.
        signIn("13800000002");
        PageData apk = new PageData();
        apk.put("packageName", "com.lanvivik.lediaotong");
        apk.put("versionCode", versionCode);
        apk.put("versionName", versionName);
        apk.put("versionContent", "1. 新增钓点导航");
        apk.put("fileSize", "19.2MB");
        apk.put("fileUrl", "files/app-release.apk");
        assertEquals(200, post(Const.SERVER_DOMAIN + "system/apk", apk).getCode());
        AppData.logout();
    }

    /** The app's own record of its calls to the path (dao.ApiLogDao). */
    protected static List<ApiLog> calls(String path) {
        PageData query = new PageData();
        query.put("url", path);
        try {
            return ApiLogDao.getInstance().getList(query);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The SMS countdown of the screen is static: a new process starts without one. */
    protected static void noSmsCountdown(Class<? extends Activity> screen) throws ReflectiveOperationException {
        Field time = screen.getDeclaredField("time");
        time.setAccessible(true);
        // Sets the static countdown to 0; a screen without a static int field named time throws.
        time.setInt(null, 0);
    }

    /** Asks the screen for an SMS code with the captcha shown; returns the code the server sent. */
    protected static String sendSmsCode(Activity screen, String mobile) {
        type(screen, R.id.et_mobile, mobile);
        // The captcha's answer, as read from the server.
        type(screen, R.id.et_answer, server.captchaCode());
        tap(screen.findViewById(R.id.btn_send_code));
        waitForToast("发送成功");
        return server.smsCode(mobile);
    }

    /** Gets an SMS code to the mobile and types one that differs from it in its first digit. */
    protected static void typeWrongSmsCode(Activity screen, String mobile) {
        String code = sendSmsCode(screen, mobile);
        // Only the first digit differs: "123456" becomes "923456", and "912345" becomes "012345".
        type(screen, R.id.et_verification_code, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
    }

    /** Gets an SMS code to the mobile and submits it with the screen's btn_ok. */
    protected static void submitSmsCode(Activity screen, String mobile) {
        type(screen, R.id.et_verification_code, sendSmsCode(screen, mobile));
        tap(screen.findViewById(R.id.btn_ok));
    }

    /** The app may read the position (fine and coarse). */
    protected static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
