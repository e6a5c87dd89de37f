/*
 * Checks the home tab's content that comes from the server, and where its banners and menu cells
 * lead. Each test opens the main activity, gets the home fragment's view with page, and waits
 * until the adapters it reads are attached, since these parts load asynchronously. Navigation is
 * checked from the last intent the main activity started, not from a launched screen. The three
 * tests differ in who is signed in: a member, nobody, and a member without real-name verification.
 */
package com.lanvivik.lediaotong.main_tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.member.RealnameAuthActivity;
import com.lanvivik.lediaotong.menu.MenuListActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import custom_view.slide_show.SlideShowViewAuto;
import model.AppData;

/**
 * The home page: its parts from the server (banners, menu grid, articles, notice tickers, bonus tasks and
 * ranking, shared check-ins) and where its banners and menus lead.
 */
public class HomePageTest extends AppTestBase {

    @Test
    public void homePageShowsTheServersPartsAndOpensWhatTheyLinkTo() throws Exception {
        signIn("13800000001");
        MainViewPagerActivity main = openMain();
        View home = page(main, MainTab1V5Fragment.class);
        RecyclerView menus = home.findViewById(R.id.recyclerview);
        RecyclerView tasks = home.findViewById(R.id.recyclerview_bonus_task);
        RecyclerView ranking = home.findViewById(R.id.recyclerview_bonus_ranking);
        ListView articles = home.findViewById(R.id.lv_article);
        ListView checkins = home.findViewById(R.id.lv_contentList);
        // The member must be loaded as well as every adapter, since its access token is appended
        // to the links checked below.
        waitFor(() -> menus.getAdapter() != null && tasks.getAdapter() != null && ranking.getAdapter() != null
                && articles.getAdapter() != null && checkins.getAdapter() != null && AppData.getMember() != null);

        // The slideshow's first child is the ViewPager that holds the banners.
        ViewPager banners = (ViewPager) ((SlideShowViewAuto) home.findViewById(R.id.slideshowView)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        assertTrue(menuPosition(menus, "应用中心") >= 0);
        // -1 means the menu that is not yet online is left out of the grid.
        assertEquals(-1, menuPosition(menus, "钓点导航（未上线）"));
        assertEquals(2, articles.getAdapter().getCount());
        // the version line shows until the notices have come
        waitFor(() -> !shownText(home, R.id.tv_message).startsWith("版本"));
        assertEquals("乐钓通新版已上线，新增钓鱼日记与禁钓区提醒功能。", shownText(home, R.id.tv_message));
        assertEquals("本周积分任务已更新，完成任务可获得双倍积分。", shownText(home, R.id.tv_message_task));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_bonusTask).getVisibility());
        assertEquals(3, tasks.getAdapter().getItemCount());
        assertEquals(4, ranking.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_showContent).getVisibility());
        assertEquals(2, checkins.getAdapter().getCount());

        // a web banner opens the page with the member's token
        View firstBanner = (View) banners.getAdapter().instantiateItem(banners, 0);
        tap(firstBanner);
        // The token is URL-encoded as UTF-8 so the expected url matches the one the app built
        // exactly.
        String token = URLEncoder.encode(AppData.getAccessToken(), "UTF-8");
        assertEquals("https://www.moa.gov.cn/?from=lediaotong&token=" + token, lastStarted(main).getStringExtra("url"));
        // a menu's http link too; a lanvivik:// link opens the declared screen; a mini program needs WeChat
        tap(menuCell(menus, "渔业政策"));
        Intent web = lastStarted(main);
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.moa.gov.cn/govpublic/?from=lediaotong&token=" + token, web.getStringExtra("url"));
        tap(menuCell(menus, "应用中心"));
        // A custom-scheme link starts an implicit intent, so the package manager resolves it to
        // find the target activity.
        ResolveInfo screen = main.getPackageManager().resolveActivity(lastStarted(main), 0);
        assertEquals(MenuListActivity.class.getName(), screen.activityInfo.name);
        tap(menuCell(menus, "积分商城"));
        // The test environment has no WeChat, so the mini-program menu only shows a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuThatNeedsAMemberOpensTheLoginScreenWhenSignedOut() {
        MainViewPagerActivity main = openMain();
        RecyclerView menus = page(main, MainTab1V5Fragment.class).findViewById(R.id.recyclerview);
        waitFor(() -> menus.getAdapter() != null);
        // When signed out, a member-only menu starts the login screen instead of its own screen.
        tap(menuCell(menus, "钓鱼日记"));
        assertEquals(LoginActivity.class.getName(), lastStarted(main).getComponent().getClassName());
    }

    @Test
    public void menuThatNeedsARealNameSendsAnUnverifiedMemberToRealNameAuth() {
        signIn("13900000077");
        MainViewPagerActivity main = openMain();
        RecyclerView menus = page(main, MainTab1V5Fragment.class).findViewById(R.id.recyclerview);
        waitFor(() -> menus.getAdapter() != null && AppData.getMember() != null);
        // This member has no real-name verification, so the menu shows a toast and starts the
        // verification screen.
        tap(menuCell(menus, "违规举报"));
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(RealnameAuthActivity.class.getName(), lastStarted(main).getComponent().getClassName());
    }

    private static String shownText(View page, int switcherId) {
        // A TextSwitcher alternates between two TextViews, and getCurrentView returns the one on
        // display.
        return ((TextView) ((TextSwitcher) page.findViewById(switcherId)).getCurrentView()).getText().toString();
    }
}
