package com.lanvivik.lediaotong.bonus_task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab1V5Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Response;
import model.AppData;
import model.PageData;

/**
 * Bonus tasks from the home page: the task, signing up, and submitting the work with photos (through
 * OSS), the position and its address.
 */
public class BonusTaskTest extends AppTestBase {

    @Test
    public void memberSignsUpAndSubmitsPhotosWithThePosition() throws Exception {
        signIn("13800000001");
        giveConsent();
        MainViewPagerActivity main = launch(MainViewPagerActivity.class);
        RecyclerView tasks = homePage(main).findViewById(R.id.recyclerview_bonus_task);
        waitFor(() -> tasks.getAdapter() != null && AppData.getMember() != null);
        tap(cell(tasks, 0));
        BonusTaskDetailActivity detail = started(main);
        waitFor(() -> "春季增殖放流志愿者".equals(text(detail, R.id.tv_title)) && text(detail, R.id.tv_address).length() > 0);
        assertEquals("奖励：50 积分", text(detail, R.id.tv_score));
        assertEquals("完成进度：3/20", text(detail, R.id.tv_progress));

        tap(detail.findViewById(R.id.btn_signUp));
        waitFor(() -> detail.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_signUp).getVisibility());

        byte[] photo = "photo of the release site".getBytes(StandardCharsets.UTF_8);
        pickPhoto(detail, photo);
        waitFor(() -> detail.mAlbumList.size() == 1 && detail.mAlbumList.get(0).isUpload());
        Album uploaded = detail.mAlbumList.get(0);

        // a video goes up by the resumable (multipart) upload
        byte[] video = "video of the release".getBytes(StandardCharsets.UTF_8);
        tap(detail.findViewById(R.id.btn_chooseVideo));
        ShadowActivity.IntentForResult pickVideo = shadowOf(detail).getNextStartedActivityForResult();
        File clip = new File(detail.getCacheDir(), "release.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(video);
        }
        shadowOf(detail).receiveResult(pickVideo.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        waitFor(() -> "1".equals(text(detail, R.id.tv_video_count)));
        assertArrayEquals(video, download(detail.videoPathList.get(0)));

        ((EditText) detail.findViewById(R.id.et_content)).setText("协助分发鱼苗两小时");
        tap(detail.findViewById(R.id.btn_submit));
        waitFor(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, ((Number) taskInfo(1).get("completedCount")).intValue());
        assertArrayEquals(photo, download(Const.IMGURL_PRE + uploaded.getRelativePath()));
    }

    @Test
    public void submittingWithoutContentIsStoppedOnTheScreen() {
        signIn("13800000002");
        BonusTaskDetailActivity detail = open(2);
        waitFor(() -> detail.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.btn_submit));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertEquals(12, ((Number) taskInfo(2).get("completedCount")).intValue());
    }

    @Test
    public void signingUpWhenSignedOutLeadsToTheLoginScreen() {
        BonusTaskDetailActivity detail = open(1);
        tap(detail.findViewById(R.id.btn_signUp));
        waitFor(detail::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFullTaskRefusesTheSignUp() {
        signIn("13800000001");
        BonusTaskDetailActivity detail = open(3);
        tap(detail.findViewById(R.id.btn_signUp));
        waitFor(() -> "任务名额已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_signUp).getVisibility());
        assertEquals(Boolean.FALSE, taskInfo(3).get("signUp"));
    }

    private static BonusTaskDetailActivity open(int id) {
        Intent intent = new Intent();
        intent.putExtra("bonusTaskId", id);
        BonusTaskDetailActivity detail = launch(BonusTaskDetailActivity.class, intent);
        waitFor(() -> text(detail, R.id.tv_title).length() > 0 && text(detail, R.id.tv_address).length() > 0);
        return detail;
    }

    /** The add cell, then "从相册选择", then the picker's answer: a file with the given bytes. */
    private static void pickPhoto(BonusTaskDetailActivity detail, byte[] bytes) throws Exception {
        RecyclerView album = detail.findViewById(R.id.recyclerview);
        tap(cell(album, album.getAdapter().getItemCount() - 1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.tv_select_photo));
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File file = new File(detail.getCacheDir(), "release.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static Map<?, ?> taskInfo(int id) {
        AtomicReference<Response> answer = new AtomicReference<>();
        ApiUtils.getRequest(Const.bonusTask + id, new PageData(), new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                answer.set(response);
            }
        });
        waitFor(() -> answer.get() != null);
        return (Map<?, ?>) answer.get().getData();
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static View homePage(MainViewPagerActivity main) {
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MainTab1V5Fragment && f.getView() != null));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTab1V5Fragment) return f.getView();
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static View cell(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static BonusTaskDetailActivity started(Activity from) {
        // the most recent comes first; the older ones are let go
        Intent last = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) continue;
        assertEquals(BonusTaskDetailActivity.class.getName(), last == null ? null : last.getComponent().getClassName());
        assertTrue(last.getIntExtra("bonusTaskId", 0) > 0);
        return Robolectric.buildActivity(BonusTaskDetailActivity.class, last).setup().get();
    }
}
