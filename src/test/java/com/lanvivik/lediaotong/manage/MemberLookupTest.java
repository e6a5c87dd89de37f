/*
 * Tests the staff lookup of members end to end. The paths run from an ID search (typed in, or
 * filled from a photo of the card), to registration when nothing matches, to the member's profile
 * screen and the list screens. Server calls from the app are asynchronous, so each test polls with
 * waitFor before reading a field. The waitStarted helper drains the activities a screen started
 * and builds the one of the wanted type. Some tests also post to the server directly, to set up an
 * inspection or to check a refusal that the UI cannot reach.
 */
package com.lanvivik.lediaotong.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import api.Const;
import api.model.Member;
import api.model.MemberCard;
import api.model.MemberModel;
import model.PageData;

/**
 * Member lookup by staff: ID search (with the photo read by the server's OCR), registration, the member's
 * file with its three-month warning, member lists.
 */
public class MemberLookupTest extends AppTestBase {

    @Test
    public void staffFindAMemberFromAPhotoOfTheIdCard() throws IOException {
        signInStaff();
        MainManageActivity home = launch(MainManageActivity.class);
        waitFor(() -> home.findViewById(R.id.ll_scan_idcard).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.ll_scan_idcard));
        MemberSearchActivity search = startedActivity(home, MemberSearchActivity.class);

        // the face side: the card slot, then "拍照" in the photo menu; the camera hands back a photo of the card
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted before the tap, so the card-slot click opens the photo menu
        // instead of asking for the camera.
        search.ll_idcard_aClick(search.findViewById(R.id.ll_idcard_a));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo).performClick();
        // The photo handed back is downloaded from the server's image path, so the recognition
        // runs on a stored card image.
        takePhoto(search, download(Const.IMGURL_PRE + "member_auth/1/idcard_front.png"));

        // Polls until the recognised ID number has been written into the search field; the name
        // field is filled by the same answer, so it is asserted without a wait.
        waitFor(() -> "500112199003151234".equals(text(search, R.id.et_idcard_num)));
        assertEquals("李建国", text(search, R.id.et_realname));
        // the photo itself goes to the object store (bucket lanvivik-auth)
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Searches only after the upload toast, so the search runs with both fields filled from
        // the photo.
        search.onSearchMember(null);

        // waitStarted is used because the profile starts only once the search answer arrives.
        MemberProfileInfoActivity profile = waitStarted(search, MemberProfileInfoActivity.class);
        waitFor(() -> "13800000001".equals(text(profile, R.id.tv_mobile)));
        assertEquals("江边老钓手", text(profile, R.id.tv_nickname));
        assertEquals("李建国", text(profile, R.id.tv_realname));
        // No dialog at all has been shown, so the member has no recent inspection to warn of.
        assertNull("no recent inspection, no warning", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNameAloneIsRefusedByTheTwoFieldRule() {
        signInStaff();
        MemberSearchActivity search = launch(MemberSearchActivity.class);
        ((TextView) search.findViewById(R.id.et_realname)).setText("李建国");
        // With only one field filled the search is refused on the client side.
        search.onSearchMember(null);
        assertEquals("至少输入两个条件", ShadowToast.getTextOfLatestToast());
        // Advances the main looper by a second, so a delayed start would already be recorded when
        // the next line checks that none happened.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void anIdNumberAloneIsEnoughByTheCodesRule() {
        signInStaff();
        MemberSearchActivity search = launch(MemberSearchActivity.class);
        ((TextView) search.findViewById(R.id.et_idcard_num)).setText("500105199511203328");
        search.onSearchMember(null);
        MemberProfileInfoActivity profile = waitStarted(search, MemberProfileInfoActivity.class);
        waitFor(() -> "陈敏".equals(text(profile, R.id.tv_realname)));
    }

    @Test
    public void noMatchGoesOnToRegistration() {
        signInStaff();
        MemberSearchActivity search = launch(MemberSearchActivity.class);
        ((TextView) search.findViewById(R.id.et_realname)).setText("李建国");
        ((TextView) search.findViewById(R.id.et_mobile)).setText("13800000002");
        // The name and mobile pair matches no member, so the search screen hands over to
        // registration and closes itself.
        search.onSearchMember(null);
        waitStarted(search, MemberIdcardRegisterActivity.class);
        assertTrue(search.isFinishing());
    }

    @Test
    public void staffRegisterAnAnglerOnTheSpot() {
        signInStaff();
        MemberIdcardRegisterActivity register = launch(MemberIdcardRegisterActivity.class);
        ((TextView) register.findViewById(R.id.et_realname)).setText("赵磊");
        ((TextView) register.findViewById(R.id.et_idcard_num)).setText("500103199001011237");
        ((TextView) register.findViewById(R.id.et_mobile)).setText("13900000077");
        // Submits name, ID number and mobile together; on success the new member's profile screen
        // is started.
        register.realNameAuth(null);

        MemberProfileInfoActivity profile = waitStarted(register, MemberProfileInfoActivity.class);
        waitFor(() -> "13900000077".equals(text(profile, R.id.tv_mobile)));
        assertEquals("赵磊", text(profile, R.id.tv_realname));
        // the new member's own code opens the same file
        String code = profile.getIntent().getStringExtra("qrcode");
        PageData byCode = new PageData();
        byCode.put("qrcodeText", code);
        // Looks the member up by that code and compares the mobile with the one just registered.
        assertEquals("13900000077", post(Const.systemGetMemberByQrcodeText, byCode).getDataVO(MemberModel.class).getMember().getMobile());
    }

    @Test
    public void registrationRefusesAMobileAlreadyRegistered() {
        signInStaff();
        MemberIdcardRegisterActivity register = launch(MemberIdcardRegisterActivity.class);
        ((TextView) register.findViewById(R.id.et_realname)).setText("赵磊");
        ((TextView) register.findViewById(R.id.et_idcard_num)).setText("500103199001011237");
        ((TextView) register.findViewById(R.id.et_mobile)).setText("13800000001");
        // The mobile typed here belongs to a member who is already registered.
        register.realNameAuth(null);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The register screen stays open after the refusal, so staff can correct the input.
        assertFalse(register.isFinishing());
    }

    @Test
    public void theFileWarnsOfAnInspectionWithinThreeMonths() {
        signInStaff();
        // Files an inspection in category 30 for member 11 just before the file is opened, so it
        // falls inside the warning window.
        inspect(11, 30, "违规垂钓");
        MemberProfileInfoActivity profile = profileOf(11);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        // The assertion message is the dialog text itself, so a failure shows what the warning
        // said.
        assertTrue(message, message.contains("违规垂钓"));
        assertEquals("张伟", text(profile, R.id.tv_realname));
    }

    @Test
    public void aPraiseIsNoWarning() {
        signInStaff();
        // Category 38 is filed the same way as the warning case, yet it must produce no warning.
        inspect(11, 38, "优秀钓友");
        MemberProfileInfoActivity profile = profileOf(11);
        waitFor(() -> "张伟".equals(text(profile, R.id.tv_realname)));
        // Gives any delayed dialog a second to appear before the check below.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes whether no dialog was created or one was created but is not showing.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void staffCannotInspectThemselves() {
        signInStaff();
        // Member 2 is the member the staff account itself opens, so the profile refuses and
        // closes.
        MemberProfileInfoActivity profile = profileOf(2);
        waitFor(() -> "不能检查自己".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aMemberWithoutRealNameShowsAsNotRegistered() {
        signInStaff();
        MemberProfileInfoActivity profile = profileOf(12);
        waitFor(() -> "13800000012".equals(text(profile, R.id.tv_mobile)));
        // The placeholder text for a member without a real name is checked; the face-verify button
        // is still offered for that member.
        assertEquals("未实名", text(profile, R.id.tv_realname));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_face_verify).getVisibility());
    }

    @Test
    public void membersOfADistrictAndTheirFile() {
        signInStaff();
        Intent intent = new Intent().putExtra("district", "江北区");
        MemberListActivity list = launch(MemberListActivity.class, intent);
        // The header total of 3 is the district's member count; the rows then load separately.
        waitFor(() -> "3".equals(text(list, R.id.tv_totalCount)));
        ListView rows = list.findViewById(R.id.xListView);
        // Waits for both the adapter and the wanted row, because rows can arrive after the total.
        waitFor(() -> rows.getAdapter() != null && findRow(rows, "13800000015") >= 0);
        int at = findRow(rows, "13800000015");
        // Builds the row view from the adapter, because the list may not have laid out its
        // children yet; the position doubles as the item id.
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        MemberInfoActivity info = startedActivity(list, MemberInfoActivity.class);
        waitFor(() -> "王芳".equals(text(info, R.id.tv_realname)));
    }

    @Test
    public void associationMemberCardsAreListed() {
        signInStaff();
        MemberCardListActivity cards = launch(MemberCardListActivity.class);
        ListView rows = cards.findViewById(R.id.xListView);
        waitFor(() -> rows.getAdapter() != null && findRow(rows, "CQ2022110001") >= 0);
        // The header total must equal the number of card rows in the adapter.
        assertEquals(text(cards, R.id.tv_totalCount), String.valueOf(count(rows, MemberCard.class)));
    }

    @Test
    public void aMemberWhoIsNotStaffIsRefusedTheLookup() {
        // Signs in as an ordinary member, not staff.
        signIn("13800000001");
        PageData search = new PageData();
        search.put("num", "500112199003151234");
        // The server answers the search endpoint with 403 for that account.
        assertEquals(403, post(Const.systemMemberSearch, search).getCode());
    }

    // ---- helpers ----

    private static MemberProfileInfoActivity profileOf(int memberId) {
        // Launches the profile screen directly with the member id extra, skipping the search.
        return launch(MemberProfileInfoActivity.class, new Intent().putExtra("memberId", memberId));
    }

    /** An inspection of the member filed now by the signed-in staff member. */
    private static void inspect(int memberId, int categoryId, String category) {
        // Posts straight to the inspection endpoint as the signed-in staff member and requires
        // code 200, so a failed setup stops the test here.
        PageData pd = new PageData();
        pd.put("memberId", memberId);
        pd.put("reportCategoryId", categoryId);
        pd.put("reportCategoryTitle", category);
        pd.put("content", "现场检查");
        assertEquals(200, post(Const.memberInspect, pd).getCode());
    }

    /** The activity of the type the given one started, once started (answers of the server come first). */
    static <T extends Activity> T waitStarted(Activity from, Class<T> type) {
        // A one-element array, because the lambda can assign to an element but not to a local
        // variable.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Drains every intent started so far; the last one whose component names the wanted
            // class wins. If the screen started an intent without a component, or one of another
            // class, before the wanted one, those are consumed and skipped.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) started[0] = i;
            }
            return started[0] != null;
        });
        // Builds and runs a new instance from the captured intent through setup (create, start,
        // resume), since Robolectric does not start it by itself.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Returns -1 when no row matches. Member rows are matched by mobile and card rows by card
     * number, so the same helper serves both lists.
     */
    private static int findRow(ListView rows, String mobileOrCardNo) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof Member && mobileOrCardNo.equals(((Member) item).getMobile())) return i;
            if (item instanceof MemberCard && mobileOrCardNo.equals(((MemberCard) item).getCardNo())) return i;
        }
        return -1;
    }
}
