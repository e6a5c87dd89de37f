/*
 * Tests the check-in list that staff reach from a member's file. One test opens it through the
 * profile button, counts the rows and taps a shared and an unshared check-in: only the shared one
 * opens its detail. Two more tests cover the empty note and a direct query by a signed-in account
 * that is not staff.
 */
package com.lanvivik.lediaotong.manage.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.content.ContentDetailActivity;
import com.lanvivik.lediaotong.manage.MemberProfileInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import api.Const;
import api.model.Content;
import model.PageData;

/**
 * Staff look at the check-in records of a member from the member's file.
 */
public class StaffContentListTest extends AppTestBase {

    @Test
    public void staffSeeTheCheckInsOfAMemberFromTheFile() {
        signInStaff();
        MemberProfileInfoActivity profile = launch(MemberProfileInfoActivity.class, new Intent().putExtra("memberId", 1));
        // Waits for the profile data before tapping, so the list button acts on a loaded member.
        waitFor(() -> ((TextView) profile.findViewById(R.id.tv_mobile)).getText().length() > 0);
        tap(profile.findViewById(R.id.btn_contentList));
        ContentListActivity list = startedActivity(profile, ContentListActivity.class);
        ListView rows = list.findViewById(R.id.xListView);
        waitFor(() -> count(rows, Content.class) > 0);
        // Member 1 has two check-ins in the data; the test below needs one unshared row and one
        // shared row among them.
        assertEquals(2, count(rows, Content.class));

        // Taps the unshared row (isShare 0), which is refused with a toast instead of opening a
        // detail.
        click(rows, rowWithShare(rows, 0));
        assertEquals("未公开，不能查看详情", ShadowToast.getTextOfLatestToast());
        click(rows, rowWithShare(rows, 1));
        // The shared row (isShare 1) starts the detail screen; startedActivity fails if it did
        // not.
        startedActivity(list, ContentDetailActivity.class);
    }

    @Test
    public void aMemberWithoutCheckInsShowsTheEmptyNote() {
        signInStaff();
        // Launches the list directly for member 11, who has no check-ins.
        ContentListActivity list = launch(ContentListActivity.class, new Intent().putExtra("memberId", 11));
        waitFor(() -> list.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals("没有打卡记录", ((TextView) list.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void aMemberWhoIsNotStaffCannotReadAnothersCheckIns() {
        signIn("13800000011");
        PageData pd = new PageData();
        pd.put("memberId", 1);
        // The query is not refused outright; the other member's list comes back with a total of 0.
        assertEquals(0, post(Const.contentQueryList, pd).getDataVO(PageData.class).getInt("total"));
    }

    /** The row of a check-in that is shared (isShare 1) or not (0). */
    private static int rowWithShare(ListView rows, int isShare) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof Content && ((Content) item).getIsShare() == isShare) return i;
        }
        throw new AssertionError("no such row");
    }

    private static void click(ListView rows, int position) {
        // Tapping the row's inner content view instead of performItemClick exercises that view's
        // own click handler.
        View view = rows.getAdapter().getView(position, null, rows);
        tap(view.findViewById(R.id.ll_content));
    }
}
