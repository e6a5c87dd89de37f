/*
 * Collects a new store or fishing spot (title, description, content, phone, photos and a location)
 * and posts it as a store application. Photos come from the gallery picker through takeSuccess or
 * from the camera through onCamera. Each photo becomes an Album whose object key is built from the
 * typed title and the current district and township, is uploaded to OSS in the background, and is
 * flagged once the upload completes. The location comes from a one-shot AMap fix started in
 * onCreate or from the map picker, and is then reverse-geocoded through amapRegeo so that
 * bindRegion fills the province, city, district, township and address fields. storeAdd reads all
 * of this shared state, so a photo added before the first geocode result arrives is keyed with
 * district and township still unset.
 */
package com.lanvivik.lediaotong.store;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.ImageInfo;
import api.model.Member;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import utils.AndroidBug5497Workaround;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.amap.AmapChooseLocationActivity;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.lanvivik.lediaotong.manage.store.StoreUtils;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.AppData;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import utils.Base64Util;
import utils.CommFun;
import utils.CommFunAndroid;
import utils.HanziToPinyin;
import utils.JsonConvertor;
import utils.ViewHolder;
import utils.amap.LocationUtils;

public class StoreAddActivity extends TakePhotoActivity implements AMapLocationListener {

    private static final String TAG = "StoreAddActivity";
    /**
     * Set by the automatic fix, by the map picker callback, or by onActivityResult with code 101.
     * storeAdd refuses to submit while either one is exactly 0.0, which is the field default and
     * also the getDoubleExtra fallback.
     */
    double lng;
    double lat;
    /**
     * The region fields below are filled only by bindRegion. storeAdd sends province, city,
     * district, township and address only when mAmapLocation is non-null.
     */
    String province;
    String city;
    String district;
    String address;
    String adcode;
    String citycode;
    String towncode;
    String township;
    /**
     * Becomes true once a place is picked on the map. From then on bindRegion stops replacing the
     * location label with the geocoded address, so the picker's text stays.
     */
    boolean isChooseAddress=false;
    private View mContentView;
    protected ViewHolder mHolder;
    /**
     * getFileName overwrites this with the current title field text each time it builds an object
     * key.
     */
    private String mTitle = "";
    private Member mMember;
    private PublishContentHelper publishContentHelper;

    /**
     * Every photo bound so far, in pick order; storeAdd builds the picture list from it. The Album
     * objects are the same ones the upload callbacks flag.
     */
    List<Album> mAlbumList;
    /**
     * A fresh copy of mAlbumList, rebuilt on each bind, with one empty Album appended as the
     * add-photo tile; grid positions index into it.
     */
    List<Album> mAlbumList1;
    RecyclerViewAdapterAlbum adapterAlbum;

    private RecyclerView recyclerview;
    public static int REQUEST_CODE_LOCATION = 1;
    /**
     * Launcher for the map picker. Its callback accepts only result code 1 with data attached.
     */
    ActivityResultLauncher<Intent> intentActivityResultLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_store_add, null);
        setContentView(mContentView);

        // registerForActivityResult must run before the activity is started, which is why this
        // happens in onCreate.
        intentActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The picker has to return result code 1. RESULT_OK (-1) and
                        // RESULT_CANCELED (0) are both ignored here.
                        if (result.getData() == null || result.getResultCode() != 1) {
                            return;
                        }
                        Intent data = result.getData();
                        if (data == null) {
                            return;
                        }
                        // Missing extras fall back to 0, which storeAdd later rejects as no
                        // location.
                        lat = data.getDoubleExtra("lat", 0);
                        lng = data.getDoubleExtra("lng", 0);
                        String title = data.getStringExtra("title");
                        city = data.getStringExtra("city");
                        String adName = data.getStringExtra("adName");
                        String snippet = data.getStringExtra("snippet");
                        isChooseAddress=true;
                        mHolder.setText(R.id.tv_location,city+adName+snippet+title);
                        // Reverse-geocodes the picked point so the region fields match it.
                        // isChooseAddress is already true, so bindRegion keeps the label just set.
                        onLocationChanged();
                    }
                });

        CommFunAndroid.fullScreenStatuBar(this);
        AndroidBug5497Workaround.assistActivity(this);
        publishContentHelper = PublishContentHelper.of(mContentView);
        // mHolder has to exist before setFormHead, because setTitle and setBtnBack write through
        // it.
        mHolder = ViewHolder.get(StoreAddActivity.this, mContentView);
        setFormHead("新增店铺/钓场");
        View btn_back = mHolder.getView(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Null when nobody is logged in. onResume refreshes it and storeAdd checks it.
        mMember = AppData.getMember();
        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();

        // A null batch adds no photos, so the grid starts with just the add tile for the user to
        // tap.
        bindAlbum(null);
        try {
            // A failure here is only printed, so the screen still opens. lat and lng then stay 0
            // until a place is picked on the map.
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AMapLocationClient getLocation
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Asks for a single high-accuracy fix that includes address data. Because this activity is the
     * listener, the result arrives in onLocationChanged(AMapLocation).
     */
    private void initLocation() throws Exception {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a login completed on another screen is seen on return.
        mMember = AppData.getMember();
    }

    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);
    }

    /**
     * A null or empty title leaves both mTitle and the header text unchanged.
     */
    protected void setTitle(String title) {
        if (!CommFun.isNullOrEmpty(title)) {
            mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    protected void setBtnBack(boolean isShow) {
        if (isShow) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    /**
     * limit is how many more photos the gallery may return. The camera option ignores it and adds
     * exactly one photo.
     */
    private void showPhotoSelectPopupWindow(int limit) {
        PhotoSelectPopupWindow window = new PhotoSelectPopupWindow(this);
        window.showPopupWindow(mContentView);
        window.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                StoreAddActivity.this.onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                // Passes 2, the TakePhoto instance and the limit to the helper. The picked images
                // come back through takeSuccess.
                StoreAddActivity.this.publishContentHelper.onClick(2, getTakePhoto(), limit);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The picked images go to bindAlbum, which uploads them and adds them to the grid.
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        bindAlbum(images);

    }

    /**
     * Appends the batch to mAlbumList and then rebuilds the grid from scratch, creating a new copy
     * with the add tile, a new adapter and a new 3-column grid manager. Each call therefore
     * replaces both the adapter and its click listener.
     */
    private void bindContentList(List<Album> list) {
        mAlbumList.addAll(list);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        mAlbumList1.add(new Album());

        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3/*列数*/);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3/*行数*/, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(adapterAlbum);

        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Album album = mAlbumList1.get(position);
                // Only the trailing tile, which has an empty path, opens the picker; tapping an
                // existing photo does nothing.
                if (album == null || !CommFun.isNullOrEmpty(album.getPath())) {
                    return;
                }
                // The tile counts in the size. For example, 3 photos give a size of 4 and a limit
                // of 6. With 9 photos the size is 10 and the limit is 0, so the picker no longer
                // opens and the total stops at 9.
                int limit = 10 - mAlbumList1.size();
                if (limit >= 1) {
                    showPhotoSelectPopupWindow(limit);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }

    /**
     * Turns picked images into Albums, starts an upload for each one, then binds the batch. The
     * title is read on every pass but cannot change inside the loop, so an empty title stops at
     * the first image: nothing in the batch is uploaded or shown, though the grid was already
     * built earlier.
     */
    private void bindAlbum(ArrayList<TImage> images) {
        List<Album> list = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                String title = mHolder.getViewText(R.id.et_title);
                if (CommFun.isNullOrEmpty(title)) {
                    MessageBox.show("请先输入店铺名称");
                    return;
                }
                String pinyin = HanziToPinyin.getPinYin(title);
                String path = images.get(i).getCompressPath();
                Album album = new Album();
                // For "/a/b/abc.jpg" the file name is "abc.jpg" and the suffix is ".jpg". A path
                // with no dot makes lastIndexOf return -1, and the suffix substring then throws.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String fileSuffix = path.substring(path.lastIndexOf("."));
                // This key serves as the OSS object name and, in storeAdd, as the tail of the
                // public image URL.
                String relativePath = getFileName(path);

                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(path);
                album.setRelativePath(relativePath);

                Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                list.add(album);
                // The upload finishes asynchronously. The same Album instance ends up in
                // mAlbumList, so the flag set later by the upload callback is visible to storeAdd.
                uploadImg(album);
            }
        }

        bindContentList(list);
    }

    /**
     * Lays out the images two per inflated row in ll_album. For example, 5 images give rows for
     * indices 0–1 and 2–3 from the loop, then the fifth image alone in the first slot of its own
     * row.
     */
    private void showImg(ArrayList<TImage> images) {
        LinearLayout ll_album = findViewById(R.id.ll_album);
        ImageView imgShow1, imgShow2;
        View child;
        int len = images.size();

        for (int i = 0; i < len - 1; i = i + 2) {
            child = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            imgShow1 = (ImageView) child.findViewById(R.id.imgShow1);
            imgShow2 = (ImageView) child.findViewById(R.id.imgShow2);
            Glide.with(this).load(new File(images.get(i).getCompressPath())).into(imgShow1);
            Glide.with(this).load(new File(images.get(i + 1).getCompressPath())).into(imgShow2);
            ll_album.addView(child);
        }
        if (images.size() % 2 == 1) {
            child = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            imgShow1 = (ImageView) child.findViewById(R.id.imgShow1);
            Glide.with(this).load(new File(images.get(images.size() - 1).getCompressPath())).into(imgShow1);
            ll_album.addView(child);

            // For the odd last image it also reads the EXIF rotation and the media-store
            // orientation and builds round-corner options.
            String path = images.get(images.size() - 1).getCompressPath();
            File imgfile = new File(images.get(images.size() - 1).getCompressPath());
            int degree = readPictureDegree(path);
            int it = getOrientation(this, Uri.fromFile(imgfile));
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(800));
            if (!imgfile.exists()) {
                MessageBox.show("文件不存在");
            }
        }
    }


    /**
     * Uploads through the app's own API instead of OSS. Only a head status of 100 with ImageInfo
     * in the body leads to addAlbum; any other outcome shows nothing.
     */
    private void uploadImg(File file) {
        PageData pd = new PageData();
        pd.put("image", file);

        ApiHelper.requestSystem(ApiUrl.imageUpload, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null) {
                    ResponseHead head = response.getHead();
                    ResponseBody body = response.getBody();
                    if (head.getResponse_status() == 100) {
                        ResponseBody rBody = response.getData(ResponseBody.class);
                        if (rBody != null) {
                            ImageInfo imageInfo = rBody.getData(ImageInfo.class);
                            if (imageInfo != null) {
                                String imgUrl = imageInfo.getImgUrl();
                                LinearLayout ll_album = mHolder.getView(R.id.ll_album);
                                addAlbum(ll_album, imgUrl);
                            }
                        }

                    }
                }

            }
        });
    }

    /**
     * Adds a square thumbnail whose width and height both come from the width of img_album inside
     * ll_album, with a 10dp start margin. The URL is kept as the view's tag.
     */
    private void addAlbum(LinearLayout ll_album, String imgUrl) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ((ImageView) ll_album.findViewById(R.id.img_album)).getLayoutParams();

        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams1.width, layoutParams1.width);

        params.setMarginStart(CommFunAndroid.dip2px(10));
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setTag(imgUrl);
        mHolder.setImageURL(imageView, imgUrl, 60, 60, 10);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(StoreAddActivity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        if (imageView.getTag() != null) {
                            String imgUrl = imageView.getTag().toString();
                        }
                        // Confirming removes only the view; no request is made for the image.
                        ll_album.removeView(imageView);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
                // Returning false means the long press is not marked as consumed.
                return false;
            }
        });
        // Inserting at childCount − 1 keeps the existing last child in last place. img_album has
        // to be a child for the cast on the layout-params line to work, so the index is at least
        // 0.
        ll_album.addView(imageView, ll_album.getChildCount() - 1);
    }

    /**
     * Maps the EXIF orientation to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Normal, mirrored or missing tags give 0, and so does a file that
     * cannot be read, since the IOException is caught.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int or = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e(TAG, "readPictureDegree: orientation-------->" + or);
            switch (or) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);
        return degree;
    }

    /**
     * Returns 0 when the resolver yields no cursor, -1 when the query does not match exactly one
     * row, and otherwise the stored orientation value.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor == null) {
            return 0;
        }

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        int ret = cursor.getInt(0);
        cursor.close();
        return ret;
    }

    /**
     * Opens the map picker. Its answer returns through the launcher callback registered in
     * onCreate.
     */
    public void ll_locationClick(View view) {
        Intent intent = new Intent(StoreAddActivity.this, AmapChooseLocationActivity.class);
        intentActivityResultLauncher.launch(intent);
    }

    public void btnSaveClick(View view) {
        storeAdd();
    }

    /**
     * Validates the form and submits it. Checks run in this order: logged in, then title, then
     * content or pictures, then location, and the first failure shows a message and stops.
     */
    private void storeAdd() {
        if (mMember==null){
            MessageBox.show("当前用户未登录");
            return;
        }
        // The picture list joins, with ';', one URL per uploaded album. Each URL is
        // Const.IMGURL_PRE, then the relative key, then "?" and the watermark query.
        StringBuilder picsString = new StringBuilder();
        String cover = "";
        String pics = "";
        if (mAlbumList != null && mAlbumList.size() > 0) {
            Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
            String ossStyle = getWatermarkParam();

            for (int i = 0; i < mAlbumList.size(); i++) {
                Album album = mAlbumList.get(i);
                if (album != null && album.isUpload()) {
                    String imgUrl = Const.IMGURL_PRE + album.getRelativePath();
                    imgUrl = imgUrl + "?" + ossStyle;
                    // cover is set only if the album at index 0 has uploaded. If album 0 failed
                    // but albums 1 and 2 succeeded, pics holds two URLs and cover stays empty.
                    if (i == 0) {
                        cover = imgUrl;
                    }
                    picsString.append(imgUrl + ";");
                }
            }

            String strPic = picsString.toString();
            if (CommFun.notEmpty(strPic)) {
                // Drops the trailing separator, so "a;b;" becomes "a;b".
                strPic = strPic.substring(0, strPic.length() - 1);
            }
            Log.d(TAG, "showContentAdd: pics:" + strPic);
            pics = strPic;
        }

        String title = mHolder.getViewText(R.id.et_title);
        String des = mHolder.getViewText(R.id.et_des);
        String content = mHolder.getViewText(R.id.et_content);
        String phone = mHolder.getViewText(R.id.et_phone);
        if (CommFun.isNullOrEmpty(title) && CommFun.isNullOrEmpty(title)) {
            MessageBox.show("请输入标题");
            return;
        }
        // Photos that are still uploading count as absent here, because only flagged albums were
        // added to pics.
        if (CommFun.isNullOrEmpty(content) && CommFun.isNullOrEmpty(pics)) {
            MessageBox.show("请输入内容或上传图片");
            return;
        }
        String location;

        // 0.0 in either coordinate counts as no fix, since it is also the unset default.
        if (0.0 == lat || 0.0 == lng) {
            MessageBox.show("未获取到位置信息");
            return;
        } else {
            PageData pd = new PageData();
            pd.put("type", 1);
            pd.put("title", title);
            pd.put("des", des);
            pd.put("content", content);
            pd.put("phone", phone);
            pd.put("cover", cover);
            pd.put("photoAlbum", pics);
            // Longitude comes first, the same order amapRegeo uses. For example, lng 120.1 and lat
            // 30.2 give "120.1,30.2".
            location = String.format("%s,%s", lng, lat);
            pd.put("latitude", lat);
            pd.put("longitude", lng);
            pd.put("location", location);
            // The region fields are sent only once the automatic AMap callback has run, even
            // though bindRegion may have filled them from a map pick. mAmapLocation is stored even
            // for a failed fix.
            if (mAmapLocation != null) {
                pd.put("province", province);
                pd.put("city", city);
                pd.put("district", district);
                pd.put("township", township);
                pd.put("address", address);
            }
            pd.put("isShare", 0);

            ApiUtils.postRequest(Const.storeApply, pd, new ApiCallBack() {
                @Override
                public void onSuccess(boolean isSuccess, Response response) {
                    super.onSuccess(isSuccess, response);
                    int code = response.getCode();
                    // Code 200 closes the screen. Any other code shows the server's message and
                    // leaves the form open for another try.
                    if (200 == code) {
                        MessageBox.show("发布成功");
                        StoreAddActivity.this.finish();
                    } else {
                        MessageBox.show(response.getMsg());
                    }

                }
            });
        }
    }


    /**
     * Refreshes mTitle from the title field and builds the key with "store", the title, district
     * and township as they are at this moment. Those two values are null until bindRegion first
     * succeeds.
     */
    private String getFileName(String path) {
        mTitle = mHolder.getViewText(R.id.et_title);
        return StoreUtils.getFileName(path, "store", mTitle, district, township);
    }

    /**
     * Builds an OSS image-process query with two white text watermarks anchored at the lower-right
     * corner (g_se). The first, 10px up, is the current "yyyy-MM-dd HH:mm" time; the second, 50px
     * up, is district plus township. The text is URL-safe Base64: '+' becomes '-', '/' becomes
     * '_', and '=' padding is removed.
     */
    private String getWatermarkParam() {
        String aimg_url = district + township;
        // On Android, getBytes with no argument uses UTF-8, so Chinese region names are encoded as
        // UTF-8. If district and township are both null, Java concatenation makes the text
        // "nullnull".
        aimg_url = Base64Util.encode(aimg_url.getBytes()).replace("+", "-").replace("/", "_").replace("=", "");

        String dateTimeOss = Base64Util.encode(CommFun.getDateString("yyyy-MM-dd HH:mm").getBytes()).replace("+", "-").replace("/", "_").replace("=", "");
        String strTest = "x-oss-process=image/watermark,text_%s,t_90,g_se,x_10,y_10,size_30,color_ffffff,shadow_50/watermark,text_%s,t_90,g_se,x_10,y_50,size_30,color_ffffff,shadow_50";
        String ossParam = String.format(strTest, dateTimeOss, aimg_url);
        return ossParam;
    }

    /**
     * Builds a new OSS client on every call, then puts the local file under the album's relative
     * key in a fixed bucket. CRC64 checking is enabled, and progress is only logged.
     */
    private void uploadImg(Album album) {
        String objectKey = album.getRelativePath();
        String localFile = album.getPath();

        initOSS();
/**
 普通上传
 bucket + object + uploadFilePath
 */
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("lanvivik", objectKey, localFile);
        // 开启CRC64校验，并设置进度回调
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress = currentSize * 100 / totalSize;

            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                Log.i("MagShowContentAddActivi", "onSuccess: " + JsonConvertor.toJson(result));

                // This flag is the only thing storeAdd checks before including an image. A failed
                // upload leaves it unset and is told, so that image is skipped.
                album.setUpload(true);
            }

            @Override
            // 请求异常
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 本地异常，如网络异常等
                String errMsg = "";
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    errMsg = clientExcepion.toString();
                }

                // 服务异常
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    errMsg = serviceException.toString();
                }
                Log.e("MagShowContentAddActivi", "onFailure: " + errMsg, clientExcepion);
                // The album stays in mAlbumList and in the grid. The only retries are the client's
                // own two.
                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * 初始化阿里云对象存储服务
     */

    public OSS mOss;

    /**
     * Replaces mOss each time it is called. The credentials provider fetches temporary credentials
     * from the STS server given here.
     */
    public void initOSS() {
        //STS地址
        String stsServer = Const.stsServer;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        mOss = new OSSClient(getApplicationContext(), Const.ossEndpoint, credentialProvider, conf);
    }

    /**
     * 请求定位、存储等权限
     */
    private void startRequestPermission() {
        // Request code 321 is what onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    /**
     * Both result handlers check only the first entry, coarse location. The other permissions are
     * requested alongside it.
     */
    private String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private AlertDialog dialog;

    /**
     * 显示提示dialog
     */
    private void showDialogTipUserGoToAppSettting() {
        // The dialog cannot be cancelled. The user either opens settings, which returns with
        // request code 123, or taps cancel, which closes this screen.
        dialog = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许支付宝使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 123 brings control back to onActivityResult, which checks coarse location
        // again.
        startActivityForResult(intent, 123);
    }


    /**
     * Takes a photo with ImagePicker. On success it renames the file, replacing "pickImageResult"
     * in the path with a yyyyMMddHHmmss timestamp so each shot gets its own name, then builds,
     * uploads and binds one Album in the same way bindAlbum does, but without the title check.
     */
    public void onCamera(View view) {
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPickImage(Uri imageUri) {
                List<Album> list = new ArrayList<>();
                String path = imageUri.getPath();
                File oldImg = new File(path);
                if (oldImg.exists()) {
                    String dateTime = CommFun.getDateString("yyyyMMddHHmmss");
                    // If the path does not contain "pickImageResult", newPath is identical to path
                    // and the rename targets the same name.
                    String newPath = path.replace("pickImageResult", dateTime);
                    oldImg.renameTo(new File(newPath));

                    Album album = new Album();
                    String fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
                    String fileSuffix = newPath.substring(newPath.lastIndexOf("."));
                    String relativePath = getFileName(newPath);

                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(newPath);
                    album.setRelativePath(relativePath);

                    Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                    list.add(album);
                    uploadImg(album);
                    bindContentList(list);
                }
            }

            @Override
            public void onCropImage(Uri imageUri) {
            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                // Sets a 1:1 oval crop at 400×400 for cases where ImagePicker crops.
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400, 400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1);
            }

            @Override
            public void onPermissionDenied(String[] permissions, String tips) {
                MessageBox.show(tips);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker sees every result first so that camera results reach onCamera. Request code
        // 101 then repeats the map-picker handling, and 123 covers the return from settings.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);

        if (requestCode == 123) {
            //设置完成后返回到原来的界面

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 检查权限是否已授予，未授予则再次提示用户去设置界面开启
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();

                }
            }
        } else if (requestCode == 101) {
            // Unlike the launcher callback, this path does not check the result code; it ignores
            // only missing data.
            if (data == null) {
                return;
            }

            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
            String title = data.getStringExtra("title");
            city = data.getStringExtra("city");
            String adName = data.getStringExtra("adName");
            String snippet = data.getStringExtra("snippet");
            isChooseAddress=true;
            mHolder.setText(R.id.tv_location,city+adName+snippet+title);
            onLocationChanged();
        }
    }

    /**
     * Formats "lng,lat" and reverse-geocodes it. This private no-argument version is separate from
     * the AMap listener callback with the same name.
     */
    private void onLocationChanged() {
        String location = String.format("%s,%s", lng, lat);
        amapRegeo(location);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that ImagePicker's own permission requests can complete.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 用户勾选了不再提示时返回false，此时提示用户去设置界面重新开启权限
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        finish();
                    }
                } else {
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * 高德地图定位回调
     **/
    AMapLocation mAmapLocation;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Kept even when the fix failed or is null. storeAdd takes any non-null value as
        // permission to send the region fields.
        mAmapLocation = amapLocation;
        resolveAMapLocation(amapLocation);
        if (amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                LatLng myLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

            } else {
                // The SDK's error code and message are logged here under AmapErr;
                // resolveAMapLocation logs the same failure under AmapError.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * On error code 0, shows province, city, district and street joined together, stores lat and
     * lng, and asks for reverse geocoding. The bare getter calls before that read values and
     * discard them.
     */
    private void resolveAMapLocation(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                amapLocation.getAoiName();//获取当前定位点的AOI信息
                amapLocation.getProvince();//获取当前省份
                amapLocation.getCity();//getCity:获取当前城市
                amapLocation.getDistrict();//获取当前区域

                String address = String.format("%s%s%s%s",amapLocation.getProvince(),amapLocation.getCity(),amapLocation.getDistrict(),amapLocation.getStreet());
                mHolder.setText(R.id.tv_location,address);
                // A fix that arrives after a map pick replaces both the picked coordinates and the
                // label.
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();
                String location = String.format("%s,%s", lng, lat);
                amapRegeo(location);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 逆地理编码 高德地图
     *
     * @param location 经度,纬度
     */
    public void amapRegeo(String location) {
        PageData pd = new PageData();
        pd.put("location", location);
        ApiUtils.postRequest(Const.amapRegeo, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null) {
                    int code = response.getCode();
                    if (200 == code) {
                        RegeoInfo info = response.getDataVO(RegeoInfo.class);
                        bindRegion(info);
                    }
                }
            }
        });
    }

    private void bindRegion(RegeoInfo info) {
        if (info == null) {
            return;
        }

        String infocode = info.getInfocode();
        // Any infocode other than "10000" leaves all previous region values in place.
        if (!"10000".equals(infocode)) {
            return;
        }
        Regeocode regeocode = info.getRegeocode();
        if (regeocode == null) {
            return;
        }

        String formatted_address = regeocode.getFormatted_address();
        // The geocoded text replaces the label only for automatic fixes; after a map pick, the
        // picker's own text stays.
        if (!isChooseAddress) {
            mHolder.setText(R.id.tv_location, formatted_address);
        }
        AddressComponent component = regeocode.getAddressComponent();
        if (component == null) {
            return;
        }
        province = component.getProvince();
        // The province stands in where AMap gives no city (e.g. 重庆), as in the map picker.
        city = LocationUtils.cityOf(component);
        district = component.getDistrict();
        citycode = component.getCitycode();
        adcode = component.getAdcode();
        towncode = component.getTowncode();
        township = component.getTownship();
        // address holds the full formatted address. citycode, adcode and towncode are stored but
        // never sent by storeAdd.
        address = formatted_address;
        // Only province and district have labels of their own on the form.
        mHolder.setText(R.id.tv_province,province);
        mHolder.setText(R.id.tv_district,district);
    }
}
