/*
 * Drives the bonus-task screens end to end against the test server, then reads the task back from
 * the server through taskInfo to check what was stored. The main test opens a task from the first
 * cell of the home tab's list, signs up, uploads a photo and a video, and submits. The other tests
 * cover empty content, a sign-up while signed out, and a task with no places left. Tests that skip
 * the list use open, which returns only after the title and address are shown, so later taps act
 * on a loaded task.
 */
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

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.main_tabs.MainTab1V5Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import api.Const;
import api.model.Album;
import model.AppData;

/**
 * Bonus tasks from the home page: the task, signing up, and submitting the work with photos (through
 * OSS), the position and its address.
 */
public class BonusTaskTest extends AppTestBase {

    @Test
    public void memberSignsUpAndSubmitsPhotosWithThePosition() throws Exception {
        signIn("13800000001");
        MainViewPagerActivity main = openMain();
        RecyclerView tasks = page(main, MainTab1V5Fragment.class).findViewById(R.id.recyclerview_bonus_task);
        // The first cell is tapped only once the adapter is set and the member is loaded, so the
        // tap reaches a bound row with the member known.
        waitFor(() -> tasks.getAdapter() != null && AppData.getMember() != null);
        tap(cell(tasks, 0));
        BonusTaskDetailActivity detail = started(main, BonusTaskDetailActivity.class);
        // The id extra must be positive because the detail screen loads the task by it; open(int)
        // sets the same extra directly.
        assertTrue(detail.getIntent().getIntExtra("bonusTaskId", 0) > 0);
        // Title and address are both waited for because the address can show up later than the
        // task data. The score and the progress 3/20 come from the seeded task.
        waitFor(() -> "春季增殖放流志愿者".equals(text(detail, R.id.tv_title)) && text(detail, R.id.tv_address).length() > 0);
        assertEquals("奖励：50 积分", text(detail, R.id.tv_score));
        assertEquals("完成进度：3/20", text(detail, R.id.tv_progress));

        tap(detail.findViewById(R.id.btn_signUp));
        // The submit button appears only after the sign-up succeeds, so waiting for it ensures the
        // server has answered before the sign-up button is checked.
        waitFor(() -> detail.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_signUp).getVisibility());

        byte[] photo = "photo of the release site".getBytes(StandardCharsets.UTF_8);
        pickPhoto(detail, photo);
        // A photo counts for the submission only once isUpload is true. The album entry is kept so
        // its relative path can be checked at the end.
        waitFor(() -> detail.mAlbumList.size() == 1 && detail.mAlbumList.get(0).isUpload());
        Album uploaded = detail.mAlbumList.get(0);

        // a video goes up by the resumable (multipart) upload
        byte[] video = "video of the release".getBytes(StandardCharsets.UTF_8);
        tap(detail.findViewById(R.id.btn_chooseVideo));
        ShadowActivity.IntentForResult pickVideo = shadowOf(detail).getNextStartedActivityForResult();
        // receiveResult answers the picker's for-result intent with a file URI, the same way
        // pickPhoto answers the photo picker.
        shadowOf(detail).receiveResult(pickVideo.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(detail, "release.mp4", video))));
        waitFor(() -> "1".equals(text(detail, R.id.tv_video_count)));
        // Downloading the stored path and comparing the bytes shows the video reached storage
        // unchanged.
        assertArrayEquals(video, download(detail.videoPathList.get(0)));

        ((EditText) detail.findViewById(R.id.et_content)).setText("协助分发鱼苗两小时");
        tap(detail.findViewById(R.id.btn_submit));
        waitFor(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // completedCount goes from the seeded 3 to 4 after this one submission, matching the 3/20
        // progress shown earlier.
        assertEquals(4, ((Number) taskInfo(1).get("completedCount")).intValue());
        // The photo's public URL is Const.IMGURL_PRE followed by the album entry's relative path.
        assertArrayEquals(photo, download(Const.IMGURL_PRE + uploaded.getRelativePath()));
    }

    @Test
    public void submittingWithoutContentIsStoppedOnTheScreen() {
        signIn("13800000002");
        BonusTaskDetailActivity detail = open(2);
        // The test waits for the submit button so that the tap reaches the content check and is
        // not ignored.
        waitFor(() -> detail.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.btn_submit));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        // completedCount stays at its seeded 12, so the empty-content refusal recorded no
        // completion.
        assertEquals(12, ((Number) taskInfo(2).get("completedCount")).intValue());
    }

    @Test
    public void signingUpWhenSignedOutLeadsToTheLoginScreen() {
        // No signIn happens here, so the sign-up tap runs signed out.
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
        // Task 3 is full, so the sign-up button stays visible and the server's signUp flag stays
        // false.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_signUp).getVisibility());
        assertEquals(Boolean.FALSE, taskInfo(3).get("signUp"));
    }

    /**
     * Launches the detail screen with the id extra and returns only once the title and address are
     * filled in.
     */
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
        // The add cell is the adapter's last item, so its index is getItemCount() - 1. With no
        // photos yet, that index is 0.
        tap(cell(album, album.getAdapter().getItemCount() - 1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.tv_select_photo));
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // The action ACTION_GET_CONTENT confirms that the gallery route was taken.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(detail, "release.png", bytes))));
    }

    private static Map<?, ?> taskInfo(int id) {
        // Reads the task at Const.bonusTask + id. The data is cast to a Map so tests can read
        // fields such as completedCount and signUp by name.
        return (Map<?, ?>) get(Const.bonusTask + id).getData();
    }
}
