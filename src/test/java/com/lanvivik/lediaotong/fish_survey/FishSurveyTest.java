/*
 * Drives the fish survey screens against the test server and compares what they show with what
 * kept() reads directly from the server. Every test reaches the survey list through fromNoteList:
 * the me page, then the diary list, then its survey entry. recordsAreListedShownAndAdded covers
 * the list, the detail and the add form in one pass. It takes the server's record count before the
 * submit and requires one more row afterwards, with the new record first. The other two tests
 * cover the add form's refusal when no fishing times are set, and the members-only gate.
 */
package com.lanvivik.lediaotong.fish_survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.Const;
import api.model.Fishing;
import custom_view.dialog.ConfirmDialog;
import model.PageData;
import utils.CommFunAndroid;

/**
 * The fish survey (水生生物监测): the member's records, one record's detail, adding a record, and the gate for
 * non-members when the survey is for association members only.
 */
public class FishSurveyTest extends AppTestBase {

    @Test
    public void recordsAreListedShownAndAdded() {
        signIn("13800000001");
        FishSurveyListActivity list = openSurveyList();
        // Count read from the server before anything is added. The list must show exactly this
        // many rows now, and one more after the submit at the end.
        int before = kept().size();
        waitFor(() -> rows(list) == before);

        // Taken from the adapter itself, so the detail screen is checked against exactly the row
        // that gets tapped.
        Fishing first = (Fishing) items(list).getItem(0);
        // The row view is built through getView and its ll_content child is clicked, instead of
        // going through the list's own item click.
        items(list).getView(0, null, list.findViewById(R.id.xListView)).findViewById(R.id.ll_content).performClick();
        FishingDetailActivity detail = startedActivity(list, FishingDetailActivity.class);
        waitFor(() -> first.getFishBait().equals(text(detail, R.id.tv_fishBait)));
        // The detail's fish list has one row per entry in the record's items.
        assertEquals(first.getItems().size(), ((ListView) detail.findViewById(R.id.lv_fishCategory)).getAdapter().getCount());

        // Location is allowed before the add screen starts. The wait below needs the water level
        // and weather fields to be filled in.
        allowLocation();
        tap(list.findViewById(R.id.ll_fish_survey));
        FishSurveyAddActivity add = startedActivity(list, FishSurveyAddActivity.class);
        // The weather shown here, 多云, is checked again on the saved record below.
        waitFor(() -> !text(add, R.id.tv_water_level).isEmpty() && "多云".equals(text(add, R.id.tv_weather)));
        // Start time 06:30, end time 10:15. The saved begin time must end in " 06:30:00", so the
        // picked hour and minute reach the server after a date part, with zero seconds.
        pickTime(add, R.id.ll_start_time, 6, 30);
        pickTime(add, R.id.ll_end_time, 10, 15);
        ((EditText) add.findViewById(R.id.et_anglerMethod)).setText("台钓");
        ((EditText) add.findViewById(R.id.et_fishBait)).setText("红虫");
        // Adding a fish opens a dialog. The newest dialog is taken as that fish form, and its OK
        // must add one row to the form's fish list.
        tap(add.findViewById(R.id.btn_add_fish));
        Dialog fish = ShadowDialog.getLatestDialog();
        ((EditText) fish.findViewById(R.id.et_fishName)).setText("鲫鱼");
        ((EditText) fish.findViewById(R.id.et_fishCount)).setText("4");
        ((EditText) fish.findViewById(R.id.et_weight_avg)).setText("180");
        tap(fish.findViewById(R.id.btn_ok));
        assertEquals(1, ((ListView) add.findViewById(R.id.lv_fishCategory)).getAdapter().getCount());
        // Submit must close the add screen once the record is sent.
        tap(add.findViewById(R.id.btn_submit));
        waitFor(add::isFinishing);

        // The newest record on the server is the one just added, because kept() sorts by id
        // descending.
        Fishing added = kept().get(0);
        assertEquals("红虫", added.getFishBait());
        // With a single fish row of 4 鲫鱼, the record's fish count is 4.
        assertEquals(4, added.getFishCount());
        assertEquals("鲫鱼", added.getItems().get(0).getFishName());
        assertTrue(added.getAnglerBeginTime().endsWith(" 06:30:00"));
        // The test does not fix the monitor site; it only requires the form and the saved record
        // to agree.
        assertEquals(text(add, R.id.tv_monitor_site), added.getMonitorSite());
        assertEquals("多云", added.getDayWeather());

        // A freshly opened list must show the extra row and put the new record first.
        FishSurveyListActivity again = openSurveyList();
        waitFor(() -> rows(again) == before + 1);
        assertEquals(added.getId(), ((Fishing) items(again).getItem(0)).getId());
    }

    @Test
    public void aRecordWithoutFishingTimesIsRefused() {
        signIn("13800000001");
        FishSurveyListActivity list = openSurveyList();
        allowLocation();
        tap(list.findViewById(R.id.ll_fish_survey));
        FishSurveyAddActivity add = startedActivity(list, FishSurveyAddActivity.class);
        // Waiting for the location text means the form is loaded before submit. The refusal
        // therefore comes from the empty start and end times.
        waitFor(() -> !text(add, R.id.tv_location).isEmpty());
        tap(add.findViewById(R.id.btn_submit));
        // The toast asks for start and end times, and the add screen must stay open.
        assertEquals("请选择垂钓开始和结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void whenTheSurveyIsForMembersOnlyANonMemberIsTurnedAway() {
        signIn("13800000001");
        View page = openMePage();
        // The members-only flag is set after the me page is open and before the diary is entered,
        // so the survey list sees it when it starts.
        CommFunAndroid.setSharedPreferences("app.fishingMustVip", "1");
        FishSurveyListActivity list = fromNoteList(page);
        Dialog gate = ShadowDialog.getLatestDialog();
        // The gate is a ConfirmDialog whose text is the member card tip kept in shared
        // preferences. Meanwhile the record list stays without an adapter.
        assertTrue(gate instanceof ConfirmDialog);
        assertEquals(CommFunAndroid.getSharedPreferences("app.memberCardTip"), ((TextView) gate.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(null, ((ListView) list.findViewById(R.id.xListView)).getAdapter());
        // Cancelling the gate closes the survey list.
        tap(gate.findViewById(R.id.btn_cancel));
        assertTrue(list.isFinishing());
    }

    /**
     * Taps the form row and takes the newest dialog as its time picker. It then sets hour and
     * minute and presses the positive button, so the time reaches the form through the picker's
     * own confirm.
     */
    private static void pickTime(Activity activity, int row, int hour, int minute) {
        tap(activity.findViewById(row));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static FishSurveyListActivity openSurveyList() {
        return fromNoteList(openMePage());
    }

    /** The diary's "水生生物监测" entry. */
    private static FishSurveyListActivity fromNoteList(View page) {
        // Each hop returns the activity the previous screen started. The survey list handed back
        // is the one the diary list opened.
        FishNoteListActivity notes = openFrom(page, R.id.ll_menu_fish_note, FishNoteListActivity.class);
        tap(notes.findViewById(R.id.ll_fish_survey));
        return startedActivity(notes, FishSurveyListActivity.class);
    }

    /** The member's records as the server keeps them, newest first. */
    private static List<Fishing> kept() {
        // Queries the list endpoint directly, sorted on id descending. The list is decoded through
        // a Gson TypeToken so callers get Fishing objects.
        PageData query = new PageData();
        query.put("orderByColumn", "id");
        query.put("isAsc", "desc");
        return post(Const.fishingList, query).getList(new TypeToken<List<Fishing>>() {
        }.getType());
    }
}
