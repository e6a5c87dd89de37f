/*
 * Exercises WebviewActivity, VideoActivity and TmpActivity by launching them with the extras they
 * read and inspecting Robolectric shadows of their views. For the web page it checks how the URL
 * is rewritten, the JavaScript interface named "lanvivik", and which links stay in the WebView and
 * which leave for another app. Assertions look only at the URL last handed to a view, the client
 * callbacks' return values and the intents the activities start, so nothing is loaded from the
 * network.
 */
package com.lanvivik.lediaotong.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab3Fragment;
import com.lanvivik.lediaotong.menu.MenuListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import api.Const;
import model.AppData;

/**
 * The in-app web page and its "lanvivik" bridge, the video page and the placeholder page.
 */
public class WebPageTest extends AppTestBase {

    @Test
    public void ownPageGetsTheTokenAndItsBridgeOpensAppScreensByLink() throws Exception {
        signIn("13800000001");
        Intent intent = new Intent();
        intent.putExtra("title", "积分商城");
        intent.putExtra("url", Const.IMGURL_PRE + "h5/mall.html?tab=1");
        WebviewActivity page = launch(WebviewActivity.class, intent);
        WebView web = page.findViewById(R.id.webview);
        String token = AppData.getAccessToken();
        // A URL under Const.IMGURL_PRE is rewritten: it already has a query, so from=android and
        // the URL-encoded token are appended with "&", making "h5/mall.html?tab=1" end in
        // "?tab=1&from=android&token=" plus the encoded token.
        assertEquals(Const.IMGURL_PRE + "h5/mall.html?tab=1&from=android&token=" + URLEncoder.encode(token, "UTF-8"),
                shadowOf(web).getLastLoadedUrl());
        assertEquals("积分商城", ((TextView) page.findViewById(R.id.tv_form_title)).getText().toString());

        // The object registered under "lanvivik" is the activity itself, so its methods are called
        // here as the page's script would call them.
        WebviewActivity bridge = (WebviewActivity) shadowOf(web).getJavascriptInterface("lanvivik");
        assertEquals(token, bridge.getToken());
        bridge.gotoActivity("lanvivik://com.lanvivik.lediaotong.menu.MenuListActivity");
        // The bridge's work reaches the main thread through its looper, so the looper is idled
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(MenuListActivity.class.getName(), page.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void anOutsidePageIsLoadedAsGiven() {
        Intent intent = new Intent();
        intent.putExtra("url", "https://www.moa.gov.cn/govpublic/?from=lediaotong&token=");
        WebviewActivity page = launch(WebviewActivity.class, intent);
        // A URL outside the own host is passed through exactly, with nothing added or replaced in
        // its query.
        assertEquals("https://www.moa.gov.cn/govpublic/?from=lediaotong&token=", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserWhileTheSameSiteStaysInThePage() {
        Intent intent = new Intent();
        intent.putExtra("url", Const.IMGURL_PRE + "h5/mall.html");
        WebviewActivity page = launch(WebviewActivity.class, intent);
        WebView web = page.findViewById(R.id.webview);
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.moa.gov.cn/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // Registers a browser for the outside URL so that an ACTION_VIEW intent for it has an
        // activity to resolve to.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(browse, browser);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets the WebView load a link on the own host itself; true means the client took
        // the outside link and started the browser with its URL as data.
        assertFalse(client.shouldOverrideUrlLoading(web, link(Const.IMGURL_PRE + "h5/goods.html?id=4")));
        assertTrue(client.shouldOverrideUrlLoading(web, link("https://www.moa.gov.cn/")));
        assertEquals("https://www.moa.gov.cn/", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoPageTakesTheGivenAddress() {
        Intent intent = new Intent();
        intent.putExtra("url", Const.IMGURL_PRE + "bonusTask/20240301/videos/clip.mp4");
        VideoActivity video = launch(VideoActivity.class, intent);
        // The video view receives the extra's URL unchanged.
        assertEquals(Const.IMGURL_PRE + "bonusTask/20240301/videos/clip.mp4",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void placeholderPageFromTheAssociationPageSaysItIsComing() {
        MainViewPagerActivity main = openMain();
        tap(main.findViewById(R.id.ll_tab3));
        tap(page(main, MainTab3Fragment.class).findViewById(R.id.ll_menu_1));
        // The association tab's first menu item starts an intent, which is then used to build the
        // placeholder screen through its full lifecycle.
        Intent next = shadowOf(main).getNextStartedActivity();
        TmpActivity tmp = Robolectric.buildActivity(TmpActivity.class, next).setup().get();
        TextView message = tmp.findViewById(R.id.tv_msg);
        // The notice is the field's hint, shown because the text itself is empty.
        assertEquals("", message.getText().toString());
        assertEquals("功能开发中，敬请期待", message.getHint().toString());
    }

    /** A main-frame link that the page follows. */
    private static WebResourceRequest link(String url) {
        // Supplies just what shouldOverrideUrlLoading may read: a main-frame GET after a user
        // gesture, not a redirect, with no headers.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
