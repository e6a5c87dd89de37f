/*
 * Tests inspections that staff file against a member. The tests cover filing one from the member's
 * profile with a photo, reading it back in the records list and detail, the refusals made by the
 * form and by the server, and the xlsx export. Every test signs in staff first. The photo test
 * waits for the upload to finish before submitting, reading the form's private mAlbumList by
 * reflection, and then compares the stored image with the bytes taken. Export output is read from
 * the external storage folder, and the sheet XML is pulled out of the zip to search it.
 */
package com.lanvivik.lediaotong.manage.memberInspect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.manage.MemberProfileInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import api.Const;
import api.model.Album;
import api.model.MemberInspect;
import api.model.Report;
import api.model.Response;
import model.PageData;

/**
 * On-site inspections: the form (categories, photo through the object store, position), the records of a
 * member or of the inspector, one record, the spreadsheet export.
 */
public class MemberInspectTest extends AppTestBase {

    @Test
    public void staffFileAnInspectionWithAPhotoAndOpenTheRecord() throws Exception {
        signInStaff();
        MemberProfileInfoActivity profile = launch(MemberProfileInfoActivity.class, new Intent().putExtra("memberId", 11));
        waitFor(() -> "张伟".equals(text(profile, R.id.tv_realname)));
        // onPunish is called directly with a null view; it starts the inspection form for this
        // member.
        profile.onPunish(null);
        MemberInspectAddActivity form = startedActivity(profile, MemberInspectAddActivity.class);
        assertEquals("姓名：张伟", text(form, R.id.tv_realname));

        // the first category (违规垂钓) is chosen; its behaviours are listed to tick
        ListView behaviours = form.findViewById(R.id.lv_punish);
        // The four behaviours of the first category must load before one can be ticked by its
        // label.
        waitFor(() -> behaviours.getAdapter() != null && behaviours.getAdapter().getCount() == 4);
        int at = categoryPosition(behaviours, "禁钓区垂钓");
        behaviours.performItemClick(behaviours.getAdapter().getView(at, null, behaviours), at, at);
        ((TextView) form.findViewById(R.id.et_content)).setText("禁钓区内垂钓，已劝离");

        // A server image is downloaded to act as the camera photo, so its bytes can be compared
        // after upload.
        byte[] photo = download(Const.IMGURL_PRE + "banner/home-2.png");
        // Camera permission is granted first so that the take-photo choice goes ahead without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.ll_albumClick(form.findViewById(R.id.ll_album));
        // The album click opens a popup window whose take-photo entry starts the camera; takePhoto
        // then supplies the camera result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo).performClick();
        takePhoto(form, photo);
        // Submit only after uploaded reports every photo stored, since the last check compares the
        // stored image with these bytes.
        waitFor(() -> uploaded(form));
        form.onPunishClick(null);
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the member's records, newest first, and the record itself
        tap(profile.findViewById(R.id.btn_list));
        MemberMemberInspectListActivity records = startedActivity(profile, MemberMemberInspectListActivity.class);
        ListView rows = records.findViewById(R.id.xListView);
        // first returns null until a row of this type is listed.
        waitFor(() -> first(rows, MemberInspect.class) != null);
        MemberInspect record = first(rows, MemberInspect.class);
        assertEquals("违规垂钓", record.getReportCategoryTitle());
        assertEquals("禁钓区内垂钓，已劝离", record.getContent());
        // positionOf matches by identity, so it finds the very object that the adapter holds.
        int row = positionOf(rows, record);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        MemberInspectDetailActivity detail = startedActivity(records, MemberInspectDetailActivity.class);
        waitFor(() -> "禁钓区垂钓".equals(text(detail, R.id.tv_categoryTitleSub)));
        assertEquals("违规垂钓", text(detail, R.id.tv_categoryTitle));
        assertEquals("张伟", text(detail, R.id.tv_realname));
        // The creator's name loads after the category fields, so it has its own wait.
        waitFor(() -> "巡查员王强".equals(text(detail, R.id.tv_nickname_createBy)));

        // The report's image url must download to exactly the bytes of the photo taken.
        Report report = get(Const.systemReportInfo + record.getId()).getDataVO(Report.class);
        assertArrayEquals(photo, download(report.getImageUrl()));
    }

    @Test
    public void theFormOpenedWithoutAMemberRefusesToSubmit() {
        signInStaff();
        MemberInspectAddActivity form = launch(MemberInspectAddActivity.class);
        ListView behaviours = form.findViewById(R.id.lv_punish);
        waitFor(() -> behaviours.getAdapter() != null);
        // Opened without a memberId extra, the form refuses with a toast and stays open.
        form.onPunishClick(null);
        assertEquals("用户错误", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theServerRefusesAnInspectionOfOneself() {
        signInStaff();
        PageData pd = new PageData();
        // The server refuses memberId 2 with code 500 as an inspection of oneself, so 2 is the
        // signed-in staff member. The request goes straight to the API without the UI.
        pd.put("memberId", 2);
        pd.put("reportCategoryId", 30);
        Response answer = post(Const.memberInspect, pd);
        assertEquals(500, answer.getCode());
        assertEquals("不能检查自己", answer.getMsg());
    }

    @Test
    public void theInspectorsRecordsExportToASpreadsheet() throws Exception {
        signInStaff();
        MemberMemberInspectListActivity records = launch(MemberMemberInspectListActivity.class);
        ListView rows = records.findViewById(R.id.xListView);
        waitFor(() -> first(rows, MemberInspect.class) != null);
        tap(records.findViewById(R.id.btn_export));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog starts the export, and the dialog closing marks the export as
        // finished.
        tap(dialog.findViewById(R.id.btn_ok));
        waitFor(() -> !dialog.isShowing());

        // Exactly one file is expected in the export folder, so the check relies on the folder
        // holding no other file at the start.
        File[] files = new File(Environment.getExternalStorageDirectory(), "1_lanvivik").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".xlsx"));
        // An xlsx file is a zip; zipEntry reads the first sheet's XML as text so behaviour labels
        // can be searched.
        String sheet = zipEntry(files[0], "xl/worksheets/sheet1.xml");
        assertTrue(sheet.contains("禁钓区垂钓"));
        assertTrue(sheet.contains("主动清理垃圾"));

        // opened for one member, as from the member's page, the export holds that member's records only
        assertTrue(files[0].delete());
        // With memberId 11, the list and its export cover only that member, so a behaviour from
        // another member's record is absent.
        MemberMemberInspectListActivity one = launch(MemberMemberInspectListActivity.class, new Intent().putExtra("memberId", 11));
        waitFor(() -> first(one.findViewById(R.id.xListView), MemberInspect.class) != null);
        tap(one.findViewById(R.id.btn_export));
        Dialog again = ShadowDialog.getLatestDialog();
        tap(again.findViewById(R.id.btn_ok));
        waitFor(() -> !again.isShowing());
        File[] exported = new File(Environment.getExternalStorageDirectory(), "1_lanvivik").listFiles();
        String members = zipEntry(exported[0], "xl/worksheets/sheet1.xml");
        assertTrue(members.contains("主动清理垃圾"));
        assertFalse(members.contains("禁钓区垂钓"));
    }

    // ---- helpers ----

    /** Every photo of the form has reached the object store. */
    private static boolean uploaded(MemberInspectAddActivity form) {
        try {
            Field f = MemberInspectAddActivity.class.getDeclaredField("mAlbumList");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Album> albums = (List<Album>) f.get(form);
            // An empty list means no photo has been added yet, which counts as not uploaded.
            if (albums.isEmpty()) return false;
            for (Album a : albums) {
                if (!a.isUpload()) return false;
            }
            return true;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once instead of letting the wait run on.
            throw new AssertionError(e);
        }
    }

    private static int positionOf(ListView rows, Object item) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Uses == rather than equals, because the row must be this very object.
            if (rows.getAdapter().getItem(i) == item) return i;
        }
        throw new AssertionError("not listed");
    }
}
