package base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.Event;
import org.xutils.x;

import custom_view.MessageBox;
import model.AppData;
import utils.CommFunAndroid;
import utils.ExitApplication;
import utils.ViewHolder;

/**
 * Base of the app's screens: xUtils injection of the content view, views and click handlers, the
 * title bar (tv_form_title, btn_back, tv_menu), and the template initView, initData, bindData, loadData,
 * which runs once onCreate (the subclass's included) is done.
 */
public class BaseActivity extends FragmentActivity implements IView {

    protected ViewHolder mHolder;
    protected View mContentView;
    /** Time of the last accepted tap, for screens that ignore repeated taps. */
    protected long clickTime;

    /**
     * A subclass that calls setContentView itself after super.onCreate leaves the content frame
     * empty here, so mHolder stays null until onPostCreate or until the subclass sets it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        x.view().inject(this);
        View content = findViewById(android.R.id.content);
        // The frame's first child is the layout xUtils injected from @ContentView.
        if (content != null && content instanceof android.view.ViewGroup && ((android.view.ViewGroup) content).getChildCount() > 0) {
            mContentView = ((android.view.ViewGroup) content).getChildAt(0);
            mHolder = ViewHolder.get(this, mContentView);
        }
    }

    /**
     * Runs after the whole subclass onCreate, so views set there exist before initView. The
     * template runs again each time the screen is re-created.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mHolder == null) {
            // Without a content layout the holder wraps the decor view, which still reaches the
            // title bar ids.
            mContentView = getWindow().getDecorView();
            mHolder = ViewHolder.get(this, mContentView);
        }
        initView();
        initData();
        bindData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Removed before the framework teardown so ExitApplication keeps no destroyed screen.
        ExitApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void readCahce() {
    }

    protected void setFormHead(String title) {
        setFormHead(title, true);
    }

    protected void setFormHead(String title, boolean showBack) {
        setFormHead(mHolder, title, showBack);
    }

    /**
     * Static so BaseFragment can use it with its own holder. The layout is expected to hold
     * tv_form_title and btn_back.
     */
    static void setFormHead(ViewHolder holder, String title, boolean showBack) {
        holder.setText(R.id.tv_form_title, title);
        if (showBack) {
            holder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            holder.setVisibility_GONE(R.id.btn_back);
        }
    }

    protected void setMenuText(String text) {
        // tv_menu becomes visible only here, so a layout can keep it hidden until a menu text is
        // given.
        mHolder.setText(R.id.tv_menu, text).setVisibility_VISIBLE(R.id.tv_menu);
    }

    /**
     * Bound during injection in onCreate. Every screen whose layout has btn_back closes on that
     * tap.
     */
    @Event(R.id.btn_back)
    private void btn_backClick(View view) {
        finish();
    }

    protected boolean checkLogin() {
        return AppData.checkLogin(this);
    }

    protected boolean checkAuth() {
        return AppData.checkAuth(this);
    }

    /** After an answer of 401 (signed out): shows the message and opens the login screen. */
    protected void gotoLogin(String message) {
        MessageBox.show(message);
        // The current screen is not finished and stays beneath the login screen.
        startActivity(new Intent(this, LoginActivity.class));
    }

    /** Opens a WeChat mini program; without WeChat on the phone it says so. */
    protected void gotoWxMini(String ghId, String path) {
        gotoWxMini(this, ghId, path);
    }

    /**
     * Static so fragments can share it through BaseFragment.
     */
    static void gotoWxMini(Activity activity, String ghId, String path) {
        IWXAPI api = installedWxApi(activity);
        if (api == null) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghId;
        req.path = path;
        // Always opens the released mini program, never a trial or developer build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /** The WeChat API; null, after saying so, when WeChat is not on the phone. */
    protected static IWXAPI installedWxApi(Activity activity) {
        // A new API object on each call, not registered with the app id here.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        if (!api.isWXAppInstalled()) {
            MessageBox.show("请先安装微信");
            return null;
        }
        return api;
    }

    /** Calls the number when the app may; else opens the dialler with it and asks for the permission. */
    public void callPhoneCheckPermission(Activity activity, String phone) {
        if (activity.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            CommFunAndroid.callPhone(activity, phone);
        } else {
            // Request code 10. The dialler opens at once without waiting for the answer, and it
            // dials only when the user taps call.
            activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 10);
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    @Override
    public void setViewText(int viewId, CharSequence text) {
        mHolder.setText(viewId, text);
    }

    @Override
    public String getViewText(int viewId) {
        return mHolder.getViewText(viewId);
    }

    @Override
    public void setTextColor(int viewId, int color) {
        mHolder.setTextColor(viewId, color);
    }

    @Override
    public void setBackgroundColor(int viewId, int color) {
        View view = mHolder.getView(viewId);
        // Unlike the other setters, a missing view is skipped here.
        if (view != null) view.setBackgroundColor(color);
    }

    @Override
    public void setVisibility_GONE(int viewId) {
        mHolder.setVisibility_GONE(viewId);
    }

    @Override
    public void setVisibility_VISIBLE(int viewId) {
        mHolder.setVisibility_VISIBLE(viewId);
    }
}
