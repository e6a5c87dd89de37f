/*
 * Shows one store's details. The store id comes from the launching Intent, the presenter loads the
 * store, and storeInfoCallback saves it and fills in the texts, the HTML content, the cover image
 * and a three-column album grid. Images inside the HTML are fetched with Glide through
 * MImageGetter and appear once loaded. The phone row and the navigate button act only after the
 * store has arrived, offering a call or a route in the Baidu, Tencent or Gaode map apps. On each
 * resume on Android 6.0 and later, missing permissions are requested through reflection until one
 * request comes back with a denial.
 */
package com.lanvivik.lediaotong.store;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Album;
import api.model.store.Store;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.previewlibrary.GPreviewBuilder;

import custom_view.MessageBox;
import custom_view.dialog.NavigationDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.PackageManagerUtil;
import utils.ScreenUtils;

@ContentView(R.layout.activity_store_detail)
public class StoreDetailActivity extends MVPBaseActivity<StoreDetailViewInterface, StoreDetailPresenter>
        implements StoreDetailViewInterface {

    // 腾讯地图前缀
    public static final String BASE_URL = "qqmap://map/";
    private static final String TAG = "MerchantActivity";
    /**
     * Named as a plain string constant; findDeniedPermissions skips it while needCheckBackLocation
     * is false.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    int mId = 0;
    Store mStore;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    private String mTitle;
    /**
     * Turned off by any denial in the permission result, which stops the checks in later onResume
     * calls for the life of this activity.
     */
    private boolean isNeedCheck = true;
    /**
     * Stays false in this class, so the background-location entry in needPermissions is never
     * requested.
     */
    private boolean needCheckBackLocation = false;

    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };

    @Override
    protected StoreDetailPresenter createPresenter() {
        return new StoreDetailPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Runtime permissions exist from Android 6.0 (API 23), so older devices skip the
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isNeedCheck) {
                    checkPermissions(needPermissions);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the one checkPermissions passes. A single non-granted result turns off
        // further checks, while an empty result array leaves them on.
        if (requestCode == 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isNeedCheck = false;
                    break;
                }
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        this.setFormHead("详情");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing, and the presenter is then asked for store
            // 0.
            this.mId = intent.getIntExtra("id", 0);
        }
        // The answer arrives through storeInfoCallback.
        mPresenter.storeInfo(this.mId);
    }

    @Override
    public void loadData() {
        super.loadData();
    }


    @Event(R.id.ll_phone)
    private void ll_phoneClick(View view) {
        // Does nothing until storeInfoCallback has set mStore.
        if (this.mStore != null) {
            callPhoneCheckPermission(this, this.mStore.getPhone());
        }
    }

    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        if (this.mStore != null) {
            // Coordinates are read once and captured by the dialog callbacks; for example, 29.56
            // and 106.59 become the text 29.56,106.59 for the Tencent route.
            final double lat = this.mStore.getLatitude();
            final double lng = this.mStore.getLongitude();

            //目的地地址必须填写，坐标或文字描述
            final String latlng = lat + "," + lng;
            // The store title is the destination name in the Tencent route.
            final String address = this.mStore.getTitle();

            NavigationDialog dialog = new NavigationDialog(this);

            // Each choice hands the same destination to one map app; cancel does nothing.
            dialog.setDialogListener(new NavigationDialog.DialogListener() {
                @Override
                public void onBaiduMapClick() {
                    //百度 纬度，经度，坐标系名称，行动方式（驾车），来源
                    StoreDetailActivity.this.startBaiduNavi(lat, lng, "gcj02", "driving", "乐钓通");
                }

                @Override
                public void onTencentMapClick() {
                    //腾讯 驾车路线规划，终点名称及坐标 lat,lng
                    StoreDetailActivity.this.startTencentNavi("drive", null, null, null, address, latlng, null, "乐钓通");
                }

                @Override
                public void onGaodeMapClick() {
                    StoreDetailActivity.this.startGaodeNavi(lat, lng);
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
    }

    @Override
    public void storeInfoCallback(Store store) {
        // Saved first so the phone and navigate handlers can use it; a null store is saved too,
        // and bindStore then changes nothing.
        this.mStore = store;
        bindStore(store);
    }

    private void bindStore(Store store) {
        if (store != null) {
            String phone = store.getPhone();
            // The phone row is shown only when the number is non-empty and is hidden otherwise.
            if (CommFun.notEmpty(phone)) {
                mHolder.setVisibility_VISIBLE(R.id.ll_phone).setText(R.id.tv_phone, phone);
            } else {
                mHolder.setVisibility_GONE(R.id.ll_phone);
            }
            mHolder.setText(R.id.tv_title, store.getTitle())
                    .setText(R.id.tv_des, store.getDes())
                    .setText(R.id.tv_address, store.getAddress())
                    .setText(R.id.tv_phone, store.getPhone());

            // content
            TextView tv = mHolder.getView(R.id.tv_content);
            //解析自定义标签
            CustomTagHandler customTagHandler = new CustomTagHandler(StoreDetailActivity.this, tv.getTextColors());
            String content = store.getContent();
            // A null content is shown as empty text. Html.fromHtml asks MImageGetter for each img
            // source and passes tags it does not know to CustomTagHandler.
            tv.setText(Html.fromHtml(null == content ? "" : content, new MImageGetter(tv, StoreDetailActivity.this), customTagHandler));


            ImageView img_cover = mHolder.getView(R.id.img_cover);
            ImageView img_cover_blur = mHolder.getView(R.id.img_cover_blur);
            // The cover is loaded only when a cover URL is present; otherwise the image view keeps
            // its layout default.
            if (CommFun.notEmpty(store.getCover())) {
                mHolder.setImageURL(R.id.img_cover, store.getCover());
            }

            //albumlist 用于gallary展示
            List<Album> albumlist = ((StoreDetailPresenter) mPresenter).getAlbumByPicStr(store.getPhotoAlbum());
            // The album list the presenter builds from the store's photo album field goes to the
            // grid; bindalbum returns early on null.
            this.bindalbum(albumlist);

        }
    }

    @Override
    public void bindalbum(List<Album> albumList) {
        if (albumList == null) {
            return;
        }
        RecyclerViewAdapterAlbum recyclerViewAdapter = new RecyclerViewAdapterAlbum(albumList);
        recyclerViewAdapter.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // On each tap a preview list is built from every album path, and the preview opens
                // at the tapped position with a number indicator.
                List<ContentThumbViewInfo> infos = new ArrayList<>();
                for (Album album : albumList) {
                    ContentThumbViewInfo contentImageInfo = new ContentThumbViewInfo(album.getPath());
                    infos.add(contentImageInfo);
                }
                GPreviewBuilder.from(StoreDetailActivity.this)
                        .setData(infos)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        // Three columns in a GridLayoutManager, which is the manager set on the view.
        int spanCount = 3;//列数
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL);
        //设置布局管理器
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(recyclerViewAdapter);

    }

    /**
     * 通过反射调用 shouldShowRequestPermissionRationale，失败时返回 false
     */
    private boolean shouldShowMyRequestPermissionRationale(String permissions) {
        try {
            // Looked up by reflection on this activity; if the lookup or call throws, the answer
            // is false.
            Method getPermission = getClass().getMethod("shouldShowRequestPermissionRationale",
                    String.class);
            return (Boolean) getPermission.invoke(this, permissions);
        } catch (Throwable e) {
            return false;
        }
    }

    private int checkMySelfPermission(String permissions) {
        try {
            Method getPermission = getClass().getMethod("checkSelfPermission",
                    String.class);
            // Reflection returns a boxed Integer. Any failure gives -1, which differs from
            // PERMISSION_GRANTED (0) and so counts as not granted.
            return (Integer) getPermission.invoke(this, permissions);
        } catch (Throwable e) {
            return -1;
        }

    }

    /**
     * 检查需要授予的权限( 扫描需要授权的权限列表)
     *
     * @param permissions 待检查的权限
     * @return 需要申请的权限列表，出错时为 null
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> needRequestPermissionList = new ArrayList<String>();
            // Below Android 6.0, or when the app targets an older SDK, permissions are granted at
            // install, so the list stays empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                return needRequestPermissionList;
            }
            for (String perm : permissions) {
                // A permission is listed when it is not granted or when the rationale check says
                // true. For example, with coarse location granted and fine location denied, fine
                // location is listed and coarse is not.
                if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                        || shouldShowMyRequestPermissionRationale(perm)) {
                    if (!needCheckBackLocation
                            && BACK_LOCATION_PERMISSION.equals(perm)) {
                        continue;
                    }
                    needRequestPermissionList.add(perm);
                }
            }
            return needRequestPermissionList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when something inside throws; checkPermissions treats null like an empty
        // list.
        return null;
    }

    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissionList;
        try {
            // Same version gate as findDeniedPermissions, so no request is made on older
            // platforms.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                return;
            }
            needRequestPermissionList = findDeniedPermissions(permissions);
            if (null == needRequestPermissionList
                    || needRequestPermissionList.size() <= 0) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        try {
            String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
            // requestPermissions is called by reflection with request code 0, which
            // onRequestPermissionsResult checks; any exception here ends the call quietly.
            Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});

            method.invoke(this, array, 0);
        } catch (Throwable e) {
        }
    }

    /*打开高德导航*/
    private void startGaodeNavi(double lat, double lng) {
        // PackageManagerUtil checks whether the map app is installed; if it is not, only a message
        // is shown.
        boolean diditude = PackageManagerUtil.haveGaodeMap();
        if (diditude) {
            // Puts the destination in lat and lon; for example, lat 29.56 and lng 106.59 give
            // ...&lat=29.56&lon=106.59&dev=0&style=2.
            StringBuilder sb = new StringBuilder();
            sb.append("androidamap://navi?sourceApplication=").append("appname").append("&poiname=")
                    .append("终点").append("&lat=").append(lat).append("&lon=").append(lng).append("&dev=0")
                    .append("&style=").append(2);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(sb.toString()));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装高德地图");
        }
    }


/***************************************地图***************************************/


    /*打开百度导航*/
    public void startBaiduNavi(double lat, double lng, String coord_type, String transit, String sname) {
        boolean baidude = PackageManagerUtil.haveBaiduMap();
        if (baidude) {
            Intent intent = new Intent();
            // The URI carries the destination as lat,lng plus the coordinate type, mode and
            // source; the part after # names the bdapp scheme and the app package.
            intent.setData(Uri.parse("baidumap://map/direction?"
                    + "destination=" + lat + "," + lng
                    + "&coord_type=" + coord_type
                    + "&mode=" + transit
                    + "&src=" + sname
                    + "#Intent;"
                    + "scheme=bdapp;"
                    + "package=com.baidu.BaiduMap;end"));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }


    //腾讯地图
    public void startTencentNavi(String type, String coord_type, String from, String fromcoord, String to, String tocoord, String policy, String referer) {
        if (PackageManagerUtil.haveTencentMap()) {
            // The required parts come first: type, destination name, destination coordinates and
            // referer. The optional start, policy and coordinate type are appended only when
            // non-empty, so the navigate button's call gives
            // routeplan?type=drive&to=title&tocoord=lat,lng&referer=... with no optional parts.
            StringBuffer stringBuffer = new StringBuffer(BASE_URL);
            stringBuffer.append("routeplan?");
            //type
            stringBuffer.append("type=").append(type);
            //终点
            stringBuffer.append("&to=").append(to);
            //终点经纬度
            stringBuffer.append("&tocoord=").append(tocoord);
            //referer
            stringBuffer.append("&referer=").append(referer);

            if (!CommFun.isNullOrEmpty(from)) {
                //起点
                stringBuffer.append("&from=").append(from);
            }
            if (!CommFun.isNullOrEmpty(fromcoord)) {
                //起点经纬度
                stringBuffer.append("&fromcoord=").append(fromcoord);
            }
            if (!CommFun.isNullOrEmpty(policy)) {
                //路线规则
                stringBuffer.append("&policy=").append(policy);
            }
            if (!CommFun.isNullOrEmpty(coord_type)) {
                //地图坐标系
                stringBuffer.append("&coord_type=").append(coord_type);
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            startActivity(intent);


        } else {
            MessageBox.show("您尚未安装腾讯地图");
        }
    }


    /**
     * Supplies drawables for img tags in the HTML: getDrawable returns an empty LevelListDrawable
     * at once and fills it when Glide finishes, then sets the text again so the TextView lays the
     * image out.
     */
    public class MImageGetter implements Html.ImageGetter {

        Context c;
        TextView container;

        public MImageGetter(TextView t, Context c) {

            this.c = c;
            this.container = t;
        }

        @Override
        public Drawable getDrawable(String source) {
            final LevelListDrawable d = new LevelListDrawable();
            // Relative attachment paths get a host prefix; any source containing http is loaded as
            // given.
            if (source.contains("attachment") && !source.contains("http")) {
                // 替换站点地址
                source = "https://media.example/" + source;
            }
            Glide.with(c)
                    .load(source)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            if (drawable != null) {
                                // Copies the loaded drawable into a bitmap of its intrinsic size,
                                // using ARGB_8888 when it has transparency and RGB_565 when it is
                                // opaque.
                                Bitmap bitmap = Bitmap.createBitmap(
                                        drawable.getIntrinsicWidth(),
                                        drawable.getIntrinsicHeight(),
                                        drawable.getOpacity() != PixelFormat.OPAQUE
                                                ? Bitmap.Config.ARGB_8888
                                                : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                drawable.draw(canvas);
                                Drawable drawableNew = new BitmapDrawable(bitmap);

                                // Level 1 holds the image; the placeholder shows nothing until
                                // setLevel(1) below.
                                d.addLevel(1, 1, drawableNew);
                                int width = ScreenUtils.getScreenWidth(c);  // 屏幕宽度
                                int bitmap_width = bitmap.getWidth();
                                int bitmap_height = bitmap.getHeight();
                                // The height keeps the aspect ratio at full screen width: a 540 by
                                // 360 image on a 1080-pixel screen gets 1080*360/540 = 720.
                                int scale_height = width * bitmap_height / bitmap_width;               // 按等比例缩放高度
                                if (bitmap_width > width) {
                                    d.setBounds(0, 0, width, scale_height);
                                } else {
                                    d.setBounds(0, 0, width, scale_height);
                                }
                                d.setLevel(1);
                                container.invalidate();
                                // Setting the same text again makes the TextView re-measure with
                                // the new bounds; invalidate alone only redraws.
                                container.setText(container.getText());
                            }
                        }
                    });
            // Returned before the image loads, so the text first lays out with an empty drawable.
            return d;
        }
    }

}
