/*
 * Walks a signed-in member through the invitation screens and checks each value against the server
 * or the stored settings. The spread-code test reads the expected code from the server and builds
 * the expected link from it. It then checks the link's screen text, the clipboard after the copy
 * button and the invited-member list. A second member with no invitees gets the empty-list view.
 * The angling QR screen shows the code of the member's real-name record. The menu test goes
 * through the server-filled grid on the "mine" page to reach the member detail screen and the ID
 * card photo flow.
 */
package com.lanvivik.lediaotong.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.lanvivik.lediaotong.AppTestBase;
import com.lanvivik.lediaotong.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import api.Const;
import model.PageData;
import utils.CommFunAndroid;

/**
 * Invitations and the member's own codes: the spread code with its link, QR and count, the invited members,
 * the angling QR code, and the member screens that the server's menu links open.
 */
public class InvitationTest extends AppTestBase {

    @Test
    public void spreadCodeLinkCountAndInvitedMembersAreShown() {
        signIn("13800000001");
        InvitationCodeActivity invitation = fromMePage(R.id.ll_invitation_code, InvitationCodeActivity.class);
        // The expected code is asked of the server directly through the same memberSpreadCode
        // endpoint, so the test holds no fixed value and the screen must show exactly what the
        // server returns.
        String code = String.valueOf(post(Const.memberSpreadCode, new PageData()).getData());
        waitFor(() -> code.equals(text(invitation, R.id.tv_spreadCode)));
        // app.spread_url is a format pattern kept in shared preferences, and the code fills its
        // placeholder; a pattern of the form base+"%s" with code C gives base+"C", and that string
        // is what the screen and the clipboard must hold.
        String link = String.format(CommFunAndroid.getSharedPreferences("app.spread_url"), code);
        assertEquals(link, text(invitation, R.id.tv_qrcode));
        // The count label loads after the code, so it is waited for separately; this member has
        // invited exactly one.
        waitFor(() -> "1 人".equals(text(invitation, R.id.tv_count)));
        // The copy button puts the full link on the clipboard, not the bare code, as the assertion
        // on the primary clip checks.
        tap(invitation.findViewById(R.id.btn_copyCode));
        ClipboardManager clipboard = (ClipboardManager) invitation.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(invitation.findViewById(R.id.ll_invite_member));
        InviteMemberListActivity invited = startedActivity(invitation, InviteMemberListActivity.class);
        // The invited list fills asynchronously; one data row matches the "1 人" count on the code
        // screen.
        waitFor(() -> rows(invited.findViewById(R.id.xListView)) == 1);
        assertEquals("1 人", text(invited, R.id.tv_totalCount));
        assertEquals("新手钓友小周", ((api.model.Member) items(invited.findViewById(R.id.xListView)).getItem(0)).getNickname());
    }

    @Test
    public void aMemberWhoInvitedNobodySeesAnEmptyList() {
        signIn("13800000002");
        InvitationCodeActivity invitation = fromMePage(R.id.ll_invitation_code, InvitationCodeActivity.class);
        waitFor(() -> "0 人".equals(text(invitation, R.id.tv_count)));
        tap(invitation.findViewById(R.id.ll_invite_member));
        InviteMemberListActivity invited = startedActivity(invitation, InviteMemberListActivity.class);
        // With no invitees the list shows its ll_nodata view; the test waits for that view rather
        // than for zero rows.
        waitFor(() -> invited.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals("0 人", text(invited, R.id.tv_totalCount));
    }

    @Test
    public void anglingQrCodeShowsTheCodeOfTheRealNameRecord() {
        signIn("13800000001");
        MemberQrcodeActivity qrcode = fromMePage(R.id.ll_menu_2, MemberQrcodeActivity.class);
        // The code text comes from the member's real-name record and arrives after the screen
        // loads, so the state label and the QR image are only checked once it is there.
        waitFor(() -> "LDT-M000001-3FA9C2".equals(text(qrcode, R.id.tv_qrcode)));
        assertEquals("已认证", text(qrcode, R.id.tv_auth_state));
        assertEquals(View.VISIBLE, qrcode.findViewById(R.id.img_qr_code).getVisibility());
    }

    @Test
    public void menuLinksOpenTheMemberDetailAndTheIdCardPhotoScreens() {
        signIn("13800000001");
        View page = openMePage();
        Activity main = (Activity) page.getContext();
        GridView grid = page.findViewById(R.id.gv_menu);
        // The menu grid is filled from the server, so clicking before the adapter has items would
        // find no entry with the title.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The grid lives in a page of the main activity, so the started screen is looked for on
        // that activity, through startedByAction.
        clickMenu(grid, "用户详情");
        MemberInfoActivity info = startedByAction(main, MemberInfoActivity.class);
        waitFor(() -> "江边老钓手".equals(text(info, R.id.tv_username)));
        // This field shows the phone number used to sign in.
        assertEquals("13800000001", text(info, R.id.tv_invitation_code));

        clickMenu(grid, "身份证拍照");
        IdcardVerifyActivity idcard = startedByAction(main, IdcardVerifyActivity.class);
        tap(idcard.findViewById(R.id.ll_idcard_a));
        // Tapping the card front opens a popup window; choosing its photo item leads on to the
        // real-name form, which the next line requires to have started.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_photo));
        startedActivity(idcard, RealnameAuthActivity.class);
    }
}
