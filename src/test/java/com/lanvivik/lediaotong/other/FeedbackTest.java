package com.lanvivik.lediaotong.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.Const;
import api.model.Feedback;
import model.AppData;
import model.PageData;
import utils.CommFun;
import utils.CommFunAndroid;

/**
 * Complaints and suggestions: written from the "me" page, kept by the server, listed with the replies.
 */
public class FeedbackTest extends AppTestBase {

    @Test
    public void aSuggestionIsSentAndListedFirst() {
        signIn("13800000001");
        View page = openMePage();
        tap(page.findViewById(R.id.ll_menu_feedback));
        FeedbackAddActivity add = startedActivity((Activity) page.getContext(), FeedbackAddActivity.class);
        assertEquals("13800000001", text(add, R.id.et_mobile));
        ((EditText) add.findViewById(R.id.et_content)).setText("建议在渝北区龙溪河增设垂钓安全提示牌");
        tap(add.findViewById(R.id.btn_submit));
        waitFor(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("建议在渝北区龙溪河增设垂钓安全提示牌", kept().get(0).getContent());

        tap(page.findViewById(R.id.ll_menu_feedback));
        FeedbackAddActivity again = startedActivity((Activity) page.getContext(), FeedbackAddActivity.class);
        tap(again.findViewById(R.id.btn_feedbackList));
        FeedbackListActivity list = startedActivity(again, FeedbackListActivity.class);
        ListView rows = list.findViewById(R.id.xListView);
        waitFor(() -> rows.getAdapter() != null && items(rows).getCount() == kept().size());
        assertEquals("建议在渝北区龙溪河增设垂钓安全提示牌", ((Feedback) items(rows).getItem(0)).getContent());
    }

    @Test
    public void anEmptyTextIsRefused() {
        signIn("13800000001");
        View page = openMePage();
        int before = kept().size();
        tap(page.findViewById(R.id.ll_menu_feedback));
        FeedbackAddActivity add = startedActivity((Activity) page.getContext(), FeedbackAddActivity.class);
        tap(add.findViewById(R.id.btn_submit));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, kept().size());
    }

    @Test
    public void aMemberWithoutFeedbackSeesTheEmptyList() {
        signIn("13800000002");
        View page = openMePage();
        tap(page.findViewById(R.id.ll_menu_feedback));
        FeedbackAddActivity add = startedActivity((Activity) page.getContext(), FeedbackAddActivity.class);
        tap(add.findViewById(R.id.btn_feedbackList));
        FeedbackListActivity list = startedActivity(add, FeedbackListActivity.class);
        waitFor(() -> list.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }

    /** The signed-in member's feedback as the server keeps it, newest first. */
    private static List<Feedback> kept() {
        PageData query = new PageData();
        query.put("type", 2);
        return post(Const.feedbackList, query).getList(new TypeToken<List<Feedback>>() {
        }.getType());
    }

    private static View openMePage() {
        giveConsent();
        CommFunAndroid.setSharedPreferences("concernWxYudiaoxie", "1");
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        waitFor(() -> CommFun.notEmpty(CommFunAndroid.getSharedPreferences("app.version")));
        tap(main.findViewById(R.id.ll_tab5));
        waitFor(() -> AppData.getMember() != null);
        shadowOf(main).clearNextStartedActivities();
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainTab5Fragment).findFirst().get().getView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
