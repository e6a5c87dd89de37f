/*
 * Runs a screen that binds a mobile number to the third-party account held in
 * AppData.getUserInfo() and logs in with it. On start it checks location permission, fetches an
 * image captcha and, when type is 2, loads member details. Sending the SMS code needs the captcha
 * answer and the captcha's uuid, and a successful send starts a 30-second countdown on the shared
 * static time. A one-shot location fix and its reverse geocode fill the location fields
 * asynchronously. The confirm button packs those fields, the user info, the number and the SMS
 * code for the presenter, and a successful login stores the token and opens the main screen.
 */
package com.lanvivik.lediaotong.douyin;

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
import api.model.douyin.Userinfo;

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

@ContentView(R.layout.activity_bind_douyin_mobile)
public class BindDouyinMobileActivity extends MVPBaseActivity<BindDouyinMobileViewInterface, BindDouyinMobilePresenter> implements EasyPermissions.PermissionCallbacks, AMapLocationListener, BindDouyinMobileViewInterface {
    public static final int RC_LOCATION = 1;
    /**
     * Handled only in the permission callbacks below, where it just shows a grant or deny message.
     */
    static final int STORAGE_CALL_BACK_CODE = 0;
    private static final String TAG = "BindDouyinMobileActivit";
    /**
     * Seconds left in the SMS countdown; it is static, so a value left by a destroyed instance is
     * picked up by the next one in onCreate.
     */
    private static int time;
    /**
     * This and the other address fields stay null until bindLocationInfo runs, and lat/lng stay
     * 0.0 until onLocationChanged runs.
     */
    String adcode;
    String address;
    String city;
    String citycode;
    String district;
    double lat;
    /**
     * Latest captcha response, kept even when null or failed; its uuid ties the typed answer to
     * the shown image when sending the SMS code.
     */
    Code mCodeInfo;
    double lng;
    public AMapLocationClient mlocationClient;
    String province;
    String towncode;
    String township;
    /**
     * Read from the intent extra "type": 1 sends register-type SMS codes, 2 sends login-type codes
     * and loads member info, and any other value sends nothing.
     */
    private int mType = 0;
    /**
     * Built while the activity is constructed on the main thread, so the countdown ticks run
     * there.
     */
    Handler handler = new Handler();
    /**
     * Ticks once a second after a successful SMS send: decrements time and shows the remaining
     * seconds, then restores the plain label once time goes negative and stops reposting.
     */
    Runnable runnable = new Runnable() {

        public void run() {

            // run() is already on the main thread, so this runs at once and time is decremented
            // before the check below reads it.
            runOnUiThread(new Runnable() {

                public void run() {
                    BindDouyinMobileActivity.time--;
                    if (BindDouyinMobileActivity.time >= 0) {
                        mHolder.setText(R.id.btn_send_code, "发送验证码(" + BindDouyinMobileActivity.time + ")").setTextColor(R.id.btn_send_code, R.color.text_content);
                    } else {
                        mHolder.setText(R.id.btn_send_code, "发送验证码").setTextColor(R.id.btn_send_code, R.color.blue2);
                    }
                }
            });
            // Example: from time = 30 the ticks show 29 down to 0, and the tick that takes time to
            // -1 shows the plain label and stops, so there are 31 ticks.
            if (BindDouyinMobileActivity.time >= 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    //定位需要的声明
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected BindDouyinMobilePresenter createPresenter() {
        return new BindDouyinMobilePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If permission is already held, location starts now; otherwise the request result comes
        // back through onRequestPermissionsResult.
        checkLocationPermission();
        setFormHead("绑定手机号");

        mType = getIntent().getIntExtra("type", 0);
        // Fetches the first captcha image; its result arrives in codeCallback.
        mPresenter.code();

        // Resumes a countdown left running by an earlier instance, such as time = 12 when this
        // screen is reopened.
        if (time > 0) {
            handler.postDelayed(runnable, 1000);
        }

        if (1 == mType) {
            AppData.getUserInfo();
        } else if (2 == mType) {
            // Type 2 asks for member details, which memberInfoCallback shows as name, mobile and
            // avatar.
            mPresenter.memberInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from firing after destroy; time keeps its value and stays frozen until a new
        // instance posts the runnable again.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Event(R.id.img_code)
    private void img_codeClick(View view) {
        // Tapping the image requests a fresh captcha.
        mPresenter.code();
    }

    @Override
    public void bindData() {
        super.bindData();
        AppData.getMember();
    }

    @Override
    public void codeCallback(Code result) {
        mCodeInfo = result;
        // Only a 200 response with a non-empty image changes the picture; otherwise the old image
        // stays.
        if (result != null && 200 == result.getCode()) {
            String img = result.getImg();
            if (CommFun.notEmpty(img)) {
                ImageView imageView = mHolder.getView(R.id.img_code);
                // The image arrives as Base64 text; the decoded bytes are turned into a Bitmap,
                // and BitmapFactory returns null for bytes it cannot decode.
                byte[] bytes = Base64.decode(img, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Event(R.id.btn_send_code)
    private void btn_send_codeClick(View view) {

        // A tap less than 1000 ms after the last accepted one is rejected, and the timestamp is
        // updated only when a tap passes. Example: taps at t and t+600 ms reject the second, and a
        // tap at t+1200 ms passes.
        if (System.currentTimeMillis() - clickTime < 1000) {
            MessageBox.show("您点的太快啦");
            return;
        }
        clickTime = System.currentTimeMillis();

        String mobile = mHolder.getViewText(R.id.et_mobile);
        if (CommFun.isNullOrEmpty(mobile)) {
            MessageBox.show("请输入手机号");
            return;
        }

        String code = mHolder.getViewText(R.id.et_answer);
        if (CommFun.isNullOrEmpty(code)) {
            MessageBox.show("请输入上方答案");
            return;
        }

        // While the countdown runs, taps pass validation but send nothing.
        if (time <= 0) {

            if (mType == 1) {
                //注册
                mPresenter.sendSmsCode(mobile, SmsTypeEnum.REGISTER.getType(), code, mCodeInfo);
            } else if (mType == 2) {
                //登录
                mPresenter.sendSmsCode(mobile, SmsTypeEnum.LOGIN.getType(), code, mCodeInfo);
            }
        }
    }


    @Override
    public void sendSmsCodeCallback(Response result) {
        if (result != null) {
            int code = result.getCode();
            if (200 == code) {
                // A new send restarts the countdown at 30, and the runnable is removed before it
                // is posted again.
                time = 30;
                // 倒计时只保留一个循环
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
                MessageBox.show("发送成功");
            } else {
                //刷新验证码
                mPresenter.code();
                // After a failed send a fresh captcha is fetched, so the user answers a new image.
                MessageBox.show(result.getMsg());
            }
        }
    }

    @Override
    public void setMobileEditText(String mobile) {
        // Called by the presenter after every send response, whatever the result.
        mHolder.setText(R.id.et_mobile, mobile);
    }

    @Override
    public void loginCallback(Response result) {
        if (result != null) {
            int code = result.getCode();
            String msg = result.getMsg();
            if (200 == code) {
                // The presenter calls this only after a 200 response whose data block parsed, so
                // data is non-null here.
                PageData data = (PageData) result.getDataVO(PageData.class);
                String access_token = data.getString("access_token");
                int expires_in = data.getInt("expires_in");
                TokenDao instance = TokenDao.getInstance();
                try {
                    instance.loginSuccess(access_token, expires_in);
                } catch (Exception e) {
                    // A failure to store the token is only printed, and navigation to the main
                    // screen still goes ahead.
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, MainViewPagerActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so Back from the main screen does not return
                // here.
                finish();
            } else {
                MessageBox.show(msg);
            }
        }
    }

    /**
     * 最后一步绑定手机号码
     *
     * @param view
     */
    @Event(R.id.btn_ok)
    private void btn_okClick(View view) {

        // Without cached user info the tap does nothing and shows no message.
        Userinfo userinfo = AppData.getUserInfo();
        if (userinfo != null) {
            String mobile = mHolder.getViewText(R.id.et_mobile);
            // The SMS code comes from its own field, not the captcha answer field used when
            // sending.
            String smsCode = mHolder.getViewText(R.id.et_verification_code);
            PageData pageData = new PageData();
            pageData.put("openId", userinfo.getOpen_id());
            pageData.put("unionId", userinfo.getUnion_id());
            pageData.put("nickName", userinfo.getNickname());
            pageData.put("gender", userinfo.getGender());
            pageData.put("city", userinfo.getCity());
            pageData.put("country", userinfo.getCountry());
            pageData.put("avatarUrl", userinfo.getAvatar_larger());
            pageData.put("mobile", mobile);
            pageData.put("smsCode", smsCode);
            //经纬度
            pageData.put("pub_gps", lng + "," + lat);
            //省
            pageData.put("pub_province", province);
            //市
            pageData.put("pub_city", city);
            //区
            pageData.put("pub_district", district);
            //完整地址
            pageData.put("pub_address", address);
            //城市代码
            pageData.put("pub_citycode", citycode);
            //区域代码
            pageData.put("pub_adcode", adcode);
            //乡镇街道代码
            pageData.put("pub_towncode", towncode);
            //乡镇名称
            pageData.put("pub_township", township);

            // The presenter handles the response and calls loginCallback only on a parsed success.
            mPresenter.loginByDouyin(pageData);
        }
    }

    private void bindWeixinUser(WeixinUser weixinUser) {
    }

    @Override
    public void memberInfoCallback(Response result) {

        if (result != null) {
            int code = result.getCode();
            if (200 == code) {
                // app/member/info answers {member, memberAuth}
                MemberModel model = result.getDataVO(MemberModel.class);
                // The member sits inside a MemberModel wrapper; a missing wrapper or member leaves
                // the views unchanged.
                Member memberInfo = model == null ? null : model.getMember();
                if (memberInfo != null) {

                    // tv_invitation_code is filled with the member's mobile number.
                    mHolder.setText(R.id.tv_username, memberInfo.getNickname()).setText(R.id.tv_invitation_code, memberInfo.getMobile());

                    String avatar = memberInfo.getAvatar();
                    if (CommFun.notEmpty(avatar)) {
                        bindImage(avatar, (ImageView) mHolder.getView(R.id.img_avatar));
                    }
                }
            }
        }

    }

    /**
     * 下载图片
     *
     * @param avatar
     * @param view
     */
    private void bindImage(String avatar, ImageView view) {

        // An empty avatar URL or a null view returns without starting a load.
        if (!CommFun.notEmpty(avatar)) {
            return;
        }

        if (view == null) {
            return;
        }

        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and setCircular crops the image
        // to a circle.
        ImageOptions.Builder builder = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565)//设置解码器
                .setRadius(10)
                .setCircular(true)//设置是否是圆形
                //设置加载过程中的图片
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                //设置图片的缩放方式
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setUseMemCache(true); //内存缓存
        float widthDp = 200;
        // The 200 dp size becomes pixels for the screen density, such as 600 × 600 px at density
        // 3.0.
        builder.setSize(DensityUtil.dip2px(widthDp), DensityUtil.dip2px(widthDp));

        ImageOptions imageOptions = builder.build();
        // xUtils loads the image asynchronously and can reuse it from the memory cache.
        x.image().bind(view, avatar, imageOptions);
    }


    /**
     * 开启定位
     */
    private void initLocation() {

        Log.d(TAG, "initLocation: ");
        //初始化client
        try {
            // A failed client construction is rethrown unchecked, so it ends onCreate or the
            // permission callback that called this.
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        Log.d(TAG, "onLocationChanged() called with: amapLocation = [" + amapLocation + "]");

        // The coordinates are stored at once, so they are sent even if the address lookup below
        // fails.
        lat = amapLocation.getLatitude();
        lng = amapLocation.getLongitude();

        LocationUtils locationUtils = new LocationUtils();
        locationUtils.setAmapLocation(amapLocation);
        locationUtils.setDialogListener(new LocationUtils.LocationListener() {
            @Override
            public void onLocationInfo(LocationInfo locationInfo) {
                bindLocationInfo(locationInfo);
            }

            @Override
            public void onError() {

            }
        });
        // Starts the reverse geocode asynchronously; its result arrives through onLocationInfo.
        locationUtils.amapRegeo();
    }

    private void bindLocationInfo(LocationInfo locationInfo) {
        // A null result leaves the earlier values in place.
        if (locationInfo != null) {
            province = locationInfo.getProvince();
            city = locationInfo.getCity();
            district = locationInfo.getDistrict();
            citycode = locationInfo.getCitycode();
            adcode = locationInfo.getAdcode();

            township = locationInfo.getTownship();
            towncode = locationInfo.getTowncode();
            address = locationInfo.getAddress();
            mHolder.setText(R.id.tv_address, address);
        }
    }


    /**
     * EasyPermissions calls this annotated method again once every permission requested with
     * RC_LOCATION has been granted.
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void checkLocationPermission() {
        //定位权限
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            initLocation();
        } else {
            // Shows the rationale text, then the system permission prompt; the answer returns
            // through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "需开启定位以确保数据真实性，是否开启？", RC_LOCATION, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // perms holds only the permissions granted in this result.
        switch (requestCode) {
            //存储权限回调
            case STORAGE_CALL_BACK_CODE:
                MessageBox.show("已同意存储权限");
                break;
            //定位权限回调
            case RC_LOCATION:
                MessageBox.show("已同意定位权限");
                initLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //权限拒绝
        switch (requestCode) {
            //存储权限回调
            case STORAGE_CALL_BACK_CODE:
                MessageBox.show("已拒绝存储权限");
                break;

            //定位权限回调
            case RC_LOCATION:
                MessageBox.show("已拒绝定位权限");
                break;

            default:
        }
        // Permissions marked "don't ask again" can no longer be requested here, so the dialog
        // offers to open the app's settings page.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //这种方法是当上面权限被我们勾选了“不再提示”之后显示。用于在回调被拒绝的地方弹出对应权限用途以及开启方式
            Toast.makeText(this, "权限已被永久拒绝", Toast.LENGTH_SHORT).show();

            new AppSettingsDialog.Builder(this)
                    .setTitle("权限已被永久拒绝")
                    .setRationale("该应用需要此权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("确定")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result so EasyPermissions can call onPermissionsGranted,
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


}
