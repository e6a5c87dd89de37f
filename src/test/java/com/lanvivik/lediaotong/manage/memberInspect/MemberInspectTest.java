package com.lanvivik.lediaotong.manage.memberInspect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.MemberInspect;
import api.model.MemberModel;
import api.model.Report;
import api.model.ReportCategory;
import api.model.Response;
import model.AppData;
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
        profile.onPunish(null);
        MemberInspectAddActivity form = startedActivity(profile, MemberInspectAddActivity.class);
        assertEquals("姓名：张伟", text(form, R.id.tv_realname));

        // the first category (违规垂钓) is chosen; its behaviours are listed to tick
        ListView behaviours = form.findViewById(R.id.lv_punish);
        waitFor(() -> behaviours.getAdapter() != null && behaviours.getAdapter().getCount() == 4);
        int at = position(behaviours, "禁钓区垂钓");
        behaviours.performItemClick(behaviours.getAdapter().getView(at, null, behaviours), at, at);
        ((TextView) form.findViewById(R.id.et_content)).setText("禁钓区内垂钓，已劝离");

        byte[] photo = download(Const.IMGURL_PRE + "banner/home-2.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.ll_albumClick(form.findViewById(R.id.ll_album));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo).performClick();
        takePhoto(form, photo);
        waitFor(() -> uploaded(form));
        form.onPunishClick(null);
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // the member's records, newest first, and the record itself
        tap(profile.findViewById(R.id.btn_list));
        MemberMemberInspectListActivity records = startedActivity(profile, MemberMemberInspectListActivity.class);
        ListView rows = records.findViewById(R.id.xListView);
        waitFor(() -> firstRecord(rows) != null);
        MemberInspect record = firstRecord(rows);
        assertEquals("违规垂钓", record.getReportCategoryTitle());
        assertEquals("禁钓区内垂钓，已劝离", record.getContent());
        int row = positionOf(rows, record);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        MemberInspectDetailActivity detail = startedActivity(records, MemberInspectDetailActivity.class);
        waitFor(() -> "禁钓区垂钓".equals(text(detail, R.id.tv_categoryTitleSub)));
        assertEquals("违规垂钓", text(detail, R.id.tv_categoryTitle));
        assertEquals("张伟", text(detail, R.id.tv_realname));
        waitFor(() -> "巡查员王强".equals(text(detail, R.id.tv_nickname_createBy)));

        Report report = get(Const.systemReportInfo + record.getId()).getDataVO(Report.class);
        assertArrayEquals(photo, download(report.getImageUrl()));
    }

    @Test
    public void theFormOpenedWithoutAMemberRefusesToSubmit() {
        signInStaff();
        MemberInspectAddActivity form = launch(MemberInspectAddActivity.class);
        ListView behaviours = form.findViewById(R.id.lv_punish);
        waitFor(() -> behaviours.getAdapter() != null);
        form.onPunishClick(null);
        assertEquals("用户错误", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theServerRefusesAnInspectionOfOneself() {
        signInStaff();
        PageData pd = new PageData();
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
        waitFor(() -> firstRecord(rows) != null);
        tap(records.findViewById(R.id.btn_export));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_ok));
        waitFor(() -> !dialog.isShowing());

        File[] files = new File(Environment.getExternalStorageDirectory(), "1_lanvivik").listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".xlsx"));
        String sheet = zipEntry(files[0], "xl/worksheets/sheet1.xml");
        assertTrue(sheet.contains("禁钓区垂钓"));
        assertTrue(sheet.contains("主动清理垃圾"));
    }

    // ---- helpers ----

    private static void signInStaff() {
        signIn("13800000002");
        AppData.setMember(post(Const.memberInfo, new PageData()).getDataVO(MemberModel.class).getMember());
    }

    /** Every photo of the form has reached the object store. */
    private static boolean uploaded(MemberInspectAddActivity form) {
        try {
            Field f = MemberInspectAddActivity.class.getDeclaredField("mAlbumList");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Album> albums = (List<Album>) f.get(form);
            if (albums.isEmpty()) return false;
            for (Album a : albums) {
                if (!a.isUpload()) return false;
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ReportCategory && title.equals(((ReportCategory) item).getTitle())) return i;
        }
        throw new AssertionError(title + " not listed");
    }

    private static MemberInspect firstRecord(ListView rows) {
        if (rows.getAdapter() == null) return null;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof MemberInspect) return (MemberInspect) rows.getAdapter().getItem(i);
        }
        return null;
    }

    private static int positionOf(ListView rows, Object item) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == item) return i;
        }
        throw new AssertionError("not listed");
    }

    /** The camera app's answer: the photo written where the picker asked for it. */
    private static void takePhoto(Activity activity, byte[] photo) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File file = new File(new File(activity.getCacheDir(), "imagepicker"), "pickImageResult.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private static Response get(String url) {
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

    private static byte[] download(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String zipEntry(File file, String name) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(file))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals(name)) return new String(readAll(zip), StandardCharsets.UTF_8);
            }
        }
        throw new AssertionError(name + " not in " + file);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
