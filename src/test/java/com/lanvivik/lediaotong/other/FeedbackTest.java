/*
 * Checks the feedback flow from the "me" page: sending a suggestion, refusing an empty one, the
 * empty list of a member with none, and the list adapter's unfold toggle. Server state is read
 * back through kept(), a direct API call, so the screens are compared with what the server stored
 * rather than with each other.
 */
package com.lanvivik.lediaotong.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Feedback;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import api.Const;
import api.model.Feedback;
import model.PageData;

/**
 * Complaints and suggestions: written from the "me" page, kept by the server, listed with the replies.
 */
public class FeedbackTest extends AppTestBase {

    @Test
    public void aSuggestionIsSentAndListedFirst() {
        signIn("13800000001");
        View page = openMePage();
        // The phone field comes prefilled with the signed-in member's number.
        FeedbackAddActivity add = openFrom(page, R.id.ll_menu_feedback, FeedbackAddActivity.class);
        assertEquals("13800000001", text(add, R.id.et_mobile));
        ((EditText) add.findViewById(R.id.et_content)).setText("建议在渝北区龙溪河增设垂钓安全提示牌");
        tap(add.findViewById(R.id.btn_submit));
        waitFor(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new text must be the first of what the server keeps, matching where the list shows
        // it.
        assertEquals("建议在渝北区龙溪河增设垂钓安全提示牌", kept().get(0).getContent());

        FeedbackAddActivity again = openFrom(page, R.id.ll_menu_feedback, FeedbackAddActivity.class);
        tap(again.findViewById(R.id.btn_feedbackList));
        FeedbackListActivity list = startedActivity(again, FeedbackListActivity.class);
        ListView rows = list.findViewById(R.id.xListView);
        // The row count is compared with the server's whole set rather than a fixed number, so it
        // holds however much feedback earlier runs left.
        waitFor(() -> rows.getAdapter() != null && items(rows).getCount() == kept().size());
        assertEquals("建议在渝北区龙溪河增设垂钓安全提示牌", ((Feedback) items(rows).getItem(0)).getContent());
    }

    @Test
    public void anEmptyTextIsRefused() {
        signIn("13800000001");
        View page = openMePage();
        // The count is taken before the form opens, so anything the refused submit stored would
        // show as a difference.
        int before = kept().size();
        FeedbackAddActivity add = openFrom(page, R.id.ll_menu_feedback, FeedbackAddActivity.class);
        tap(add.findViewById(R.id.btn_submit));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, kept().size());
    }

    @Test
    public void aMemberWithoutFeedbackSeesTheEmptyList() {
        // A second member who has never sent feedback, so the list ends on its no-data view.
        signIn("13800000002");
        FeedbackAddActivity add = fromMePage(R.id.ll_menu_feedback, FeedbackAddActivity.class);
        tap(add.findViewById(R.id.btn_feedbackList));
        FeedbackListActivity list = startedActivity(add, FeedbackListActivity.class);
        waitFor(() -> list.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLongFeedbackInAReusedRowCanStillBeUnfolded() {
        signIn("13800000001");
        FeedbackListActivity list = launch(FeedbackListActivity.class);
        ListView rows = list.findViewById(R.id.xListView);
        String longText = "钓位太少<br>建议加设钓台<br>加装安全护栏<br>张贴禁钓提示<br>增加夜间照明";
        ListViewAdapter_Feedback adapter = new ListViewAdapter_Feedback(list, Arrays.asList(feedback("钓位太少"), feedback(longText)));
        // The adapter is built directly with one short and one long item, and its first row is
        // attached to the activity's content so it gets laid out.
        View row = adapter.getView(0, null, rows);
        ((ViewGroup) list.findViewById(android.R.id.content)).addView(row);
        // Idling the main looper runs the posted layout work; the short one-line text then needs
        // no unfold toggle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row.findViewById(R.id.check_zhankai).getVisibility());
        // the long feedback reuses the short one's row, whose text is cut at 3 lines
        adapter.getView(1, row, rows);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.check_zhankai).getVisibility());
    }

    private static Feedback feedback(String content) {
        Feedback feedback = new Feedback();
        feedback.setContent(content);
        return feedback;
    }

    /** The signed-in member's feedback as the server keeps it, newest first. */
    private static List<Feedback> kept() {
        PageData query = new PageData();
        // The list result is parsed through a Gson TypeToken because a plain List class loses its
        // element type to erasure.
        query.put("type", 2);
        return post(Const.feedbackList, query).getList(new TypeToken<List<Feedback>>() {
        }.getType());
    }
}
