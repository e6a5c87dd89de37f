/*
 * Shows one fishing area's details. initData reads the "id" extra and asks the presenter for the
 * area. The presenter answers through fishingAreaInfoCallback or getFishingAreaDetailCallback,
 * which store the area in mFishingArea and bind its title, location, HTML content and cover.
 * MImageGetter hands Html.fromHtml an empty drawable at once and fills it when Glide finishes
 * loading. The navigate button reads mFishingArea's coordinates and opens a dialog whose choices
 * build deep-link intents for one of three map apps. On the first resume on API 23 and up,
 * permissions from needPermissions that still need asking are requested through reflection.
 */
package com.lanvivik.lediaotong.fishing_area;

import android.Manifest;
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
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.Const;
import api.model.ContentInfo;
import api.model.FishingArea;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterContent;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.lanvivik.lediaotong.merchant.MerchantActivity;

import custom_view.MessageBox;
import custom_view.dialog.NavigationDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;
import utils.PackageManagerUtil;
import utils.ScreenUtils;

/**
 * The activity is both the view its presenter calls back into (FishingAreaDetailViewInterface) and
 * the owner of that presenter, which createPresenter builds with this activity as its Context.
 */
@ContentView(R.layout.activity_fishing_area_detail)
public class FishingAreaDetailActivity extends MVPBaseActivity<FishingAreaDetailViewInterface, FishingAreaDetailPresenter> implements FishingAreaDetailViewInterface {

    private static final String TAG = "FishingAreaActivity";

    @Override
    protected FishingAreaDetailPresenter createPresenter() {
        return new FishingAreaDetailPresenter(this);
    }

    RecyclerViewAdapterContent adapterContent;
    /**
     * Set by either callback from the parsed response. It stays null until a successful response
     * arrives, and while it is null the navigate button does nothing.
     */
    FishingArea mFishingArea;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    /**
     * The area id from the intent extra, or 0 when the extra is missing. The same value goes to
     * the info request and to MerchantActivity.
     */
    int mId = 0;
    int mAuthState = -1;
    int mExamState = -1;
    double lat = 29.564995279250894;
    double lng = 106.58959855053709;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        // Any Throwable, including one from super.onResume, is printed and not rethrown, so the
        // activity keeps running even if the permission check fails.
        try {
            super.onResume();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // isNeedCheck is cleared after the first check, so the check runs only once.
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
        // Without an intent or an "id" extra, mId stays 0 and the request below is still sent with
        // id 0.
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getIntExtra("id", 0);
        }
        mPresenter.fishingAreaInfo(mId);
    }

    @Override
    public void loadData() {
        // Fills the recycler view with the items built by getContentList, independent of the
        // fishing area response.
        super.loadData();
        List<ContentInfo> contentList = getContentList();
        bindContentList(contentList);
    }

    @Event(R.id.ll_merchant)
    private void ll_merchantClick(View view) {
        // Forwards the same mId under the same "id" key that this activity itself reads.
        Intent intent = new Intent();
        intent.putExtra("id", mId);
        intent.setClass(this, MerchantActivity.class);
        startActivity(intent);
    }

    @Override
    public void getFishingAreaDetailCallback(Response response) {
        // Checks status at two levels: the head status must be 100 and then the body ret must be 1
        // before the area is bound. For example, head 100 with ret 0 shows the body's msg, and
        // head 500 shows the head's response_msg. A null response, head or body is ignored with no
        // message.
        if (response != null) {
            ResponseHead head = response.getHead();
            if (head != null) {
                int response_status = head.getResponse_status();
                String response_msg = head.getResponse_msg();
                if (response_status == 100) {
                    ResponseBody responseBody = response.getData(ResponseBody.class);
                    if (responseBody != null) {
                        int ret = responseBody.getRet();
                        String msg = responseBody.getMsg();
                        if (1 == ret) {
                            mFishingArea = responseBody.getData(FishingArea.class);
                            bindFishingArea(mFishingArea);
                        } else {
                            MessageBox.show(msg);
                        }
                    }

                } else {
                    MessageBox.show(response_msg);
                }
            }
        }
    }

    @Override
    public void fishingAreaInfoCallback(Response response) {
        // Only code 200 binds the area. A null response or any other code leaves the screen and
        // mFishingArea unchanged and shows no message.
        if (response != null) {
            if (200 == response.getCode()) {
                mFishingArea = response.getDataVO(FishingArea.class);
                bindFishingArea(mFishingArea);
            }
        }
    }

    private void bindFishingArea(FishingArea fishingArea) {
        // A null area is ignored, so earlier bound values stay on screen.
        if (fishingArea != null) {
            ImageView img_cover = null;
            ImageView img_cover_blur = null;
            mHolder
                    .setText(R.id.tv_title, fishingArea.getTitle())
                    .setText(R.id.tv_location, fishingArea.getLocation());
            TextView tv_content = mHolder.getView(R.id.tv_content);
            // The tag handler gets tv_content's current text colors, so custom tags in the content
            // can render with the same colors as the TextView.
            CustomTagHandler tagHandler = new CustomTagHandler(this, tv_content.getTextColors());
            String content = fishingArea.getContent();
            // Null content is rendered as an empty string. Each img tag in the HTML goes through
            // MImageGetter, whose drawable is filled after Glide's load completes.
            Spanned spanned = Html.fromHtml(null == content ? "" : content, new MImageGetter(tv_content, this), tagHandler);
            tv_content.setText(spanned);
            String cover = fishingArea.getCover();
            // Relative cover paths get Const.IMGURL_PRE prepended; any value containing "http"
            // anywhere is used as is. A null cover is left as is.
            if (null != cover && !cover.contains("http")) {
                cover = Const.IMGURL_PRE + cover;
            }
            // The cover is loaded only when the layout has img_cover. If the cover is null, that
            // null is passed on as is.
            img_cover = mHolder.getView(R.id.img_cover);
            img_cover_blur = mHolder.getView(R.id.img_cover_blur);
            if (img_cover != null) {
                ImageOptions.Builder builder = new ImageOptions.Builder();
                // RGB_565 stores 2 bytes per pixel with no alpha. setSize asks for a decode of 200
                // dp on each side, which is about 600 by 600 pixels at density 3. The radius
                // rounds the corners by 20.
                ImageOptions options = builder
                        .setConfig(Bitmap.Config.RGB_565)
                        .setRadius(20)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true)
                        .setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200))
                        .build();
                x.image().bind(img_cover, cover, options);
            }
        }
    }

    private List<ContentInfo> getContentList() {
        // Builds 28 items with ids 1 to 28. Each title embeds the loop index i, which is one less
        // than the id, so the item with id 1 has 0 in its title.
        List<ContentInfo> contentInfoList = new ArrayList<>();
        for (int i = 0; i < 28; i++) {
            ContentInfo content = new ContentInfo();
            content.setId(i + 1);
            content.setTitle("第" + i + "个");
            content.setContent("长寿湖搞作");
            contentInfoList.add(content);
        }
        return contentInfoList;
    }

    private void bindContentList(List<ContentInfo> contentInfoList) {
        // Each call creates a new adapter and replaces the previous one. The list is laid out as a
        // vertical staggered grid with two columns.
        adapterContent = new RecyclerViewAdapterContent(contentInfoList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        recyclerview.setAdapter(adapterContent);
    }

    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        // The dialog callbacks capture these locals, so they use the coordinates and location of
        // the area held at the moment of the tap.
        if (mFishingArea != null) {
            double lat = mFishingArea.getLatitude();
            double lng = mFishingArea.getLongitude();
            String address = mFishingArea.getLocation();
            NavigationDialog dialog = new NavigationDialog(FishingAreaDetailActivity.this);
            dialog.setDialogListener(new NavigationDialog.DialogListener() {
                @Override
                public void onBaiduMapClick() {
                    // Coordinates are passed as coord type gcj02 (see the parameter doc on
                    // startBaiduNavi) with driving mode.
                    startBaiduNavi(lat, lng, "gcj02", "driving", "乐钓通");
                }

                @Override
                public void onTencentMapClick() {
                    // Joins the destination as "lat,lng". For example, 30.1 and 120.2 become
                    // "30.1,120.2". The null arguments are the optional route parts, which
                    // startTencentNavi leaves out.
                    String to = lat + "," + lng;
                    startTencentNavi("drive", null, null, null, address, to, null, "乐钓通");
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
    }

    private void startGaodeNavi(double dlat, double dlng) {
        // The intent is started only when PackageManagerUtil reports this map app installed.
        // Otherwise a message box is shown.
        if (PackageManagerUtil.haveGaodeMap()) {
            Intent intent = new Intent();
            //唤醒高德地图开始导航
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Only the destination varies. For example, dlat 30.1 and dlng 120.2 produce
            // "...&lat=30.1&lon=120.2&dev=0&style=2", and the remaining parameters are fixed.
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=appname"
                    + "&poiname=fangheng" + "&lat=" + dlat + "&lon=" + dlng + "&dev=0" + "&style=" + 2));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装高德地图");
        }
    }

    /**
     * @param coordType <ul>
     *                  <li>bd09ll 百度经纬度坐标</li>
     *                  <li>gcj02 国测局（国家测绘总局）加密的坐标</li>
     *                  <li>wgs84 gps获取的坐标</li>
     *                  </ul>
     */
    public void startBaiduNavi(double lat, double lng, String coordType, String mode, String src) {
        if (PackageManagerUtil.haveBaiduMap()) {
            Intent intent = new Intent();
            intent.setData(
                    Uri.parse("baidumap://map/direction"
                            + "?destination=" + lat + "," + lng
                            + "&coord_type=" + coordType
                            + "&mode=" + mode
                            + "&src=" + src
                            + "#Intent;" + "scheme=bdapp;package=com.baidu.BaiduMap;end"
                    ));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    public void startTencentNavi(String type,
                                 String coordType,
                                 String fromName,
                                 String fromCoord,
                                 String toName,
                                 String toCoord,
                                 String policy,
                                 String referer) {
        if (PackageManagerUtil.haveTencentMap()) {
            StringBuffer sb = new StringBuffer(BASE_URL);
            sb.append("routeplan?");
            sb.append("type=");
            sb.append(type);
            sb.append("&to=");
            sb.append(toName);
            sb.append("&tocoord=");
            sb.append(toCoord);
            sb.append("&referer=");
            sb.append(referer);
            // Each optional parameter is appended only when CommFun.isNullOrEmpty is false for it,
            // so the null values passed from the dialog add nothing.
            if (!CommFun.isNullOrEmpty(fromName)) {
                sb.append("&from=");
                sb.append(fromName);
            }
            if (!CommFun.isNullOrEmpty(fromCoord)) {
                sb.append("&fromcoord=");
                sb.append(fromCoord);
            }

            if (!CommFun.isNullOrEmpty(policy)) {
                sb.append("&policy=");
                sb.append(policy);
            }
            if (!CommFun.isNullOrEmpty(coordType)) {
                sb.append("&coord_type=");
                sb.append(coordType);
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(sb.toString()));
            startActivity(intent);

        } else {
            MessageBox.show("您尚未安装腾讯地图");
        }
    }

    /**
     * 腾讯地图 URI 前缀
     */
    public static final String BASE_URL = "qqmap://map/";

    @Event(R.id.ll_map)
    private void ll_mapClick(View view) {
    }


    /**
     * Html.fromHtml needs a drawable at once, so getDrawable returns an empty LevelListDrawable.
     * When Glide delivers the image, its callback adds the bitmap as level 1, sizes the drawable
     * and makes the TextView show it.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context context;
        TextView container;

        public MImageGetter(TextView container, Context context) {
            this.context = context;
            this.container = container;
        }

        @Override
        public Drawable getDrawable(String imageUrl) {
            // 在这个地方可以进行图片的请求
            final LevelListDrawable mDrawable = new LevelListDrawable();
            // Glide.with(context) ties the load to the context's lifecycle. onResourceReady runs
            // later, after getDrawable has already returned.
            Glide.with(context)
                    .load(imageUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            Drawable drawable = resource;
                            if (drawable != null) {
                                // Redraws the loaded drawable into a bitmap at its intrinsic size.
                                // ARGB_8888 keeps transparency, and RGB_565 is used only when the
                                // drawable reports itself opaque.
                                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                drawable.draw(canvas);
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                //注意这里只是动态添加了一个level 如果要达到动态效果 使用多个Level
                                mDrawable.addLevel(1, 1, bitmapDrawable);
                                // Both branches give the drawable the full screen width with the
                                // height scaled to keep the aspect ratio. For example, a 1080 wide
                                // screen and a 540x300 bitmap give 1080*300/540 = 600.
                                int width = ScreenUtils.getScreenWidth(context);
                                int bitmapWidth = bitmap.getWidth();
                                int height = width * bitmap.getHeight() / bitmapWidth;
                                if (bitmapWidth > width) {
                                    mDrawable.setBounds(0, 0, width, height);
                                } else {
                                    mDrawable.setBounds(0, 0, width, height);
                                }
                                // Before this call no level matches, so the drawable draws
                                // nothing. Level 1 selects the bitmap added above.
                                mDrawable.setLevel(1);
                                container.invalidate();
                                // Setting the same text again makes the TextView lay out its spans
                                // again with the new drawable bounds. invalidate alone would only
                                // redraw at the old size.
                                container.setText(container.getText());
                            }
                        }
                    });
            return mDrawable;
        }
    }

    /**
     * Starts true for each new activity instance and is cleared by the first onResume on API 23
     * and up.
     */
    private boolean isNeedCheck = true;
    // 为 true 时后台定位权限也参与申请
    private boolean needCheckBackLocation = false;
    /**
     * BACK_LOCATION_PERMISSION is compared by string value in findDeniedPermissions. While
     * needCheckBackLocation is false it is never requested.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };

    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    /**
     * getMethod finds the public Activity method at runtime. Any failure, such as the method not
     * existing, yields false.
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            Method getPermissionInfoMethod = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            return (boolean) getPermissionInfoMethod.invoke(this, permission);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Any reflection failure yields -1, which equals PackageManager.PERMISSION_DENIED, so the
     * permission is counted as not granted.
     */
    private int checkMySelfPermission(String permission) {
        try {
            Method getPermissionInfoMethod = getClass().getMethod("checkSelfPermission", String.class);
            return (int) getPermissionInfoMethod.invoke(this, permission);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Returns the permissions that are not granted or for which a rationale should be shown. For
     * example, with needCheckBackLocation false, denied fine location and denied background
     * location, the list holds only fine location. It is empty below API 23 or when the target SDK
     * is below 23, and null if anything throws.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> denyPermissions = new ArrayList<>();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String value : permissions) {
                    if (checkMySelfPermission(value) != PackageManager.PERMISSION_GRANTED || shouldShowMyRequestPermissionRationale(value)) {
                        if (needCheckBackLocation
                                || !BACK_LOCATION_PERMISSION.equals(value)) {
                            denyPermissions.add(value);
                        }
                    }
                }
            }
            return denyPermissions;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes all of permissions to findDeniedPermissions and requests only what it returns, with
     * request code 0. A null or empty list sends no request, and a failing reflective call is
     * swallowed.
     */
    private void checkPermissions(String... permissions) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                    getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissonList = findDeniedPermissions(permissions);
                if (null != needRequestPermissonList
                        && needRequestPermissonList.size() > 0) {
                    try {
                        String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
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
}
