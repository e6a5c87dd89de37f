/*
 * Covers the fishing diary. Entries written through FishNoteAddActivity are stored as content of
 * type 2, unshared, and are listed by FishNoteListActivity. mine(type) reads member 1's entries of
 * a type from the server, so tests compare counts, find the new entry at index 0, and check it is
 * absent from the type-1 check-ins. Privacy is checked by signing in as another member, whose
 * request must answer 500, then signing back in before the list is reopened. A further test
 * follows the "写日记" grid item to AddNoteActivity.
 */
package com.lanvivik.lediaotong.fish_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import api.Const;
import api.model.Content;
import api.model.Response;
import model.PageData;

/**
 * The fishing diary: the member's private entries, written like a check-in.
 */
public class FishNoteTest extends AppTestBase {

    @Test
    public void aDiaryEntryIsWrittenKeptPrivateAndListed() throws IOException {
        signIn("13800000001");
        View page = openMePage();
        FishNoteListActivity list = openFrom(page, R.id.ll_menu_fish_note, FishNoteListActivity.class);
        // The baseline count comes from the server's type-2 list, so the screen's rows are
        // compared with it.
        int before = mine(2).size();
        waitFor(() -> rows(list) == before);

        FishNoteAddActivity add = openAdd(list);
        // While no photo is chosen, child 0 of the album grid is the add cell.
        tap(((RecyclerView) add.findViewById(R.id.recyclerview)).getChildAt(0));
        choosePhoto(add, file(add, "note.jpg", "photo for the diary".getBytes()));
        waitFor(() -> add.mAlbumList.size() == 1 && add.mAlbumList.get(0).isUpload());
        ((EditText) add.findViewById(R.id.et_content)).setText("夜钓两小时，空军");
        tap(add.findViewById(R.id.btn_publish));
        waitFor(add::isFinishing);

        Content note = mine(2).get(0);
        assertEquals("夜钓两小时，空军", note.getContent());
        // isShare 0 means the entry is stored as unshared.
        assertEquals(0, note.getIsShare());
        assertEquals(Const.IMGURL_PRE + add.mAlbumList.get(0).getRelativePath(), note.getPics());
        assertEquals("渝中区", note.getDistrict());
        // not one of the check-ins, and nobody else may read it
        for (Content checkIn : mine(1)) assertFalse(checkIn.getId() == note.getId());
        signIn("13800000002");
        PageData query = new PageData();
        query.put("id", note.getId());
        Response other = post(Const.contentInfo, query);
        assertEquals(500, other.getCode());
        // The first member signs back in, so the list reopened next is theirs.
        signIn("13800000001");

        FishNoteListActivity again = openFrom(page, R.id.ll_menu_fish_note, FishNoteListActivity.class);
        waitFor(() -> rows(again) == before + 1);
        assertEquals(note.getId(), ((Content) items(again).getItem(0)).getId());
    }

    @Test
    public void anEntryWithoutTextOrPhotoIsRefused() {
        signIn("13800000001");
        FishNoteAddActivity add = openAdd(fromMePage(R.id.ll_menu_fish_note, FishNoteListActivity.class));
        int before = mine(2).size();
        tap(add.findViewById(R.id.btn_publish));
        assertEquals("请输入内容或上传图片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, mine(2).size());
    }

    @Test
    public void theMenuLinkOpensTheNoteScreen() {
        signIn("13800000001");
        View page = openMePage();
        GridView grid = page.findViewById(R.id.gv_menu);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        clickMenu(grid, "写日记");
        // The menu item starts its screen by intent action, so it is looked up with
        // startedByAction. The title confirms the form opened as "写日记".
        AddNoteActivity note = startedByAction((Activity) page.getContext(), AddNoteActivity.class);
        assertEquals("写日记", ((TextView) note.findViewById(R.id.tv_form_title)).getText().toString());
    }

    /** "记钓鱼日记" opens the entry screen; it waits for the region of the position. */
    private static FishNoteAddActivity openAdd(FishNoteListActivity list) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        tap(list.findViewById(R.id.ll_menu));
        FishNoteAddActivity add = startedActivity(list, FishNoteAddActivity.class);
        // The district is filled once the position has resolved. The stored "渝中区" checked above
        // comes from this step.
        waitFor(() -> !text(add, R.id.tv_district).isEmpty());
        return add;
    }

    /** The member's own entries of the type (1 check-in, 2 diary) as the server keeps them, newest first. */
    private static List<Content> mine(int type) {
        PageData query = new PageData();
        query.put("type", type);
        // memberId is fixed at 1 here, whereas CheckInTest's mine() uses the loaded member.
        query.put("memberId", 1);
        return post(Const.contentQueryList, query).getList(new TypeToken<List<Content>>() {
        }.getType());
    }
}
