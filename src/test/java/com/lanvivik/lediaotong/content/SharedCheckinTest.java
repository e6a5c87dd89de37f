/*
 * Tests shared check-ins through ContentPublicListActivity and ContentDetailActivity against
 * seeded data. Opening a post shows its picture, like count and comment count, and a like and a
 * comment each update those counts. The owner edits and deletes through the menu, while another
 * member is refused an edit and cannot see a private post. info(id) reads a check-in from
 * Const.contentInfo and asserts a 200 answer, so the deletion check posts directly and expects
 * 500. manage opens the menu, picks an item by index and idles the main looper, so the dialog that
 * item opens exists before the test reads ShadowDialog.getLatestDialog().
 */
package com.lanvivik.lediaotong.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab1V5Fragment;
import com.previewlibrary.GPreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import api.Const;
import api.model.Response;
import model.AppData;
import model.PageData;

/**
 * Shared check-ins: the list of everyone's shared posts, one post with its pictures, likes and comments,
 * and the owner's edit and removal.
 */
public class SharedCheckinTest extends AppTestBase {

    @Test
    public void sharedCheckinsOpenWithPicturesAndTakeLikesAndComments() {
        signIn("13800000002");
        // Waits for the member to load, so the home tab's actions run as that member.
        MainViewPagerActivity main = openMainAsMember();
        View home = page(main, MainTab1V5Fragment.class);
        tap(home.findViewById(R.id.ll_more_content));
        ContentPublicListActivity shared = started(main, ContentPublicListActivity.class);
        ListView list = shared.findViewById(R.id.xListView);
        waitFor(() -> rows(list) == 2);
        // ListView positions include header views, so the second data row (index 1) is at header
        // count + 1. getView builds that row so its content area can be tapped.
        int at = list.getHeaderViewsCount() + 1;
        tap(list.getAdapter().getView(at, null, list).findViewById(R.id.ll_content));
        ContentDetailActivity detail = started(shared, ContentDetailActivity.class);
        // Waits for both the text and the count "评论（1）", since they can arrive separately.
        waitFor(() -> text(detail, R.id.tv_content).contains("磁器口下游钓点打卡") && "评论（1）".equals(text(detail, R.id.tv_commentCount)));
        assertEquals("江边老钓手", text(detail, R.id.tv_nickname));
        assertEquals("15", text(detail, R.id.tv_upCount));

        RecyclerView pictures = detail.findViewById(R.id.recyclerview);
        assertEquals(1, pictures.getAdapter().getItemCount());
        tap(cell(pictures, 0));
        // Tapping the picture starts GPreviewActivity with the URLs under "imagePaths". Only the
        // end of the first URL is checked.
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(GPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> urls = preview.getStringArrayListExtra("imagePaths");
        assertTrue(urls.get(0).endsWith("lanvivik/content/seed-1.png"));

        tap(detail.findViewById(R.id.ll_up));
        // The like count goes from 15 to 16, and the server's up flag for the post becomes true.
        waitFor(() -> "16".equals(text(detail, R.id.tv_upCount)));
        Map<?, ?> stored = info(1);
        assertEquals(Boolean.TRUE, stored.get("up"));

        tap(detail.findViewById(R.id.tv_comment));
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_content)).setText("同去同去");
        tap(reply.findViewById(R.id.btn_ok));
        waitFor(() -> "评论（2）".equals(text(detail, R.id.tv_commentCount)));
        // The comment count label and the comment list both reach 2.
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter().getCount());
    }

    @Test
    public void theOwnerEditsAndRemovesTheirCheckin() {
        signIn("13800000001");
        MainViewPagerActivity main = openMainAsMember();
        ListView checkins = page(main, MainTab1V5Fragment.class).findViewById(R.id.lv_contentList);
        // Row 1 of the home tab's check-in list is post 1, the one edited and removed below.
        waitFor(() -> checkins.getAdapter() != null && checkins.getAdapter().getCount() == 2);
        tap(checkins.getAdapter().getView(1, null, checkins).findViewById(R.id.ll_content));
        ContentDetailActivity detail = started(main, ContentDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_content).contains("磁器口下游钓点打卡"));

        // Item 0 is edit: the new text must be saved on the server and shown on the screen.
        manage(detail, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("改过的打卡内容");
        tap(edit.findViewById(R.id.btn_ok));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("改过的打卡内容", info(1).get("content"));
        assertEquals("改过的打卡内容", text(detail, R.id.tv_content));

        // Item 2 is delete, and confirming it closes the detail screen.
        manage(detail, 2);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor(detail::isFinishing);
        // After deletion contentInfo answers 500. info() is not used here because it asserts 200.
        assertEquals(500, post(Const.contentInfo, id(1)).getCode());
    }

    @Test
    public void anotherMembersCheckinCannotBeChanged() {
        signIn("13800000002");
        ContentDetailActivity detail = open(1);
        manage(detail, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("不是我的打卡");
        tap(edit.findViewById(R.id.btn_ok));
        // A non-owner's edit gets "数据不存在", and the stored content stays the seeded text.
        waitFor(() -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("磁器口下游钓点打卡，今天鲫鱼开口不错。", info(1).get("content"));
    }

    @Test
    public void aPrivateCheckinIsNotShownToOthers() {
        signIn("13800000002");
        Intent intent = new Intent();
        // Check-in 2 is private: another member gets a toast, and the content view stays empty.
        intent.putExtra("id", 2);
        ContentDetailActivity detail = launch(ContentDetailActivity.class, intent);
        waitFor(() -> "未获取到打卡内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(detail, R.id.tv_content));
    }

    @Test
    public void likingWhenSignedOutAsksToSignIn() {
        // Signed out, a like tap starts LoginActivity and the manage menu stays hidden.
        ContentDetailActivity detail = open(3);
        tap(detail.findViewById(R.id.ll_up));
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_menu).getVisibility());
    }

    private static ContentDetailActivity open(int id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        ContentDetailActivity detail = launch(ContentDetailActivity.class, intent);
        // The nickname appears once the post has loaded, so open waits on it.
        waitFor(() -> text(detail, R.id.tv_nickname).length() > 0);
        return detail;
    }

    /** "管理" and the item at the index: 0 edit, 1 public/private, 2 delete. */
    private static void manage(ContentDetailActivity detail, int item) {
        tap(detail.findViewById(R.id.tv_menu));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        // Idling the main looper runs the work queued by the item click, so the next dialog is
        // shown before the caller looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static PageData id(int id) {
        PageData pageData = new PageData();
        pageData.put("id", id);
        return pageData;
    }

    private static Map<?, ?> info(int id) {
        Response response = post(Const.contentInfo, id(id));
        assertEquals(200, response.getCode());
        // The data is cast to a Map so fields such as up and content can be read by name.
        return (Map<?, ?>) response.getData();
    }

    /** The main screen once the signed-in member is loaded. */
    private static MainViewPagerActivity openMainAsMember() {
        MainViewPagerActivity main = openMain();
        waitFor(() -> AppData.getMember() != null);
        return main;
    }
}
