/*
 * Lets a user bind a mobile number. The screen shows a server-issued captcha image and sends an
 * SMS code once the number and captcha answer are filled in. For mType 1 it then submits the
 * WeChat profile with that number, the SMS code and the device's reverse-geocoded location to log
 * in. Every network call goes through BindMobilePresenter, which reports back through the
 * BindMobileViewInterface callbacks here. Location permission is checked first in onCreate; once
 * it is granted, a one-shot AMap fix fills the lat/lng and region fields that the login request
 * later reads.
 */
package com.lanvivik.lediaotong.member;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import api.model.Code;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.WeixinUser;

import base.mvp.MVPBaseActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import dao.TokenDao;

import enums.SmsTypeEnum;

import java.util.List;

import model.AppData;
import model.LocationInfo;
import model.PageData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import utils.CommFun;
import utils.amap.LocationUtils;

@ContentView(R.layout.activity_bind_mobile)
public class BindMobileActivity extends MVPBaseActivity<BindMobileViewInterface, BindMobilePresenter> implements EasyPermissions.PermissionCallbacks, AMapLocationListener, BindMobileViewInterface {


    private static final String TAG = "MemberInfoActivity";

    private static final int OPEN_SET_REQUEST_CODE = 100;
    /**
     * Request code handled in the permission callbacks next to RC_LOCATION.
     */
    static final int STORAGE_CALL_BACK_CODE = 0;//读写sd卡设置

    int mAuthState = -1;
    int mExamState = -1;
    /**
     * Selects the flow from the launching Intent's "type" extra: 1 binds a WeChat user and sends
     * REGISTER SMS codes, 2 loads the member's info and sends LOGIN codes, and 0 is used when the
     * extra is absent.
     */
    private int mType = 0;

    @Override
    protected BindMobilePresenter createPresenter() {
        return new BindMobilePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts location at once if both location permissions are held, otherwise asks for them;
        // the fix arrives later, asynchronously, in onLocationChanged.
        checkLocationPermission();
        setFormHead("绑定手机号");
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 0);
        // A fresh captcha is fetched on every creation; its uuid is sent along with the typed
        // answer when the SMS is requested.
        mPresenter.code();
        // time is static, so a countdown started by an earlier instance carries on here: with 12
        // seconds left, the ticker resumes and sending stays blocked until it runs out.
        if (time > 0) {
            handler.postDelayed(runnable, 1000);
        }
        if (1 == mType) {
            WeixinUser weixinUser = AppData.getWeixinUser();
            bindWeixinUser(weixinUser);
        } else if (2 == mType) {
            mPresenter.memberInfo();
        }
    }

    @Event(R.id.img_code)
    private void img_codeClick(View view) {
        // Tapping the captcha image replaces it with a new one.
        mPresenter.code();
    }

    @Override
    public void bindData() {
        super.bindData();
        AppData.getMember();
    }

    Code mCodeInfo;

    @Override
    public void codeCallback(Code code) {
        // Stored before the null check, so a failed fetch drops the previous captcha and
        // sendSmsCode then leaves out the uuid.
        this.mCodeInfo = code;
        if (null == code) {
            return;
        }

        if (200 == code.getCode()) {
            String imgBase64String = code.getImg();
            if (CommFun.notEmpty(imgBase64String)) {
                ImageView img_code = mHolder.getView(R.id.img_code);
                // The image arrives as Base64 text and is decoded to bytes, then to a Bitmap; if
                // the bytes are not a valid image, decodeByteArray yields null and the view is
                // cleared.
                byte[] decodedString = Base64.decode(imgBase64String, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                img_code.setImageBitmap(decodedByte);
            }
        }
    }

    @Event(R.id.btn_send_code)
    private void btn_send_codeClick(View view) {
        // Clicks less than 1000 ms after the last accepted one are rejected; clickTime advances on
        // every accepted click, even when the validation below then fails.
        long mTime = System.currentTimeMillis();
        if (mTime - clickTime < 1000) {
            MessageBox.show("您点的太快啦");
            return;
        } else {
            clickTime = mTime;
        }
        String mobile = mHolder.getViewText(R.id.et_mobile);
        if (CommFun.isNullOrEmpty(mobile)) {
            MessageBox.show("请输入手机号");
            return;
        }
        // Only the length is checked, so any 11-character entry passes.
        if (mobile.length() != 11) {
            MessageBox.show("请输入正确的手机号");
            return;
        }
        String imgCode = mHolder.getViewText(R.id.et_answer);
        if (CommFun.isNullOrEmpty(imgCode)) {
            MessageBox.show("请输入上方答案");
            return;
        }

        // Sending is allowed only once the countdown is at 0 or below; while it runs, the click is
        // ignored without a message. Types other than 1 and 2 never send.
        if (time <= 0) {
            if (mType == 1) {
                mPresenter.sendSmsCode(mobile, SmsTypeEnum.REGISTER.getType(), imgCode, mCodeInfo);
            } else if (mType == 2) {
                mPresenter.sendSmsCode(mobile, SmsTypeEnum.LOGIN.getType(), imgCode, mCodeInfo);
            }
        }
    }

    /**
     * Seconds left before another code may be sent; being static, it outlives the activity and
     * survives re-creation.
     */
    private static int time = 0;
    Handler handler = new Handler();
    /**
     * Ticks once a second and re-posts itself until time has gone below 0, which leaves the button
     * enabled and showing its default label.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Trace after a send: time starts at 30, ticks show 29 down to 0 and re-post,
                    // and the 31st tick drops it to -1, restores the default label and stops.
                    time--;
                    if (time >= 0) {
                        mHolder.setText(R.id.btn_send_code, "发送验证码(" + time + ")").setTextColor(R.id.btn_send_code, R.color.text_content);
                    } else {
                        mHolder.setText(R.id.btn_send_code, "发送验证码").setTextColor(R.id.btn_send_code, R.color.blue2);
                    }
                }
            });
            // The handler and this runnable run on the main thread, where runOnUiThread executes
            // its block immediately, so the decrement above has already happened when this check
            // runs.
            if (time >= 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the runnable stops touching this activity's views; time keeps its
        // value for the next instance.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void sendSmsCodeCallback(Response response) {
        if (null == response) {
            return;
        }

        if (200 == response.getCode()) {
            // A successful send starts a 30-second lockout.
            time = 30;
            // 避免重复发送时多个倒计时同时运行
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
            MessageBox.show("发送成功");
        } else {
            // Any non-200 reply loads a new captcha, so the user must answer again before
            // retrying.
            mPresenter.code();
            MessageBox.show(response.getMsg());
        }
    }

    @Override
    public void setMobileEditText(String mobile) {
        // Called by the presenter after every send reply, writing back the number that was
        // submitted.
        mHolder.setText(R.id.et_mobile, mobile);
    }

    @Event(R.id.btn_ok)
    private void btn_okClick(View view) {
        // Only the WeChat flow (mType 1) submits anything, and nothing happens when no WeChat user
        // is stored.
        if (1 == mType) {
            WeixinUser mWeixinUser = AppData.getWeixinUser();
            if (null != mWeixinUser) {
                String mobile = mHolder.getViewText(R.id.et_mobile);
                String code = mHolder.getViewText(R.id.et_verification_code);
                // The entered mobile and SMS code are written into the shared WeixinUser object
                // before its fields are copied into the request.
                mWeixinUser.setMobile(mobile);
                mWeixinUser.setCode(code);

                PageData overIn = new PageData();
                overIn.put("openid", mWeixinUser.getOpenid());
                overIn.put("unionid", mWeixinUser.getUnionid());
                overIn.put("nickname", mWeixinUser.getNickname());
                overIn.put("sex", mWeixinUser.getSex());
                overIn.put("language", mWeixinUser.getLanguage());
                overIn.put("city", mWeixinUser.getCity());
                overIn.put("country", mWeixinUser.getCountry());
                overIn.put("headimgurl", mWeixinUser.getHeadimgurl());
                overIn.put("mobile", mWeixinUser.getMobile());
                overIn.put("code", mWeixinUser.getCode());
                // Longitude comes first; if no fix has arrived yet, lat and lng are still 0.0,
                // giving "0.0,0.0", and the region fields below are null.
                overIn.put("pub_gps", lng + "," + lat);
                overIn.put("pub_province", province);
                overIn.put("pub_city", city);
                overIn.put("pub_district", district);
                overIn.put("pub_address", address);
                overIn.put("pub_citycode", citycode);
                overIn.put("pub_adcode", adcode);
                overIn.put("pub_towncode", towncode);
                overIn.put("pub_township", township);
                mPresenter.loginByWechat(overIn);
            }
        }
    }

    private void bindWeixinUser(WeixinUser mWeixinUser) {
    }

    @Override
    public void loginCallback(Response response) {
        if (null == response) {
            return;
        }
        int code = response.getCode();
        String msg = response.getMsg();
        if (200 == code) {
            // The presenter forwards only a 200 reply whose data parsed to a non-null PageData, so
            // mData is present here.
            PageData mData = (PageData) response.getDataVO(PageData.class);
            String access_token = mData.getString("access_token");
            int expires_in = mData.getInt("expires_in");
            TokenDao tokenDao = TokenDao.getInstance();
            // A failure while saving the token is only printed, and the main screen opens anyway.
            try {
                tokenDao.loginSuccess(access_token, expires_in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The main screen opens and this one finishes, so Back does not return to binding.
            startActivity(new Intent(this, MainViewPagerActivity.class));
            finish();
        } else {
            MessageBox.show(msg);
        }
    }

    @Override
    public void memberInfoCallback(Response response) {
        if (null != response) {
            if (200 == response.getCode()) {
                // app/member/info answers {member, memberAuth}
                MemberModel model = response.getDataVO(MemberModel.class);
                Member mMember = model == null ? null : model.getMember();
                if (null != mMember) {
                    // The mobile number is shown in the tv_invitation_code view, and the avatar is
                    // bound only when a URL is present.
                    mHolder
                            .setText(R.id.tv_username, mMember.getNickname())
                            .setText(R.id.tv_invitation_code, mMember.getMobile());

                    String headimgurl = mMember.getAvatar();
                    if (CommFun.notEmpty(headimgurl)) {
                        bindImage(headimgurl, (ImageView) mHolder.getView(R.id.img_avatar));
                    }
                }
            }
        }
    }

    /**
     * Loads the URL asynchronously through xUtils into a circular 200 dp image, decoded as RGB_565
     * and centre-cropped; an empty URL or a null view is ignored.
     */
    private void bindImage(String url, ImageView imageView) {
        if (CommFun.notEmpty(url) && null != imageView) {
            // 使用xUtils绑定图片
            ImageOptions.Builder imageOptionsBuilder = new ImageOptions.Builder();
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setConfig(Bitmap.Config.RGB_565)//图片的编码格式
                    .setRadius(10)//圆角大小
                    .setCircular(true)//圆形图标
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)//占位图缩放类型
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//图片缩放,中心裁剪
                    .setUseMemCache(true)//使用内存缓存
                    .setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200))//图片大小
                    .build();
            x.image().bind(imageView, url, imageOptions);
        }
    }

    public AMapLocationClient mlocationClient;//声明一个定位客户端
    public AMapLocationClientOption mLocationOption = null;//声明AMapLocationClientOption对象

    /**
     * 初始化定位参数
     */
    private void initLocation() {
        Log.d(TAG, "initLocation: ");
        try {
            // Any failure creating the client is rethrown unchecked, so it propagates out of
            // onCreate or out of the permission callback that called this.
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationOption = new AMapLocationClientOption();//初始化定位参数
        mlocationClient.setLocationListener(this);//设置定位回调监听
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mLocationOption.setOnceLocation(true);//只定位一次
        mLocationOption.setNeedAddress(true);//需要详细地址信息
        mlocationClient.setLocationOption(mLocationOption);//设置定位参数
        mlocationClient.startLocation();//启动定位
    }

    /**
     * Set by onLocationChanged and bindLocationInfo and read only when the WeChat login request is
     * built; they keep their defaults until the first fix.
     */
    double lat;
    double lng;
    String province;
    String city;
    String district;
    String citycode;
    String adcode;
    String township;
    String towncode;
    String address;

    @Override//接收定位结果
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.d(TAG, "onLocationChanged() called with: amapLocation = [" + amapLocation + "]");
        // Coordinates are stored straight from the fix, while the region names wait for the
        // reverse-geocode lookup below, whose error path leaves them unchanged.
        lat = amapLocation.getLatitude();
        lng = amapLocation.getLongitude();
        LocationUtils locationUtils = new LocationUtils();
        locationUtils.setAmapLocation(amapLocation);
        locationUtils.setDialogListener(new LocationUtils.LocationListener() {
            @Override
            public void onLocationInfo(LocationInfo info) {
                bindLocationInfo(info);
            }

            @Override
            public void onError() {

            }
        });
        locationUtils.amapRegeo();
    }

    /**
     * Copies every region field from a non-null result and shows the address; a null result keeps
     * the earlier values.
     */
    private void bindLocationInfo(LocationInfo info) {
        if (null != info) {
            province = info.getProvince();
            city = info.getCity();
            district = info.getDistrict();
            citycode = info.getCitycode();
            adcode = info.getAdcode();
            township = info.getTownship();
            towncode = info.getTowncode();
            address = info.getAddress();
            mHolder.setText(R.id.tv_address, address);
        }
    }

    //************************************************************************************************权限
    public static final int RC_LOCATION = 1;

    /**
     * The annotation makes EasyPermissions call this method again once RC_LOCATION is granted,
     * which then starts location.
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已有定位权限
            initLocation();
        } else {
            EasyPermissions.requestPermissions(this, "需开启定位以确保数据真实性，是否开启？", RC_LOCATION, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {//成功回调
        // The RC_LOCATION case also starts location directly.
        switch (requestCode) {
            case STORAGE_CALL_BACK_CODE: {
                MessageBox.show("已同意存储权限");
                break;
            }
            case RC_LOCATION: {
                MessageBox.show("已同意定位权限");
                initLocation();
                break;
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {//拒绝回调
        switch (requestCode) {
            case STORAGE_CALL_BACK_CODE: {
                MessageBox.show("已拒绝存储权限");
                break;
            }
            case RC_LOCATION: {
                MessageBox.show("已拒绝定位权限");
                break;
            }
        }

        // When the user has chosen never to be asked again, the only route left is the system
        // settings screen, offered through AppSettingsDialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "权限已被永久拒绝", Toast.LENGTH_SHORT).show();
            new AppSettingsDialog.Builder(this).setTitle("权限已被永久拒绝")
                    .setRationale("该应用需要此权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("确定")
                    .setNegativeButton("取消")
                    .build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions dispatch to onPermissionsGranted or
        // onPermissionsDenied and to @AfterPermissionGranted methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
