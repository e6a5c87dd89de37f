/*
 * Shows a merchant's profile: phone, title, address, HTML description with remote images and a
 * cover image. initData reads the merchant id from the intent and asks the presenter for it, and
 * the result is bound once a callback returns it. loadData fills a two-column staggered grid with
 * locally built content items. Taps open publishing (behind a login check), the fishing-area page,
 * a map screen, or a dialog that starts turn-by-turn navigation in one of three external map apps
 * through URI intents. On the first resume on API 23 and later, missing runtime permissions are
 * requested through reflection.
 */
package com.lanvivik.lediaotong.merchant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.Const;
import api.model.ContentInfo;
import api.model.Merchant;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterContent;
import com.lanvivik.lediaotong.amap.AmapActivity;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.lanvivik.lediaotong.content.PublishContentV2Activity;

import custom_view.MessageBox;
import custom_view.dialog.NavigationDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import model.AppData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;
import utils.PackageManagerUtil;
import utils.ScreenUtils;

@ContentView(R.layout.activity_merchant)
public class MerchantDetailActivity extends MVPBaseActivity<MerchantDetailViewInterface, MerchantDetailPresenter> implements MerchantDetailViewInterface {

    private static final String TAG = "MerchantActivity";

    /**
     * Set from the intent's "id" extra in initData; stays 0 when the intent or the extra is
     * missing. It is passed on unchanged to MerchantActivity.
     */
    int mId = 0;
    int mAuthState = -1; // 实名认证状态
    int mExamState = -1; // 考试，认证审核状态
    Merchant mMerchant;
    RecyclerViewAdapterContent adapterContent;

    double lat = 29.564995279250894;
    double lng = 106.58959855053709;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @Override
    protected MerchantDetailPresenter createPresenter() {
        return new MerchantDetailPresenter(this);
    }

    /**
     * Listed in needPermissions, but findDeniedPermissions drops it while needCheckBackLocation is
     * false.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Cleared on the first onResume, so the permission check runs once per instance. Later
     * resumes, such as returning from the system permission dialog, skip it.
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        // Any Throwable, including one from super.onResume, is only printed, so the activity keeps
        // running.
        try {
            super.onResume();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isNeedCheck) {
                    isNeedCheck = false;
                    checkPermissions(needPermissions);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("用户详情");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) mId = intent.getIntExtra("id", 0);

        // The merchant is shown only after its reply reaches a callback below; until then
        // mMerchant is null.
        mPresenter.merchantInfo(mId);
    }

    @Override
    public void loadData() {
        super.loadData();

        // The grid is filled from locally built items, not from the presenter.
        List<ContentInfo> list = getContentList();
        bindContentList(list);
    }

    @Event(R.id.ll_publish_content)
    private void ll_publish_contentClick(View view) {
        // Users who are not logged in are sent to the login screen, and the return keeps the
        // publish screen from opening as well.
        if (!AppData.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }

        Intent intent = new Intent(this, PublishContentV2Activity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_merchant)
    private void ll_merchantClick(View view) {
        Intent intent = new Intent();
        // MerchantActivity reads this same "id" extra and uses it as the fishingAreaId of its
        // requests.
        intent.putExtra("id", mId);
        intent.setClass(this, MerchantActivity.class);
        startActivity(intent);
    }

    @Override
    public void getMerchantDetailCallback(Response response) {
        // This uses the same two-stage check as MerchantActivity: head status 100 first, then body
        // ret 1. Otherwise the head or body message is shown.
        if (response == null) return;
        ResponseHead head = response.getHead();
        if (head == null) return;
        int status = head.getResponse_status();
        String error = head.getResponse_msg();
        if (status == 100) {// 接口执行成功
            ResponseBody rb = response.getData(ResponseBody.class);
            if (rb != null) {
                int ret = rb.getRet();
                String msg = rb.getMsg();
                if (1 == ret) {// 业务处理成功
                    mMerchant = rb.getData(Merchant.class);
                    bindMerchant(mMerchant);
                } else {// 业务处理失败
                    MessageBox.show(msg);
                }
            }
        } else {// 接口执行错误
            MessageBox.show(error);
        }
    }

    @Override
    public void merchantInfoCallback(Response response) {
        // This callback uses a different envelope: anything other than code 200 returns silently
        // with no message, and the merchant is read with getDataVO.
        if (response == null || 200 != response.getCode()) return;
        mMerchant = response.getDataVO(Merchant.class);
        bindMerchant(mMerchant);
    }

    private void bindMerchant(Merchant merchant) {
        if (merchant != null) {
            String phone = merchant.getPhone();
            // The phone row appears only for a non-empty phone; otherwise it is removed from
            // layout with GONE.
            if (CommFun.notEmpty(phone)) {
                mHolder.setVisibility_VISIBLE(R.id.ll_phone).setText(R.id.tv_phone, phone);
            } else {
                mHolder.setVisibility_GONE(R.id.ll_phone);
            }
            mHolder.setText(R.id.tv_title, merchant.getTitle());

            String address = merchant.getAddress();
            double latitude = merchant.getLatitude();
            double longitude = merchant.getLongitude();
            // Only latitude decides whether the location row is shown. A latitude of 0, or any
            // negative value, hides it whatever the longitude is. When the address is empty, the
            // title is shown in its place.
            if (latitude > 0) {
                String show = CommFun.isNullOrEmpty(address) ? merchant.getTitle() : address;
                mHolder.setText(R.id.tv_address, show).setVisibility_VISIBLE(R.id.ll_location);
            } else {
                mHolder.setVisibility_GONE(R.id.ll_location);
            }

            TextView textView = mHolder.getView(R.id.tv_content);
            ColorStateList colors = textView.getTextColors();
            CustomTagHandler customTagHandler = new CustomTagHandler(this, colors);
            String content = merchant.getContent();
            // A null description becomes an empty string. The returned text first holds empty
            // placeholders for each img tag, which MImageGetter fills once the images have loaded.
            textView.setText(Html.fromHtml(null == content ? "" : content, new MImageGetter(textView, this), customTagHandler));

            // 封面
            String cover = merchant.getCover();
            // A cover without "http" is taken as a relative path and prefixed. A null cover is left
            // as is.
            if (null != cover && !cover.contains("http")) cover = Const.IMGURL_PRE + cover;

            ImageView img_cover = mHolder.getView(R.id.img_cover);
            ImageView img_cover_blur = mHolder.getView(R.id.img_cover_blur);
            if (img_cover != null) {
                ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
                // Same decode settings as the fishing-area cover: 200dp square, RGB_565, rounded
                // corners, memory cache.
                optionsBuilder.setConfig(Bitmap.Config.RGB_565).setRadius(20)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true);
                optionsBuilder.setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200));
                ImageOptions options = optionsBuilder.build();
                x.image().bind(img_cover, cover, options);
            }

        }
    }


    /**
     * Builds 28 items with ids 1 to 28, but titles use the zero-based loop index. For example, the
     * item with id 1 gets the title built from 0, and id 28 gets 27.
     */
    private List<ContentInfo> getContentList() {
        List<ContentInfo> list = new ArrayList<>();

        for (int i = 0; i < 28; i++) {
            ContentInfo info = new ContentInfo();
            info.setId(i + 1);
            info.setTitle("第" + i + "个");
            info.setContent("长寿湖搞作");
            list.add(info);
        }

        return list;
    }


    private void bindContentList(List<ContentInfo> list) {
        // The staggered manager sets two vertical columns, so items may differ in height and each
        // column fills on its own.
        adapterContent = new RecyclerViewAdapterContent(list);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapterContent);
    }


    @Event(R.id.ll_location)
    private void ll_locationClick(View view) {
        // mMerchant is not null-checked here, so a tap before the merchant loads throws.
        double latitude = mMerchant.getLatitude();
        double longitude = mMerchant.getLongitude();
        String title = mMerchant.getTitle();
        String address = mMerchant.getAddress();

        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("address", address);
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        intent.setClass(this, AmapActivity.class);
        startActivity(intent);
    }

    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        // Returns without feedback when the merchant has not loaded yet.
        if (mMerchant == null) return;
        double lat = mMerchant.getLatitude();
        double lng = mMerchant.getLongitude();
        // The merchant title, not its address, is what the Tencent route shows as the destination
        // name.
        String address = mMerchant.getTitle();

        NavigationDialog dialog = new NavigationDialog(this);
        dialog.setDialogListener(new NavigationDialog.DialogListener() {
            @Override
            public void onBaiduMapClick() {
                // Coordinates are declared as gcj02, and driving mode is requested.
                startBaiduNavi(lat, lng, "gcj02", "driving", "乐钓通");
            }

            @Override
            public void onTencentMapClick() {
                // Tencent expects the destination as "latitude,longitude". Passing null for the
                // start, coordinate type and policy leaves those parameters out of the URI.
                String pos = lat + "," + lng;
                startTencentNavi("drive", null, null, null, address, pos, null, "乐钓通");
            }

            @Override
            public void onGaodeMapClick() {
                startGaodeNavi(lat, lng);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    public static final String BASE_URL = "qqmap://map/";

    private void startGaodeNavi(double lat, double lng) {
        // Each navi method first checks that the matching app is installed; otherwise it only
        // shows a message.
        if (PackageManagerUtil.haveGaodeMap()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The doubles are appended with Java's default text form, so a latitude of 29.5
            // becomes "lat=29.5".
            Uri uri = Uri.parse("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat=" + lat + "&lon=" + lng + "&dev=0&style=2");
            intent.setData(uri);
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装高德地图");
        }
    }

    /**
     * 腾讯地图导航
     *
     * @param type       路线类型，驾车：drive, 公交：bus, 步行：walk, 骑行：bike
     * @param coord_type 坐标类型，为空时不传
     * @param from_name  起点名称，为空时不传
     * @param from       起点坐标“纬度,经度”，为空时不传
     * @param to_name    终点名称
     * @param to         终点坐标“纬度,经度”
     * @param policy     路线策略，为空时不传
     * @param referer    来源
     */
    public void startTencentNavi(String type, String coord_type, String from_name, String from, String to_name, String to, String policy, String referer) {
        if (PackageManagerUtil.haveTencentMap()) {
            // type, to, tocoord and referer are always appended, in that order; from, fromcoord,
            // policy and coord_type are added only when non-empty. For example, ("drive", null,
            // null, null, "X", "1.5,2.5", null, "R") yields
            // routeplan?type=drive&to=X&tocoord=1.5,2.5&referer=R after the base.
            StringBuffer stringBuffer = new StringBuffer(BASE_URL);
            //type
            stringBuffer.append("routeplan?");
            stringBuffer.append("type=");
            stringBuffer.append(type);
            stringBuffer.append("&to=");
            stringBuffer.append(to_name);
            stringBuffer.append("&tocoord=");
            stringBuffer.append(to);
            stringBuffer.append("&referer=");
            stringBuffer.append(referer);
            if (!CommFun.isNullOrEmpty(from_name)) {
                stringBuffer.append("&from=");
                stringBuffer.append(from_name);
            }
            if (!CommFun.isNullOrEmpty(from)) {
                stringBuffer.append("&fromcoord=");
                stringBuffer.append(from);
            }
            if (!CommFun.isNullOrEmpty(policy)) {
                stringBuffer.append("&policy=");
                stringBuffer.append(policy);
            }
            if (!CommFun.isNullOrEmpty(coord_type)) {
                stringBuffer.append("&coord_type=");
                stringBuffer.append(coord_type);
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装腾讯地图");
        }
    }

    /**
     * 百度地图导航
     *
     * @param destLatitude  纬度
     * @param destLongitude 经度
     * @param coordType // 坐标类型
     * @param riding        // 乘骑方式
     * @param src           // 来源app名称
     */
    public void startBaiduNavi(double destLatitude, double destLongitude, String coordType, String
            riding, String src) {
        if (PackageManagerUtil.haveBaiduMap()) {
            Intent intent = new Intent();
            // Builds a direction URI with destination "lat,lng", followed by the coordinate type,
            // mode and source name taken from the arguments.
            String uri = "baidumap://map/direction?" + "destination=" + destLatitude + ","
                    + destLongitude + "&coord_type=" + coordType + "&mode=" + riding + "&src=" + src
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
            intent.setData(Uri.parse(uri));

            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    /**
     * Calls the framework method by reflection. Any failure yields false, which means no rationale
     * is needed.
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            return (boolean) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return false;
    }


    /**
     * Any reflection failure yields -1, which equals PackageManager.PERMISSION_DENIED, so the
     * permission counts as not granted.
     */
    private int checkMySelfPermission(String permission) {
        try {
            Method method = getClass().getMethod("checkSelfPermission", String.class);
            return (int) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return -1;
    }


    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };


    /**
     * Never set to true in this class, so background location is never requested.
     */
    private boolean needCheckBackLocation = false;


    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> needRequestPermissonList = new ArrayList<>();
            // Below API 23, or with a target SDK below 23, the list stays empty and nothing is
            // requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String perm : permissions) {
                    // A permission is listed if it is not granted, or if the system says a
                    // rationale should be shown.
                    if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                            || shouldShowMyRequestPermissionRationale(perm)) {
                        if (!needCheckBackLocation
                                && BACK_LOCATION_PERMISSION.equals(perm)) {
                            continue;
                        }
                        needRequestPermissonList.add(perm);
                    }
                }
            }
            return needRequestPermissonList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // null is returned only after an exception; checkPermissions treats null like an empty
        // list.
        return null;
    }


    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissonList = findDeniedPermissions(permissions);
                if (null != needRequestPermissonList
                        && needRequestPermissonList.size() > 0) {
                    try {
                        String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                        // requestPermissions is called by reflection with request code 0. Failures
                        // are swallowed, so no dialog appears and nothing is reported.
                        Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                        method.invoke(this, array, 0);
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Serves images for Html.fromHtml. It hands back an empty LevelListDrawable at once and fills
     * it when Glide has loaded the image, then makes the TextView lay itself out again so the
     * image takes up its space.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context context;
        TextView container;

        public MImageGetter(TextView textView, Context context) {
            this.context = context;
            this.container = textView;
        }

        // 返回占位的LevelListDrawable，图片加载完成后再填充
        @Override
        public Drawable getDrawable(String source) {
            // The drawable must be returned synchronously. Level 1 receives the bitmap later;
            // until then it draws nothing and has no size.
            final LevelListDrawable drawable = new LevelListDrawable();
            // 补全图片地址
            if (!source.contains("http")) {
                source = "https://app.example/" + source;
            }
            Glide.with(context).load(source).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // The loaded drawable is copied into a bitmap, using ARGB_8888 when it has
                        // transparency and RGB_565 when it is opaque.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);
                        final Drawable bd = new BitmapDrawable(bitmap);
                        drawable.addLevel(1, 1, bd);

                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        int imgWidth = bitmap.getWidth();
                        int imgHeight = bitmap.getHeight();
                        // 按屏幕宽度缩放
                        int displayHeight = imgHeight * screenWidth / imgWidth;

                        if (imgWidth > screenWidth) {
                            drawable.setBounds(0, 0, screenWidth, displayHeight);
                        } else {
                            drawable.setBounds(0, 0, screenWidth, displayHeight);
                        }

                        // Switches from the empty state to the loaded bitmap added at level 1.
                        drawable.setLevel(1);

                        container.invalidate();
                        // Setting the same text again makes the TextView lay itself out again, so
                        // the new bounds take space; invalidate alone only redraws.
                        container.setText(container.getText());
                    }
                }
            });
            return drawable;
        }
    }

}
