package model;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.member.RealnameAuthActivity;

import java.util.List;

import api.model.Member;
import api.model.MemberAuth;
import api.model.SysMenu;
import api.model.WeixinUser;
import api.model.douyin.Userinfo;
import custom_view.MessageBox;
import dao.TokenDao;
import enums.AuthStatusEnum;

/**
 * What the app knows of the signed-in member and of the phone, shared by the screens.
 */
public class AppData {

    private static final String TAG = "AppData";

    public static boolean isConnected;
    public static DisplayMetrics screenInfo;
    public static String deviceId;
    public static MemberInfo memberInfo;
    public static MemberProfile memberProfile;

    private static Member member;
    private static MemberAuth memberAuth;
    private static List<SysMenu> sysMenuList;
    private static WeixinUser weixinUser;
    private static Userinfo userInfo;

    /** Signed in: a token is kept and has not expired. */
    public static boolean isLogin() {
        // How long a token lives is decided by TokenDao, not here; this only tests that a
        // TokenInfo came back.
        return getTokenInfo() != null;
    }

    /**
     * A failure while reading the token is logged and counts as no token, so isLogin gives false
     * instead of throwing.
     */
    public static TokenInfo getTokenInfo() {
        try {
            return TokenDao.getInstance().getTokenInfo();
        } catch (Exception e) {
            Log.e(TAG, "token", e);
            return null;
        }
    }

    /**
     * Gives "" when there is no token.
     */
    public static String getAccessToken() {
        TokenInfo tokenInfo = getTokenInfo();
        return tokenInfo == null ? "" : tokenInfo.getToken();
    }

    /** Signs the member out: the token and what is known of the member are gone. */
    public static void logout() {
        // A failing token store is only logged; the member data below is cleared either way.
        try {
            TokenDao.getInstance().logout();
        } catch (Exception e) {
            Log.e(TAG, "logout", e);
        }
        // weixinUser and userInfo are not cleared here and survive a logout.
        member = null;
        memberAuth = null;
        sysMenuList = null;
        memberInfo = null;
        memberProfile = null;
    }

    public static Member getMember() {
        return member;
    }

    public static void setMember(Member member) {
        AppData.member = member;
    }

    public static MemberAuth getMemberAuth() {
        return memberAuth;
    }

    public static void setMemberAuth(MemberAuth memberAuth) {
        AppData.memberAuth = memberAuth;
    }

    public static void setSysMenuList(List<SysMenu> list) {
        sysMenuList = list;
    }

    /** The staff menu with the given permission, looked for in the menus and their children; null if the member lacks it. */
    public static SysMenu getSysMenu(String perms) {
        return findSysMenu(sysMenuList, perms);
    }

    /**
     * Searches depth-first in list order, a parent before its children, and the first match wins.
     * A null list or null perms gives null, which also ends the search at a menu without children.
     */
    private static SysMenu findSysMenu(List<SysMenu> list, String perms) {
        if (list == null || perms == null) return null;
        for (SysMenu sysMenu : list) {
            if (perms.equals(sysMenu.getPerms())) return sysMenu;
            SysMenu child = findSysMenu(sysMenu.getChildren(), perms);
            if (child != null) return child;
        }
        return null;
    }

    public static WeixinUser getWeixinUser() {
        return weixinUser;
    }

    public static void setWeixinUser(WeixinUser weixinUser) {
        AppData.weixinUser = weixinUser;
    }

    /** The Douyin account of a Douyin sign-in. */
    public static Userinfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(Userinfo userInfo) {
        AppData.userInfo = userInfo;
    }

    /** True when signed in; else opens the login screen. */
    public static boolean checkLogin(Activity activity) {
        // The caller is not finished, so on false it must stop its own action.
        if (isLogin()) return true;
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return false;
    }

    /** True when the member's real name is verified; else opens the real-name screen. */
    public static boolean checkAuth(Activity activity) {
        // When not signed in, checkLogin has already opened the login screen, so the real-name
        // screen is not opened as well.
        if (!checkLogin(activity)) return false;
        // A member not yet loaded counts as not verified.
        if (member != null && AuthStatusEnum.statusOf(member.getAuthState()) == AuthStatusEnum.AUTHED) return true;
        MessageBox.show("请先完成实名认证");
        activity.startActivity(new Intent(activity, RealnameAuthActivity.class));
        return false;
    }
}
