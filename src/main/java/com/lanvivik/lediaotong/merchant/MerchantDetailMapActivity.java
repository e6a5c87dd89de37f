/*
 * Shows one merchant's details, fetched by id, and offers driving navigation to it through an
 * external map app. initData reads the "id" extra and asks the presenter for the merchant. The
 * answer comes back through merchantInfoCallback, which stores it in mMerchant and calls
 * bindMerchant to fill the phone, title, description, address, HTML content and cover views. The
 * navigate button reads mMerchant, so it does nothing until a merchant has been bound. On M and
 * later, the first onResume checks a fixed list of location, storage and phone permissions through
 * reflection and requests those it finds missing.
 */
package com.lanvivik.lediaotong.merchant;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.Const;
import api.model.Merchant;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.CustomTagHandler;

import custom_view.MessageBox;
import custom_view.dialog.NavigationDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import utils.CommFun;
import utils.PackageManagerUtil;
import utils.ScreenUtils;

@ContentView(R.layout.activity_merchant_map)
public class MerchantDetailMapActivity extends MVPBaseActivity<MerchantDetailViewInterface, MerchantDetailPresenter> implements MerchantDetailViewInterface {

    private static final String TAG = "MerchantActivity";
    /**
     * Merchant id from the launching intent's "id" extra. It stays 0 when the extra is absent, and
     * 0 is still sent to the presenter.
     */
    int mId = 0;
    int mAuthState = -1;
    int mExamState = -1;

    /**
     * Passes this activity as the Context the presenter is built with. The presenter later reports
     * back through its view's merchantInfoCallback.
     */
    @Override
    protected MerchantDetailPresenter createPresenter() {
        return new MerchantDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //==========权限 start====================
    /**
     * 是否需要检测权限
     */
    private boolean isNeedCheck = true;


    /**
     * Runs the permission check once per instance, on M and later only. isNeedCheck is cleared
     * right after the request is made, so a denial is not asked about again until the activity is
     * recreated. Any Throwable here, including one from super.onResume, is printed and swallowed,
     * and the check is then skipped.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isNeedCheck) {
                    checkPermissions(needPermissions);
                    isNeedCheck = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Background location is written as a plain string rather than a Manifest constant so it can
     * sit in needPermissions. findDeniedPermissions drops it while needCheckBackLocation is false.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * Never set to true in this class, so background location is never requested from here.
     */
    private boolean needCheckBackLocation = false;

    /**
     * 需要进行检测的权限数组
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };


    /**
     * Looks up shouldShowRequestPermissionRationale(String) on the runtime class by reflection and
     * returns its answer. Any failure, such as a missing method or a null result, leaves the
     * default false.
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        boolean showRequestPermission = false;
        try {
            // 通过反射调用系统的 shouldShowRequestPermissionRationale 方法
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
            showRequestPermission = (Boolean) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return showRequestPermission;
    }

    /**
     * Uses the same reflective pattern for checkSelfPermission. On any failure it returns -1,
     * which equals PackageManager.PERMISSION_DENIED, so the permission counts as missing.
     */
    private int checkMySelfPermission(String permission) {
        int result = -1;
        try {
            Method method = getClass().getMethod("checkSelfPermission", new Class[]{String.class});
            result = (Integer) method.invoke(this, permission);

        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Builds the list to request. A permission is included when it is not granted or when the
     * rationale check returns true, so a granted permission with a true rationale is still listed.
     * Below M, or when the app targets below M, the list stays empty. Example: if only fine
     * location and background location are denied, the result is [ACCESS_FINE_LOCATION]. Any
     * Throwable makes it return null, which checkPermissions treats as nothing to request.
     */
    @TargetApi(23)
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = null;
        try {
            needRequestPermissionList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String perm : permissions) {
                    int permCheck = checkMySelfPermission(perm);
                    boolean showMyRequestPermissionRationale = shouldShowMyRequestPermissionRationale(perm);
                    if ((permCheck != PackageManager.PERMISSION_GRANTED || showMyRequestPermissionRationale)) {
                        if (!needCheckBackLocation
                                && BACK_LOCATION_PERMISSION.equals(perm)) {
                            continue;
                        }
                        needRequestPermissionList.add(perm);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            needRequestPermissionList = null;
        }
        return needRequestPermissionList;
    }

    @Override
    public void initView() {
        super.initView();
        this.setFormHead("详情");
    }

    /**
     * Reads the merchant id and starts the fetch. The views keep their layout contents until
     * merchantInfoCallback binds the result.
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getIntExtra("id", 0);
        }
        mPresenter.merchantInfo(mId);
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * Handles a response in the head/body envelope format. Success needs head status 100 and body
     * ret 1, and then the body's data is bound as a Merchant. A non-100 status shows the head
     * message, and a ret other than 1 shows the body message. A null response, head or body
     * returns quietly.
     */
    @Override
    public void getMerchantDetailCallback(Response obj) {
        if (null == obj) {
            return;
        }
        ResponseHead head = obj.getHead();
        if (null == head) {
            return;
        }
        int response_status = head.getResponse_status();
        String response_msg = head.getResponse_msg();
        if (100 == response_status) {
            ResponseBody body = obj.getData(ResponseBody.class);
            if (null != body) {
                int ret = body.getRet();
                String msg = body.getMsg();
                if (1 == ret) {
                    Merchant info = body.getData(Merchant.class);
                    mMerchant = info;
                    bindMerchant(mMerchant);
                } else {
                    MessageBox.show(msg);
                }
            }
        } else {
            MessageBox.show(response_msg);
        }
    }

    /**
     * Handles the code-based response format the presenter delivers. Only code 200 is bound; any
     * other code, or a null response, is ignored with no message, and mMerchant keeps its old
     * value.
     */
    @Override
    public void merchantInfoCallback(Response obj) {
        if (null != obj) {
            int code = obj.getCode();
            if (200 == code) {
                mMerchant = obj.getDataVO(Merchant.class);
                bindMerchant(mMerchant);
            }
        }
    }

    /**
     * The last bound merchant. The navigate click reads its title, coordinates and location and
     * does nothing while this is null.
     */
    Merchant mMerchant;

    /**
     * Fills the views from one merchant; a null merchant returns without touching them. The phone
     * row is hidden when CommFun.notEmpty rejects the phone. The content is parsed as HTML, with
     * images supplied by MImageGetter and tags handed to CustomTagHandler along with the text
     * view's current colours.
     */
    private void bindMerchant(Merchant merchant) {
        if (null == merchant) {
            return;
        }
        String phone = merchant.getPhone();
        if (CommFun.notEmpty(phone)) {
            mHolder.setVisibility_VISIBLE(R.id.ll_phone).setText(R.id.tv_phone, phone);
        } else {
            mHolder.setVisibility_GONE(R.id.ll_phone);
        }
        mHolder.setText(R.id.tv_title, merchant.getTitle())
                .setText(R.id.tv_des, merchant.getDes())
                .setText(R.id.tv_location, merchant.getAddres());
        TextView tv_content = mHolder.getView(R.id.tv_content);
        CustomTagHandler customTagHandler = new CustomTagHandler(this, tv_content.getTextColors());
        String content = merchant.getContent();
        // A null content is parsed as an empty string. Each image in the content gets a drawable
        // from MImageGetter that fills in once its download finishes.
        tv_content.setText(Html.fromHtml(null == content ? "" : content, new MImageGetter(tv_content, this), customTagHandler));

        ImageView img_cover = mHolder.getView(R.id.img_cover);
        ImageView img_cover_blur = mHolder.getView(R.id.img_cover_blur);
        {
            //cover
            String cover = merchant.getCover();
            // A cover without "http" is treated as relative and gets Const.IMGURL_PRE prepended. A
            // null cover is left as is.
            if (null != cover && !cover.contains("http")) {
                cover = Const.IMGURL_PRE + cover;
            }
            if (null != img_cover) {
                // Decodes as RGB_565, which uses half the memory per pixel of ARGB_8888 but has no
                // alpha. Corners are rounded with radius 20, the image is cropped to fill, and the
                // memory cache is on.
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setConfig(Bitmap.Config.RGB_565)
                        .setRadius(20)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true);
                // dip2px scales 200dp by screen density, e.g. 600 px at density 3.0, so the cover
                // is decoded at a size that matches the device.
                final int px200 = DensityUtil.dip2px(200);
                builder.setSize(px200, px200);

                ImageOptions options = builder.build();
                x.image().bind(img_cover, cover, options);
            }
        }
    }

    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        if (mMerchant != null) {
            final String title = mMerchant.getTitle();
            final double lat = mMerchant.getLatitude();
            final double lng = mMerchant.getLongitude();
            final String address = mMerchant.getLocation();
            NavigationDialog dialog = new NavigationDialog(MerchantDetailMapActivity.this);
            dialog.setDialogListener(new NavigationDialog.DialogListener() {

                @Override
                public void onBaiduMapClick() {
                    // The stored coordinates are passed unchanged and declared as gcj02; no
                    // conversion is done here.
                    startBaiduNavi(lat, lng, "gcj02", "driving", "乐钓通");
                }

                @Override
                public void onTencentMapClick() {
                    // The destination is sent as "lat,lng"; e.g. 30.5 and 114.3 become
                    // "30.5,114.3".
                    String toCoord = lat + "," + lng;

                    // The start name, start coordinate, policy and coord type are null, so
                    // startTencentNavi leaves those parameters out of the URI.
                    startTencentNavi("drive", null, null, null, address, toCoord, null, "乐钓通");
                }

                @Override
                public void onGaodeMapClick() {
                    startGaodeNavi(title, lat, lng);
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
    }

    /**
     * 发起百度导航
     *
     * @param endLat     终点纬度
     * @param endLon     终点经度
     * @param coord      坐标系
     * @param type       导航模式
     * @param from       调用来源
     */
    public void startBaiduNavi(double endLat, double endLon, String coord, String type, String from) {
        if (PackageManagerUtil.haveBaiduMap()) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?destination=" + endLat + "," + endLon
                    + "&coord_type=" + coord + "&mode=" + type + "&src=" + from
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    /**
     * Prefix of every URI startTencentNavi builds.
     */
    public static final String BASE_URL = "qqmap://map/";

    /**
     * 腾讯地图调起客户端导航
     *
     * @param type      String 路线规划类型
     * @param coordType String 坐标系类型
     * @param from      String 起点名称
     * @param fromCoord String 起点坐标 'lat,lng'
     * @param to        String 终点名称
     * @param toCoord   String 终点坐标 'lat,lng'
     * @param policy    String 路线规划策略
     * @param referer   String 调用地图的应用名称
     */
    public void startTencentNavi(String type, String coordType, String from, String fromCoord, String to,
                                 String toCoord, String policy, String referer) {

        if (PackageManagerUtil.haveTencentMap()) {
            StringBuffer stringBuffer = new StringBuffer(BASE_URL);
            stringBuffer.append("routeplan?");
            stringBuffer.append("type=");
            stringBuffer.append(type);
            stringBuffer.append("&to=");
            stringBuffer.append(to);
            stringBuffer.append("&tocoord=");
            stringBuffer.append(toCoord);
            stringBuffer.append("&referer=");
            stringBuffer.append(referer);
            if (!CommFun.isNullOrEmpty(from)) {
                stringBuffer.append("&from=");
                stringBuffer.append(from);
            }
            if (!CommFun.isNullOrEmpty(fromCoord)) {
                stringBuffer.append("&fromcoord=");
                stringBuffer.append(fromCoord);
            }
            if (!CommFun.isNullOrEmpty(policy)) {
                stringBuffer.append("&policy=");
                stringBuffer.append(policy);
            }
            if (!CommFun.isNullOrEmpty(coordType)) {
                stringBuffer.append("&coord_type=");
                stringBuffer.append(coordType);
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装腾讯地图");
        }
    }

    /**
     * Html.ImageGetter that returns an empty LevelListDrawable at once and fills it when Glide
     * finishes loading the source. It then makes the TextView show the image. It holds the
     * TextView and Context until the load completes.
     */
    public class MImageGetter implements Html.ImageGetter {
        TextView container;
        Context context;

        public MImageGetter(TextView container, Context context) {
            this.context = context;
            this.container = container ;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Returned before the image exists. With no drawable at the current level it draws
            // nothing until level 1 is added and selected.
            final LevelListDrawable drawable = new LevelListDrawable();
            Glide.with(context)
                    .load(source)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (resource != null) {
                                // Copies the loaded drawable into a bitmap at its intrinsic size.
                                // It uses ARGB_8888 unless the drawable reports itself opaque, in
                                // which case RGB_565 is enough.
                                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                        resource.getIntrinsicHeight(),
                                        resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                resource.draw(canvas);
                                BitmapDrawable mployeeDelete = new BitmapDrawable(bitmap);
                                // Added at level 1 so that setLevel(1) below switches the
                                // placeholder to the bitmap.
                                drawable.addLevel(1, 1, mployeeDelete);
                                int screenWidth = ScreenUtils.getScreenWidth(context);// 屏幕宽度（像素）
                                int h;
                                int w = screenWidth ;
                                //等比例缩放图片
                                int W = bitmap.getWidth();
                                int H = bitmap.getHeight();
                                // Both branches scale to the full screen width and keep the aspect
                                // ratio, with integer division. Example: a 1080 px screen and a
                                // 540x300 bitmap give h = 1080*300/540 = 600, so the bounds become
                                // 1080x600.
                                if (W > w) {
                                    h = w * H / W;
                                    drawable.setBounds(0, 0, w, h);
                                } else {
                                    h = w * H / W;
                                    drawable.setBounds(0, 0, w, h);
                                }
                                drawable.setLevel(1);
                                //刷新控件以显示图片
                                container.invalidate();
                                // Setting the same text again makes the TextView lay out once more
                                // with the drawable's new bounds.
                                container.setText(container.getText());
                            }
                        }
                    });

            return drawable;
        }
    }

    /**
     * Returns early below M, or when the app targets below M. Otherwise it requests whatever
     * findDeniedPermissions lists, calling requestPermissions through reflection. A null or empty
     * list requests nothing, and a reflection failure is dropped silently.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                return;
            }
            List<String> needRequestPermissionList = findDeniedPermissions(permissions);
            if (null != needRequestPermissionList
                    && needRequestPermissionList.size() > 0) {
                try {
                    String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
                    Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});

                    // Request code 0 identifies this request in the permission result callback.
                    method.invoke(this, array, 0);
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //==========权限 end====================
}
