/*
 * Shows one store's details: initData reads the store id from the intent and asks the presenter
 * for it, then storeInfoCallback keeps the result in mStore and bindStore fills the texts, the
 * HTML content with remotely loaded images, the cover and the photo grid. mStore is shared by the
 * click handlers for the map, the inspection list and a new inspection, which do nothing or show a
 * message until it is loaded. On the first resume on API 23 and up it requests whichever of
 * needPermissions are not yet granted, calling the permission methods by reflection. Tapping an
 * album photo opens a zoomable preview, for which onCreate registers an image loader.
 */
package com.lanvivik.lediaotong.manage.store;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Album;
import api.model.Response;
import api.model.store.Store;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.amap.AmapActivity;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.content.TestImageLoader;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;

import custom_view.MessageBox;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.ScreenUtils;

@ContentView(R.layout.activity_manage_store_detail)
public class StoreDetailActivity  extends MVPBaseActivity<StoreDetailViewInterface, StoreDetailPresenter> implements StoreDetailViewInterface {
    private static final String TAG = "MerchantActivity";

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    /**
     * Null until a code-200 response arrives; the location, inspection-record and new-inspection
     * handlers each check it first.
     */
    Store mStore;
    /**
     * Store id from the intent extra id; it stays 0 when absent and is still sent to the
     * presenter.
     */
    int mId = 0;

    @Override
    protected StoreDetailPresenter createPresenter() {
        return new StoreDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the loader the preview library uses, before any album tap can start
        // GPreviewBuilder.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
    }

    @Override
    protected void onResume() {
        // Any throwable from resume or the permission check is caught and printed, so it does not
        // propagate out of onResume.
        try {
            super.onResume();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (isNeedCheck) {
                    isNeedCheck = false;
                    checkPermissions(needPermissions);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Set false once the check has run, so permissions are requested only on the first resume.
     */
    private boolean isNeedCheck = true;

    @Override
    public void initView() {
        super.initView();

        setFormHead("详情");
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = this.getIntent();
        if(intent!= null){
            mId = intent.getIntExtra("id",0);
        }

        mPresenter.storeInfo(mId);
    }

    @Override
    public void loadData() {
        super.loadData();
    }


    @Override
    public void storeInfoCallback(Response resp) {
        if(resp!= null){
            // Only code 200 binds the store; any other code shows the server's message, and a null
            // response is ignored.
            if(200 == resp.getCode()){
                mStore = resp.getDataVO(Store.class);
                bindStore(mStore);
            }else{
                MessageBox.show(resp.getMsg());
            }
        }
    }

    private void bindStore(Store store){
        if(store!= null){
            mHolder.setText(R.id.tv_title ,store.getTitle());
            mHolder.setText(R.id.tv_des ,store.getDes());
            mHolder.setText(R.id.tv_address ,store.getAddress());
            mHolder.setText(R.id.tv_phone ,store.getPhone());

            TextView tv_content = mHolder.getView(R.id.tv_content);
            // Html.fromHtml calls this handler for tags it does not support itself; it is built
            // with the view's current text colours.
            final CustomTagHandler tagHandler = new CustomTagHandler(this, tv_content.getTextColors());


            // Each img tag is resolved by MImageGetter, which returns an empty drawable at once
            // and fills it when the download finishes.
            tv_content.setText(Html.fromHtml(store.getContent(), new MImageGetter(tv_content, this), tagHandler));

            ImageView img_cover  = (ImageView) mHolder.getView(R.id.img_cover) ;
            ImageView img_cover_blur  = (ImageView) mHolder.getView(R.id.img_cover_blur) ;
            // The cover is loaded only when its URL passes CommFun.notEmpty.
            if(CommFun.notEmpty(store.getCover())){

                mHolder.setImageURL(R.id.img_cover, store.getCover());

            }


            // The presenter splits the album string into photos; a null string gives a null list.
            List<Album> albumList = mPresenter.getAlbumByPicStr(store.getPhotoAlbum());
            bindalbum(albumList);
        }
    }

    /**
     * Shows the photos in a three-column grid. A tap builds a preview list from every album path,
     * in order, and opens it at the tapped position with a numeric indicator, so the adapter
     * position must match the list index.
     */
    public void bindalbum(final List<Album> albumList){
        RecyclerViewAdapterAlbum adapter = new RecyclerViewAdapterAlbum(albumList);
        adapter.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                List<ContentThumbViewInfo> list = new ArrayList<>();
                for (Album uri : albumList) {
                    ContentThumbViewInfo info = new ContentThumbViewInfo(uri.getPath());
                    list.add(info);
                }

                GPreviewBuilder.from(StoreDetailActivity.this)
                        .setData(list)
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
        GridLayoutManager manger = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(manger);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Supplies drawables for Html.fromHtml without blocking: getDrawable returns an empty
     * LevelListDrawable straight away, and when Glide delivers the image it is copied into a
     * bitmap, added as level 1, sized to the screen width, and the text is set again so the
     * TextView lays it out.
     */
    public class MImageGetter implements Html.ImageGetter {

        Context context;
        TextView container;

        public MImageGetter(TextView t, Context c) {
            super();
            context = c;
            container = t;
        }

        @SuppressLint("CheckResult")
        @Override
        public Drawable getDrawable(String source) {
            LevelListDrawable drawable = new LevelListDrawable();

            Glide.with(context).load(source).into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if(resource != null){
                        // The bitmap keeps an alpha channel only when the source is not opaque;
                        // opaque images use RGB_565, half the memory per pixel.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), resource.getOpacity() != PixelFormat.OPAQUE ?
                                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

                        Canvas canvas = new Canvas(bitmap);
                        // Bounds must be set before draw, as a drawable's bounds start empty and
                        // it would paint nothing onto the canvas.
                        resource.setBounds(0, 0,resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);

                        Drawable one = new BitmapDrawable(bitmap);
                        drawable.addLevel(1,1,one);

                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        int bitmapWidth =  bitmap.getWidth();

                        int width = (int) (screenWidth);
                        // Height keeps the aspect ratio at full screen width, e.g. a 540x300 image
                        // on a 1080-wide screen gives 300*1080/540 = 600; multiplying before
                        // dividing keeps integer rounding under one pixel.
                        int height = bitmap.getHeight() * screenWidth/bitmapWidth;


                        if(bitmapWidth > screenWidth){

                            drawable.setBounds(0, 0, width, height);

                        }else{

                            drawable.setBounds(0, 0, width, height);
                        }

                        // Level 1 selects the bitmap just added; until then no level matches and
                        // the drawable shows nothing.
                        drawable.setLevel(1);


                        // refresh text
                        container.invalidate();
                        // Setting the same text again makes the TextView measure the image span
                        // with its new bounds; invalidate alone would only redraw the old layout.
                        container.setText(container.getText());
                    }
                }
            });
            return drawable;
        }

    }

    @Event(R.id.ll_location)
    private void ll_locationClick(View view){
        // Nothing happens until the store has loaded. The map screen gets the coordinates, the
        // store title as title and its street address as address.
        if(mStore != null){
            if(mStore != null){
                double lat = mStore.getLatitude();
                double lng = mStore.getLongitude();
                String address = mStore.getTitle();
                String detailAddress = mStore.getAddress();
                Intent intent = new Intent(StoreDetailActivity.this, AmapActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("title", address);
                intent.putExtra("address", detailAddress);
                startActivity(intent);
            }
        }
    }

    @Event(R.id.ll_phone)
    private void ll_phoneClick(View view)
    {
        // The number is read from the displayed tv_phone text rather than from mStore.
        callPhoneCheckPermission(this, mHolder.getViewText(R.id.tv_phone));
    }

    @Event(R.id.ll_inspectRecord)
    private void ll_inspectRecordClick(View view)
    {
        // Unlike the location handler, this one tells the user when the store has not loaded yet.
        if(mStore == null){
            MessageBox.show("数据获取失败");
            return;
        }

        Intent intent = new Intent(StoreDetailActivity.this, StoreInspectListActivity.class);
        intent.putExtra("storeId", mStore.getId());
        intent.putExtra("title", mStore.getTitle());
        startActivity(intent);
    }

    /**
     * Opens the inspection form with mId as id plus the store's category id and title; those are
     * read from mStore, hence the null check.
     */
    public void btn_storeInspectClick(View view)
    {
        if(mStore == null)
        {
            MessageBox.show("未获取到店铺信息");
            return;
        }
        Intent intent = new Intent(StoreDetailActivity.this, StoreInspectAddV2Activity.class);
        intent.putExtra("id", mId);
        intent.putExtra("storeCategoryId", mStore.getCategoryId());
        intent.putExtra("title", mStore.getTitle());
        startActivity(intent);
    }


    /**
     * 通过反射调用 shouldShowRequestPermissionRationale
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        // Any failure, including the method being absent, is reported as no rationale needed.
        try {
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            return (Boolean) method.invoke(this, permission);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 检查权限状态
     */
    private int checkMySelfPermission(String permission) {
        // Returns -1, the value of PackageManager.PERMISSION_DENIED, when the reflective call
        // fails, so a failure counts as not granted.
        try {
            Method method = getClass().getMethod("checkSelfPermission", String.class);
            return (Integer) method.invoke(this, permission);
        } catch (Throwable t) {
        }
        return -1;
    }

    /**
     * 当前拒绝或禁用列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> needRequestPermissionList = new ArrayList<>();
            // Below API 23, or when the app targets below it, permissions are granted at install,
            // so the list stays empty.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                    || getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.M) {
                return needRequestPermissionList;
            }
            for (String perm : permissions) {
                // A permission is listed when not granted or when the system advises showing a
                // rationale; background location is skipped while needCheckBackLocation is false.
                if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                        || shouldShowMyRequestPermissionRationale(perm)) {
                    if (!needCheckBackLocation && BACK_LOCATION_PERMISSION.equals(perm)) {
                        continue;
                    }
                    needRequestPermissionList.add(perm);
                }
            }
            return needRequestPermissionList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any exception yields null, which checkPermissions treats like an empty list.
        return null;
    }

    /**
     * 权限列表授权
     */
    private void checkPermissions(String... permissions) {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                    || getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.M) {
                return;
            }
            List<String> needRequestPermissionList = findDeniedPermissions(permissions);
            if (null == needRequestPermissionList || needRequestPermissionList.size() <= 0) {
                return;
            }
            try {
                // requestPermissions is found and invoked by reflection with request code 0; a
                // failure there is swallowed without logging.
                Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                method.invoke(this, (String[]) needRequestPermissionList
                        .toArray(new String[needRequestPermissionList.size()]), 0);
            } catch (Throwable t) {
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked on the first resume; the final entry is dropped by findDeniedPermissions unless
     * needCheckBackLocation is true.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION,
    };
    /**
     * Static, so it is set when the class loads and already holds its value when the instance
     * field needPermissions above is initialised, although it is declared later.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * Starts false, which keeps background location out of the request.
     */
    private boolean needCheckBackLocation = false;
}
