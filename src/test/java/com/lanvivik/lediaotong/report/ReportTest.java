/*
 * Runs the violation report screens against the server: the list and one report's detail, a full
 * new report with a photo and a video, a report refused for lacking a category, and the signed-out
 * list. Picked media is fed in through Robolectric's activity result hooks, and the submitted
 * report is read back with the report list API, its stored files downloaded and compared byte for
 * byte. The helpers build patterned byte content, answer a pending picker request with a file and
 * fetch a stored URL whose path may need percent-encoding.
 */
package com.lanvivik.lediaotong.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;

import api.Const;
import api.model.Report;
import model.PageData;

/**
 * Violation reports: my reports and one report's detail; a new report with categories, a photo and a video uploaded
 * to the object store, the position of the location fix and its address.
 */
public class ReportTest extends AppTestBase {

    @Test
    public void aMemberReportsAViolationWithAPhotoAndAVideo() throws Exception {
        signIn("13800000001");
        loadMember();
        ReportListActivity list = launch(ReportListActivity.class);
        ListView rows = list.findViewById(R.id.xListView);
        // More than one row is needed because the second row is the one opened.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // Position 1 is clicked with a view the adapter itself builds, so the item click listener
        // receives a real row.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        ReportDetailActivity detail = startedActivity(list, ReportDetailActivity.class);
        waitFor(() -> "电鱼".equals(text(detail, R.id.tv_categoryTitle)));
        assertEquals("朝天门码头下游有人使用电瓶电鱼。", text(detail, R.id.tv_content));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // a long press on the photo is consumed, so no tap (the preview) follows it
        assertTrue(item(detail.findViewById(R.id.recyclerview), 0).performLongClick());

        // The list screen is still usable after the detail opened; its report button opens the
        // new-report form.
        tap(list.findViewById(R.id.btn_report));
        ReportAddActivity add = startedActivity(list, ReportAddActivity.class);
        ListView categories = add.findViewById(R.id.lv_punish);
        // the categories, and the address of the location fix
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 7 && !text(add, R.id.et_address).isEmpty());
        // The first category is picked; the stored report later carries its title.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) add.findViewById(R.id.et_content)).setText("嘉陵江边有人下地笼。");

        byte[] photo = bytes(4000);
        tap(add.findViewById(R.id.ll_album));
        // The album button opens a popup window, whose select-photo item starts the picker that
        // deliver answers.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_photo).performClick();
        deliver(add, file(add, "violation.jpg", photo));
        // The photo counts only once it is in the album list and marked as uploaded.
        waitFor(() -> add.mAlbumList.size() == 1 && add.mAlbumList.get(0).isUpload());

        byte[] video = bytes(20000);
        // The first cell of the video list starts the video picker.
        tap(item(add.findViewById(R.id.recyclerviewVideo), 0));
        deliver(add, file(add, "violation.mp4", video));
        waitFor(() -> add.mVideoList.size() == 1);
        assertEquals("1", text(add, R.id.tv_video_count));

        tap(withText(add.findViewById(android.R.id.content), "提交举报"));
        waitFor(add::isFinishing);
        assertEquals("举报成功，感谢您的监督", ShadowToast.getTextOfLatestToast());
        // The first report of the list is taken as the new one, so the list must return the newest
        // first.
        Report report = post(Const.reportList, new PageData()).<List<Report>>getList(new TypeToken<List<Report>>() {
        }.getType()).get(0);
        assertEquals("电鱼", report.getCategoryTitle());
        assertEquals("嘉陵江边有人下地笼。", report.getContent());
        // the position of the location fix (the stand-in's position of this machine)
        assertEquals(String.valueOf(Double.parseDouble(System.getProperty("lediaotong.lat", "29.5630"))), report.getLatitude());
        assertEquals(String.valueOf(Double.parseDouble(System.getProperty("lediaotong.lng", "106.5516"))), report.getLongitude());
        // The stored location must equal the address shown on the form at submit time.
        assertEquals(text(add, R.id.et_address), report.getLocation());
        assertTrue(report.getImageUrl().startsWith(Const.IMGURL_PRE + "report/"));
        // The files are downloaded back and compared in full, so a truncated or altered upload
        // fails.
        assertArrayEquals(photo, stored(report.getImageUrl()));
        assertArrayEquals(video, stored(report.getVideoUrl()));
    }

    @Test
    public void aReportWithoutACategoryIsRefused() {
        signIn("13800000001");
        ReportAddActivity add = launch(ReportAddActivity.class);
        ListView categories = add.findViewById(R.id.lv_punish);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) add.findViewById(R.id.et_content)).setText("有人电鱼");
        // Submission waits until mAuthState is 2, and the refusal toast is then polled for rather
        // than read right after the tap.
        waitFor(() -> add.mAuthState == 2);
        tap(withText(add.findViewById(android.R.id.content), "提交举报"));
        waitFor(() -> "请选择违规类别".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void signedOutMyReportsAskForNothing() {
        ReportListActivity list = launch(ReportListActivity.class);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        // Signed out, the screen shows a toast and sets no adapter on the list.
        assertEquals(null, ((ListView) list.findViewById(R.id.xListView)).getAdapter());
    }

    // ---- helpers ----

    /** Hands the file back as the system's picker would, to the request the screen started last. */
    private static void deliver(Activity activity, File file) {
        // Robolectric hands out the pending for-result requests in order, so each call answers the
        // next picker the screen opened.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static byte[] bytes(int size) {
        byte[] b = new byte[size];
        // Each byte is i*31+7 cut to 8 bits, e.g. i=8 gives 255, stored as -1; the varying pattern
        // makes a shifted or partial copy compare unequal.
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 31 + 7);
        return b;
    }

    /** The stored bytes behind the URL (its path may hold Chinese, sent percent-encoded). */
    private static byte[] stored(String url) throws Exception {
        URL raw = new URL(url);
        // The multi-argument URI constructor quotes characters not allowed in a path, and
        // toASCIIString turns non-ASCII into UTF-8 percent escapes; query and fragment are
        // dropped.
        return download(new URI(raw.getProtocol(), raw.getAuthority(), raw.getPath(), null, null).toASCIIString());
    }
}
