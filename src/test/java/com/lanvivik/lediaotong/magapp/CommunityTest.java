/*
 * Exercises the community screens: a circle's posts with paging, a post's detail with its
 * comments, commenting through a reply dialog, and posting text with one uploaded photo. The photo
 * post goes to a circle chosen on the circle list. That pick is driven by hand. The list's
 * started-for-result intent builds MagCircleListActivity, and the tapped circle's result intent is
 * fed back through receiveResult. The list must then show the chosen circle's posts. openPost
 * finds a post by id in the default list and returns its detail once the member is loaded.
 */
package com.lanvivik.lediaotong.magapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab1V5Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import api.model.magapp.CircleInfo;
import api.model.magapp.MagShowContent;

/**
 * The community (magapp server): a circle's posts a page at a time, a post with its comments, commenting,
 * and posting with a photo to a circle picked from the circle list.
 */
public class CommunityTest extends AppTestBase {

    @Test
    public void circlePostsComeAPageAtATimeAndOpenWithTheirComments() {
        MainViewPagerActivity main = openMain();
        tap(page(main, MainTab1V5Fragment.class).findViewById(R.id.ll_menu));
        MagShowContentListActivity circle = started(main, MagShowContentListActivity.class);
        ListView posts = circle.findViewById(R.id.xListView);
        // The default circle shows three posts. Asking for the next page brings none, toasts 没有更多了
        // and leaves three rows.
        waitFor(() -> rows(posts) == 3);
        circle.onLoadMore();
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows(posts));

        // Header rows come before the data, so the third post sits at the header count plus 2; it
        // must be post 5001.
        int at = posts.getHeaderViewsCount() + 2;
        assertEquals(5001, ((MagShowContent) posts.getItemAtPosition(at)).getId());
        tap(posts.getAdapter().getView(at, null, posts).findViewById(R.id.ll_content));
        MagShowContentActivity post = started(circle, MagShowContentActivity.class);
        ListView comments = post.findViewById(R.id.xListView);
        // Post 5001 must show two comments, the author 嘉陵江钓客 and one picture in its image strip.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        assertEquals("嘉陵江钓客", text(post, R.id.tv_nickname));
        assertEquals(1, ((RecyclerView) post.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void memberPostsAPhotoToACircleChosenFromTheCircleList() throws Exception {
        signIn("13800000001");
        // Launched directly rather than from the main screen. The default circle's three posts
        // must load before the circle switch.
        MagShowContentListActivity circle = launch(MagShowContentListActivity.class);
        waitFor(() -> rows(circle.findViewById(R.id.xListView)) == 3);
        tap(circle.findViewById(R.id.ll_cirlce));
        // The circle button starts the circle list for a result. Robolectric does not launch it,
        // so that intent is used to build the circle list here.
        ShadowActivity.IntentForResult pickCircle = shadowOf(circle).getNextStartedActivityForResult();
        MagCircleListActivity circles = Robolectric.buildActivity(MagCircleListActivity.class, pickCircle.intent).setup().get();
        ListView circleList = circles.findViewById(R.id.lv_circle);
        waitFor(() -> circleList.getAdapter() != null && circleList.getAdapter().getCount() == 4);
        // Found by name rather than position; four circles come back and only 钓技交流 is wanted.
        int at = position(circleList, "钓技交流");
        circleList.performItemClick(circleList.getAdapter().getView(at, null, circleList), at, 0);
        assertTrue(circles.isFinishing());
        // The chosen circle's result is delivered by hand, as the system would on return. The
        // title and the single post of 钓技交流 must then show.
        shadowOf(circle).receiveResult(pickCircle.intent, Activity.RESULT_OK, shadowOf(circles).getResultIntent());
        waitFor(() -> "钓技交流".equals(text(circle, R.id.tv_form_title)) && rows(circle.findViewById(R.id.xListView)) == 1);

        tap(circle.findViewById(R.id.btn_add));
        MagShowContentAddActivity add = started(circle, MagShowContentAddActivity.class);
        // The add screen's title names the circle picked above.
        assertEquals("发布到钓技交流", text(add, R.id.tv_form_title));
        // The photo pick waits until the add screen's member is loaded.
        waitFor(() -> add.mMember != null);
        pickPhoto(add, "new rod".getBytes(StandardCharsets.UTF_8));
        // The photo counts only once its album entry reports the upload as done.
        waitFor(() -> add.mAlbumList.size() == 1 && add.mAlbumList.get(0).isUpload());
        ((EditText) add.findViewById(R.id.et_content)).setText("调四钓二，鲫鱼口轻时钓三");
        add.findViewById(R.id.btn_publish).performClick();
        waitFor(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Reopened on circle 201, passed under the key cirlceId. The list must show two posts,
        // with the one just sent first after the headers.
        Intent again = new Intent();
        again.putExtra("cirlceId", 201);
        MagShowContentListActivity reopened = launch(MagShowContentListActivity.class, again);
        ListView posts = reopened.findViewById(R.id.xListView);
        waitFor(() -> rows(posts) == 2);
        MagShowContent mine = (MagShowContent) posts.getItemAtPosition(posts.getHeaderViewsCount());
        assertEquals("江边老钓手", mine.getUser().getName());
        assertEquals("调四钓二，鲫鱼口轻时钓三", mine.getContent());
        // The shown picture's URL must end with the relative path of the uploaded album entry.
        assertTrue(mine.getPics_arr().get(0).getUrl().endsWith(add.mAlbumList.get(0).getRelativePath()));
    }

    @Test
    public void memberCommentsOnAPost() {
        signIn("13800000001");
        MagShowContentActivity post = openPost(5002);
        // Tapping the comment field opens a reply dialog, and its OK sends the typed text.
        tap(post.findViewById(R.id.et_content));
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_content)).setText("好竿，试完说说手感");
        tap(reply.findViewById(R.id.btn_ok));
        ListView comments = post.findViewById(R.id.xListView);
        // After the reply is sent, the comment list holds exactly one entry.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
    }

    @Test
    public void aMemberWithoutACommunityAccountCannotComment() {
        // This account has no community account, so tapping the comment field only toasts.
        signIn("13900000088");
        MagShowContentActivity post = openPost(5002);
        tap(post.findViewById(R.id.et_content));
        assertEquals("未绑定【17钓鱼APP】账号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPostIsNotSent() {
        signIn("13800000001");
        // Circle 107 is passed under circleId. With neither text nor photo, publish toasts and the
        // screen stays open.
        Intent intent = new Intent();
        intent.putExtra("circleId", 107);
        MagShowContentAddActivity add = launch(MagShowContentAddActivity.class, intent);
        waitFor(() -> add.mMember != null);
        add.findViewById(R.id.btn_publish).performClick();
        assertEquals("请输入内容或上传图片", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
    }

    /** The post as its list hands it on, once the member is known. */
    private static MagShowContentActivity openPost(int id) {
        MagShowContentListActivity circle = launch(MagShowContentListActivity.class);
        ListView posts = circle.findViewById(R.id.xListView);
        waitFor(() -> rows(posts) == 3);
        // Scans only data rows, from just after the headers to the last post, and opens the first
        // one with a matching id. No match fails the test.
        for (int i = posts.getHeaderViewsCount(); i < posts.getHeaderViewsCount() + rows(posts); i++) {
            if (((MagShowContent) posts.getItemAtPosition(i)).getId() == id) {
                tap(posts.getAdapter().getView(i, null, posts).findViewById(R.id.ll_content));
                MagShowContentActivity post = started(circle, MagShowContentActivity.class);
                waitFor(() -> post.mMember != null);
                return post;
            }
        }
        throw new AssertionError("post " + id);
    }

    /**
     * The album's last cell is tapped as the add button. The photo chooser is then answered with a
     * file rod.jpg holding the given bytes.
     */
    private static void pickPhoto(MagShowContentAddActivity add, byte[] bytes) throws Exception {
        RecyclerView album = add.findViewById(R.id.recyclerview);
        tap(cell(album, album.getAdapter().getItemCount() - 1));
        choosePhoto(add, file(add, "rod.jpg", bytes));
    }

    /**
     * Returns the adapter index of the circle with this name; a missing name fails the test.
     */
    private static int position(ListView list, String circleName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (circleName.equals(((CircleInfo) list.getAdapter().getItem(i)).getName())) return i;
        }
        throw new AssertionError("circle " + circleName);
    }
}
