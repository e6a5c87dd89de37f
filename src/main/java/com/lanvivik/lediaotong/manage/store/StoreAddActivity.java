/*
 * Lets a signed-in member create a store: it collects a title, description, content, phone,
 * category, location and photo album, then posts them to the store-apply endpoint. On create it
 * starts a one-shot AMap device fix and loads the category list. A fix or a place picked on the
 * map screen sets lat and lng and triggers a reverse-geocode whose address parts fill province,
 * district, township and address. Each photo, from the camera or the gallery, gets an object key
 * built from the title and area and is uploaded asynchronously to OSS. When saving, only albums
 * whose upload callback succeeded become cover and album URLs with a watermark query.
 */
package com.lanvivik.lediaotong.manage.store;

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
import androidx.annotation.NonNull;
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
import api.model.store.StoreCategory;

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
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.StoreCategoryListDialog;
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

/**
 * Extends TakePhotoActivity so gallery picks come back through takeSuccess, and receives AMap
 * fixes through onLocationChanged(AMapLocation).
 */
public class StoreAddActivity extends TakePhotoActivity implements AMapLocationListener {
    private static final String TAG = "StoreAddActivity";
    public static int REQUEST_CODE_LOCATION = 1;
    /**
     * Request code matched in onActivityResult; that branch reads the same extras as the launcher
     * callback registered in onCreate.
     */
    private static final int LOCATION_REQUEST = 101;
    /**
     * Starts the map picker from ll_locationClick; its callback handles the picked place.
     */
    ActivityResultLauncher<Intent> intentActivityResultLauncher;
    protected ViewHolder mHolder;
    private PublishContentHelper publishContentHelper;
    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;
    /**
     * Photos the user has added, in order; index 0 becomes the cover when saving, but only if its
     * upload succeeded.
     */
    List<Album> mAlbumList;
    /**
     * Grid copy of mAlbumList with one empty Album appended as the add tile; grid click positions
     * index into this list, not mAlbumList.
     */
    List<Album> mAlbumList1;
    private View mContentView;
    /**
     * Store coordinates; 0 means not yet known, and storeAdd refuses to save while either one is
     * 0.
     */
    double lat;
    double lng;
    private String mTitle = "";

    /**
     * Last device fix, kept even when it failed; storeAdd sends the address fields only when this
     * is non-null.
     */
    AMapLocation mAmapLocation;
    /**
     * Address parts filled by bindRegion from reverse-geocoding; district and township also go
     * into object keys and the watermark text.
     */
    String province;
    String district;
    String citycode;
    String adcode;
    String towncode;
    String township;
    String address;
    /**
     * Re-read in onCreate and onResume; while it is null, storeAdd refuses to save.
     */
    private Member mMember;
    List<StoreCategory> mStoreCategoryList;
    /**
     * Category picked in the dialog; while it is null, no categoryId is sent.
     */
    StoreCategory mChooseStoreCategory;

    /**
     * Set from the device fix or from the map picker, never from bindRegion.
     */
    String city;

    /**
     * Replaced by a new client on every photo upload, through initOSS.
     */
    public OSS mOss;
    //声明mlocationClient对象
    public AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Only the first entry, coarse location, is checked in the permission callbacks.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Settings prompt kept so that it can be dismissed once the permission comes back granted.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is kept because PublishContentHelper and ViewHolder wrap it and the
        // photo popup anchors to it.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_manage_store_add, null);
        setContentView(mContentView);
        // Registered in onCreate because the activity result API requires registration before the
        // activity is started.
        intentActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getData() != null) {
                            // Only result code 1 counts as a picked place; any other code is
                            // ignored.
                            if (result.getResultCode() == 1) {
                                Intent intent = result.getData();
                                if (intent == null) {
                                    return;
                                }
                                lat = intent.getDoubleExtra("lat", 0);
                                lng = intent.getDoubleExtra("lng", 0);
                                String title = intent.getStringExtra("title");
                                String city = intent.getStringExtra("city");
                                String adName = intent.getStringExtra("adName");
                                String snippet = intent.getStringExtra("snippet");

                                // Set before the reverse-geocode so that neither a late device fix
                                // nor bindRegion overwrites the picked place text.
                                isChooseAddress = true;
                                StoreAddActivity.this.city = city;
                                // The text is city, area name, snippet and title joined with no
                                // separators.
                                mHolder.setText(R.id.tv_location, city + adName + snippet + title);

                                // Reverse-geocodes the picked coordinates so province, district
                                // and township match the chosen place.
                                onLocationChanged();
                            }
                        }
                    }
                });
        CommFunAndroid.fullScreenStatuBar(this);
        AndroidBug5497Workaround.assistActivity(this);

        // Used by the gallery branch of the photo popup.
        publishContentHelper = PublishContentHelper.of(mContentView);
        // ViewHolder must exist before setFormHead, which writes the header title through it, and
        // before any location callback.
        mHolder = ViewHolder.get(this, mContentView);

        setFormHead("新增店铺");

        View btn_back = mHolder.getView(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        // Read before the grid and location start; storeAdd checks it before saving.
        mMember = AppData.getMember();
        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();
        // With null, no images are added, so the grid shows only the add tile.
        bindAlbum(null);

        // Location start failures are only printed; the user can still pick a place on the map
        // screen.
        try {
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Categories load asynchronously; until they arrive, mStoreCategoryList stays null.
        systemStoreCategoryList();
    }

    /**
     * Fetches the category list with an empty PageData and stores the decoded list through
     * bindStoreCategoryList.
     */
    public void systemStoreCategoryList() {
        PageData pageData = new PageData();

        ApiUtils.getRequest(Const.systemStoreCategoryList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String result) {
                super.onSuccess(success, result);
                Log.d(TAG, "onSuccess: " + result);
                Response response = JsonConvertor.fromJson(result, Response.class);
                // The TypeToken keeps the generic element type so the data decodes into
                // StoreCategory items.
                List<StoreCategory> list = response.getDataVO(new TypeToken<List<StoreCategory>>(){}.getType());
                bindStoreCategoryList(list);
            }
        });
    }

    public void bindStoreCategoryList(List<StoreCategory> storeCategories) {
        mStoreCategoryList = storeCategories;
    }

    public void ll_store_categoryClick(View view) {
        showStoreCategoryListDialog();
    }

    private void showStoreCategoryListDialog() {
        // The dialog gets whatever list is loaded now, which is null if the request has not
        // returned yet.
        StoreCategoryListDialog dialog = new StoreCategoryListDialog(this, mStoreCategoryList);
        dialog.setDialogListener(new StoreCategoryListDialog.DialogListener() {

            @Override
            public void onOkClick() {

            }

            @Override
            public void onCancelClick() {

            }

            // Choosing an item is the only callback that changes state; OK and cancel do nothing.
            @Override
            public void onDetail(StoreCategory storeCategory) {
                mChooseStoreCategory = storeCategory;

                // The label changes only for a non-null choice, while mChooseStoreCategory takes
                // the value either way.
                if (mChooseStoreCategory != null) {
                    mHolder.setText(R.id.tv_store_category, mChooseStoreCategory.getTitle());
                }
            }
        });
        dialog.show();
    }

    /**
     * 初始化并启动单次定位
     */
    private void initLocation() throws Exception {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位，并返回地址信息
        mLocationOption.setOnceLocation(true);
        // An address is requested because resolveAMapLocation builds the location text from
        // province, city, district and street.
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on resume so that a login finished on another screen is seen by storeAdd.
        mMember = AppData.getMember();
    }

    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);

    }

    protected void setTitle(String title) {
        // A null or empty title leaves both mTitle and the header text unchanged.
        if (CommFun.isNullOrEmpty(title) == false) {
            mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    protected void setBtnBack(boolean visible) {
        if (visible) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    /**
     * maxNum is how many more photos may be picked; the grid click handler computes it.
     */
    private void showPhotoSelectPopupWindow(int maxNum) {
        PhotoSelectPopupWindow photoSelectPopupWindow = new PhotoSelectPopupWindow(StoreAddActivity.this);
        photoSelectPopupWindow.showPopupWindow(mContentView);
        photoSelectPopupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // Camera captures go through onCamera and ImagePicker, not through TakePhoto.
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                // Gallery picks go through TakePhoto, capped at maxNum, and return in takeSuccess.
                publishContentHelper.onClick(2, getTakePhoto(), maxNum);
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
        super.takeSuccess(result);

        // Each returned image is named, uploaded and appended to the grid through bindAlbum.
        bindAlbum(result.getImages());
    }

    /**
     * Appends the new photos to mAlbumList, then rebuilds mAlbumList1 and a new adapter on each
     * call, so the grid shows every photo followed by a single add tile.
     */
    private void bindContentList(List<Album> mAlbumListI) {
        mAlbumList.addAll(mAlbumListI);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        // An Album with no path is the add tile; the click handler treats any pathless item as
        // that tile.
        Album album1 = new Album();
        mAlbumList1.add(album1);

        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        // Three columns per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapterAlbum);

        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions come from the adapter built on mAlbumList1, so they include the add
                // tile.
                Album album = mAlbumList1.get(position);

                if (album != null) {
                    // Only the pathless add tile opens the picker; clicks on real photos do
                    // nothing.
                    if (CommFun.isNullOrEmpty(album.getPath())) {
                        // mAlbumList1 counts the add tile, so this allows nine photos in all. With
                        // 3 photos the size is 4 and up to 6 more may be picked. With 9 photos the
                        // size is 10, maxNum is 0 and no popup opens.
                        int maxNum = 10 - mAlbumList1.size();
                        if (maxNum >= 1) {
                            showPhotoSelectPopupWindow(maxNum);
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }

        });
    }

    /**
     * Set once the user picks a place on the map; after that, device fixes and bindRegion leave
     * the location text alone.
     */
    boolean isChooseAddress = false;
    /**
     * Turns picked images into Album entries, starts an OSS upload for each, then appends them to
     * the grid; with null it only rebuilds the grid.
     */
    private void bindAlbum(final ArrayList<TImage> images) {
        List<Album> list = new ArrayList<>();

        if (images != null) {

            for (int i = 0; i < images.size(); i++) {

                // The title is required because getFileName builds the object key from it. If the
                // title is empty, the method returns before bindContentList, so none of the images
                // are added.
                String title = mHolder.getViewText(R.id.et_title);
                if (CommFun.isNullOrEmpty(title)) {
                    MessageBox.show("请先输入店铺名称");
                    return;
                }
                String pyTitle = HanziToPinyin.getPinYin(title);

                // The compressed copy is the file that is uploaded and shown.
                String path = images.get(i).getCompressPath();

                Album album = new Album();

                // For /a/b/img.jpg, fileName is img.jpg and fileSuffix is .jpg, the suffix
                // starting at the last dot.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String fileSuffix = path.substring(path.lastIndexOf("."));

                // Object key under which OSS stores the file, and from which storeAdd later builds
                // the photo URL.
                String relativePath = getFileName(path);

                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(path);
                album.setRelativePath(relativePath);
                Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                list.add(album);

                // The upload starts before the album reaches the grid; its success callback later
                // flags the album as uploaded.
                uploadImg(album);
            }
        }
        bindContentList(list);
    }

    /**
     * Lays out the images two per inflated row in ll_album. With 5 images the loop fills rows for
     * indexes 0–1 and 2–3, and the odd-count branch puts image 4 alone in a final row.
     */
    private void showImg(ArrayList<TImage> images) {
        LinearLayout ll_album = findViewById(R.id.ll_album);

        int size = images.size();
        for (int i = 0; i < size - 1; i = i + 2) {

            View inflate = LayoutInflater.from(this).inflate(R.layout.image_show, null);


            ImageView imgShow1 = inflate.findViewById(R.id.imgShow1);
            ImageView imgShow2 = inflate.findViewById(R.id.imgShow2);

            Glide.with(this)
                    .load(new File(images.get(i).getCompressPath()))
                    .into(imgShow1);
            Glide.with(this)
                    .load(new File(images.get(i + 1).getCompressPath()))
                    .into(imgShow2);

            ll_album.addView(inflate);


        }
        if (images.size() % 2 == 1) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.image_show, null);


            ImageView imgShow1 = inflate.findViewById(R.id.imgShow1);

            Glide.with(this)
                    .load(new File(images.get(images.size() - 1).getCompressPath()))
                    .into(imgShow1);

            ll_album.addView(inflate);

            String path = images.get(images.size() - 1).getCompressPath();
            File file = new File(images.get(images.size() - 1).getCompressPath());
            int i = readPictureDegree(path);
            Uri uri = Uri.fromFile(file);
            int orientation = getOrientation(this, uri);

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(800));

            // Warns when the last image's compressed file is missing.
            if (!file.exists()) {
                MessageBox.show("文件不存在");
            }
        }
    }

    /**
     * Posts the file to the image-upload endpoint; on success it reads the image URL and adds a
     * thumbnail to ll_album.
     */
    private void uploadImg(File file) {

        final PageData pageData = new PageData();
        pageData.put("image", file);

        ApiHelper.requestSystem(ApiUrl.imageUpload, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);

                if (response != null) {

                    ResponseHead head = response.getHead();
                    ResponseBody body = response.getBody();
                    // Only a head status of 100 is handled; any other status adds nothing.
                    if (head.getResponse_status() == 100) {// 成功
                        ResponseBody responseBody = response.getData(ResponseBody.class);
                        if (responseBody != null) {

                            ImageInfo imageInfo = responseBody.getData(ImageInfo.class);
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
     * Adds a square thumbnail whose side equals the width of the img_album view, inserted just
     * before the last child of ll_album so that child stays at the end.
     */
    private void addAlbum(final LinearLayout ll_album, String imgUrl) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        ImageView img_album = ll_album.findViewById(R.id.img_album);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img_album.getLayoutParams();

        final ImageView imageView = new ImageView(this);

        // The width is used for both sides, which makes the thumbnail square.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(layoutParams1.width, layoutParams1.width);
        layoutParams2.setMarginStart(CommFunAndroid.dip2px(10));
        imageView.setLayoutParams(layoutParams2);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(imgUrl);
        mHolder.setImageURL(imageView, imgUrl, 60, 60, 10);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press asks for confirmation, and OK removes only this view from ll_album.
                final ConfirmDialog dialog = new ConfirmDialog(StoreAddActivity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {

                    @Override
                    public void onOkClick() {
                        if (imageView != null) {
                            if (imageView.getTag() != null) {
                                String url = imageView.getTag().toString();
                            }
                            ll_album.removeView(imageView);
                        }
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // With one existing child, getChildCount() - 1 is 0, so the new image goes before it.
        ll_album.addView(imageView, ll_album.getChildCount() - 1);
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Log.e(TAG, "readPictureDegree: orientation-------->" + orientation);

            // Only the three rotation tags map to degrees; any other tag, including flips, gives
            // 0, and so does a read failure.
            switch (orientation) {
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

        //拍摄上传时的旋转角度
        Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);

        return degree;
    }

    /**
     * Queries the media-store orientation column for the URI. It returns 0 when no cursor comes
     * back, -1 when there is not exactly one row, and otherwise that row's value. The cursor is
     * closed on every path past the null check.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor == null) {
            return 0;
        }

        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }


    /**
     * Opens the map picker through the launcher so its result reaches the callback registered in
     * onCreate.
     */
    public void ll_locationClick(View view) {
        Intent intent = new Intent(this, AmapChooseLocationActivity.class);

        intentActivityResultLauncher.launch(intent);
    }

    public void btnSaveClick(View view) {
        storeAdd();
    }

    /**
     * Validates and posts the store. Photo URLs are built first, then the login, title,
     * content-or-photo and coordinate checks run in that order, each stopping with a message.
     */
    private void storeAdd() {
        if (mMember == null) {
            MessageBox.show("当前用户未登录");
            return;
        }

        StringBuilder sbPhotoAlbum = new StringBuilder();

        String cover = "";
        String photoAlbum = "";


        // Only albums flagged as uploaded become URLs; an album still uploading, or whose upload
        // failed, is left out.
        if (mAlbumList != null && mAlbumList.size() > 0) {
            Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
            // One watermark query is shared by all photos, so they carry the same date and area.
            String watermarkParam = getWatermarkParam();

            for (int i = 0; i < mAlbumList.size(); i++) {
                Album album = mAlbumList.get(i);

                if (album != null) {
                    if(album.isUpload()) {
                        // Each URL is the image prefix plus the object key, with the watermark as
                        // its query string.
                        String relativePath = Const.IMGURL_PRE + album.getRelativePath();
                        String photoStr = relativePath + "?" + watermarkParam;
                        // The cover is the first album only if that album has uploaded; otherwise
                        // the cover stays empty even when later photos are included.
                        if (i == 0) {
                            cover = photoStr;
                        }

                        sbPhotoAlbum.append(photoStr + ";");
                    }
                }
            }

            // The trailing semicolon is dropped, so two uploaded photos give
            // prefix+key1?wm;prefix+key2?wm.
            photoAlbum = sbPhotoAlbum.toString();
            if (CommFun.notEmpty(photoAlbum)) {
                photoAlbum = photoAlbum.substring(0, photoAlbum.length() - 1);
            }

            Log.d(TAG, "showContentAdd: pics:" + photoAlbum);
        }

        String title = mHolder.getViewText(R.id.et_title);
        String des = mHolder.getViewText(R.id.et_des);
        String content = mHolder.getViewText(R.id.et_content);
        String phone = mHolder.getViewText(R.id.et_phone);

        if (CommFun.isNullOrEmpty(title)) {
            MessageBox.show("请输入标题");
            return;
        }

        // Either text content or at least one uploaded photo is enough to pass.
        if (CommFun.isNullOrEmpty(content) && CommFun.isNullOrEmpty(photoAlbum)) {
            MessageBox.show("请输入内容或上传图片");
            return;
        }

        // The coordinates stay 0 until a device fix or a map pick supplies them.
        if (0 == lat || 0 == lng) {
            MessageBox.show("未获取到位置信息");
            return;
        }

        PageData pageData = new PageData();

        if (mChooseStoreCategory != null) {
            pageData.put("categoryId", mChooseStoreCategory.getId());
        }
        pageData.put("type", 1);
        pageData.put("title", title);
        pageData.put("des", des);
        pageData.put("content", content);
        pageData.put("phone", phone);
        pageData.put("cover", cover);
        pageData.put("photoAlbum", photoAlbum);

        // Longitude comes first: lng 120.5 and lat 30.25 give 120.5,30.25.
        String location = String.format("%s,%s", lng, lat);

        pageData.put("latitude", lat);
        pageData.put("longitude", lng);
        pageData.put("location", location);

        // The address fields are sent only once a device fix has been received. Their values come
        // from bindRegion, and city comes from the fix or the map picker.
        if (mAmapLocation != null ) {
            pageData.put("province", province);
            pageData.put("city", city);
            pageData.put("district", district);
            pageData.put("township", township);
            pageData.put("address", address);
        }
        pageData.put("isShare", 0);



        ApiUtils.postRequest(Const.storeApply, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);

                // Code 200 means saved and closes the screen; any other code shows the server
                // message.
                if (200 == response.getCode()) {
                    MessageBox.show("发布成功");

                    finish();
                } else {
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Also refreshes mTitle from the title field; StoreUtils builds the key from the path, the
     * type store, that title, district and township.
     */
    private String getFileName(String path) {
        String type = "store";
        mTitle = mHolder.getViewText(R.id.et_title);
        return StoreUtils.getFileName(path, type, mTitle, district, township);
    }

    /**
     * Builds the OSS image-processing query that stamps two white text watermarks at the
     * bottom-right corner: the date at y offset 10 and district plus township at y offset 50.
     */
    private String getWatermarkParam() {
        String area = district + township;
        // The text is Base64 made URL-safe: + becomes -, / becomes _ and padding is removed, which
        // is the form the watermark text parameter takes.
        area = Base64Util.encode(area.getBytes())
                .replace("+", "-")
                .replace("/", "_")
                .replace("=", "");

        // The date is taken to the minute at the time of saving.
        String date = CommFun.getDateString("yyyy-MM-dd HH:mm");
        date = Base64Util.encode(date.getBytes())
                .replace("+", "-")
                .replace("/", "_")
                .replace("=", "");

        String watermarkParam = "x-oss-process=image/watermark,text_%s,t_90,g_se,x_10,y_10,size_30,color_ffffff,shadow_50/watermark,text_%s,t_90,g_se,x_10,y_50,size_30,color_ffffff,shadow_50";
        // The first %s takes the date and the second takes the area.
        watermarkParam = String.format(watermarkParam, date, area);
        return watermarkParam;
    }

    /**
     * Uploads one album file to OSS under its relative path; success flags the album so that
     * storeAdd includes it.
     */
    private void uploadImg(final Album album) {
        String objectName = album.getRelativePath();
        String path = album.getPath();

        String bucketName = "lanvivik";
        // A new client is built for each upload, and it reads credentials from the STS server.
        initOSS();

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, path);
        // CRC64 makes the SDK check the uploaded data against the server's checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                //获取上传进度
                long progress = currentSize * 100 / totalSize;
            }
        });

        // The upload is asynchronous, so the callbacks run off the UI thread and the caller
        // continues at once.
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));

                // This flag is what storeAdd reads. It is set on the SDK callback thread, and a
                // failed upload leaves it false and is told, so that photo is skipped when saving.
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String msg = "";
                // A client exception covers local failures such as network errors; a service
                // exception carries the server's error code and request id. When both are set, msg
                // keeps the service one.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    msg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    msg = serviceException.toString();
                }

                Log.e(TAG, "onFailure: " + msg, clientExcepion);
                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * Builds a client whose credential provider fetches temporary STS credentials from
     * Const.stsServer. Timeouts are 15000 ms, at most 5 requests run at once, and a failed request
     * is retried up to 2 times.
     */
    public void initOSS() {
        String stsServer = Const.stsServer;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSS oss = new OSSClient(getApplicationContext(), Const.ossEndpoint, credentialProvider, conf);

        mOss = oss;
    }


    /**
     * Request code 321 is matched in onRequestPermissionsResult.
     */
    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    /**
     * The dialog cannot be cancelled: the user either goes to settings or leaves, since the cancel
     * button finishes the activity.
     */
    private void showDialogTipUserGoToAppSettting() {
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
     * Request code 123 makes onActivityResult recheck the permission when the user returns.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Takes a photo through ImagePicker, renames it with a timestamp, then names, uploads and
     * appends it like a gallery pick.
     */
    public void onCamera(View v) {
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPermissionDenied(String[] permissions, String tips) {
                MessageBox.show(tips);
            }

            @Override
            public void onPickImage(final Uri imageFile) {
                List<Album> list = new ArrayList<>();

                String path = imageFile.getPath();
                File file = new File(path);
                // If the captured file is missing, nothing is added.
                if (file.exists()) {
                    String nowDTStr = CommFun.getDateString("yyyyMMddHHmmss");
                    // Replacing pickImageResult with a yyyyMMddHHmmss stamp gives each capture its
                    // own name: a path ending in pickImageResult.jpg becomes one ending in the
                    // fourteen-digit stamp plus .jpg.
                    path = path.replace("pickImageResult", nowDTStr);
                    boolean flag = file.renameTo(new File(path));

                    Album album = new Album();

                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    String fileSuffix = path.substring(path.lastIndexOf("."));

                    // Unlike bindAlbum, this path does not check that the title is set before
                    // building the key.
                    String relativePath = getFileName(path);

                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(path);
                    album.setRelativePath(relativePath);
                    Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                    list.add(album);

                    uploadImg(album);

                    bindContentList(list);
                }
            }

            // Requests an oval 1:1 crop at 400 by 400.
            @Override
            public void cropConfig(ActivityBuilder builder) {
                // 此处是裁剪参数配置
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400, 400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1);
            }

            @Override
            public void onCropImage(Uri imageFile) {
                // 裁剪之后的图片
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that ImagePicker can finish its camera flow.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);

        // On return from app settings, the first permission is checked again and the prompt
        // reopens while it is still denied.
        if (requestCode == 123) {
            //检测权限
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(StoreAddActivity.this, permissions[0]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(StoreAddActivity.this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == LOCATION_REQUEST) {
            // Reads the same extras as the launcher callback and marks the place as chosen by the
            // user.
            if (data == null) {
                return;
            }
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
            String title = data.getStringExtra("title");
            String city = data.getStringExtra("city");
            String adName = data.getStringExtra("adName");
            String snippet = data.getStringExtra("snippet");

            isChooseAddress = true;
            this.city = city;
            mHolder.setText(R.id.tv_location, city + adName + snippet + title);

            onLocationChanged();
        }
    }

    /**
     * Reverse-geocodes the current lat and lng, in longitude,latitude order.
     */
    private void onLocationChanged() {
        String location = String.format("%s,%s", lng, lat);
        amapRegeo(location);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that ImagePicker's own permission requests complete.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        // On API 23 and later, only the first result, coarse location, is checked.
        if (requestCode == 321) {
            //检测权限
            if (Build.VERSION.SDK_INT >= 23 && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 如果拒绝后不再弹出（通过是否shouldShowRequestPermissionRationale来判断）
                    boolean isFugou = shouldShowRequestPermissionRationale(permissions[0]);
                    // A false rationale after a denial is read as do-not-ask-again, so the
                    // settings prompt opens; otherwise the screen closes.
                    if (!isFugou) {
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

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // The fix is stored before resolving, even when it failed; errors are logged both here and
        // in resolveAMapLocation.
        mAmapLocation = amapLocation;

        resolveAMapLocation(mAmapLocation);

        if (amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            } else {
                //定位失败
                Log.e("AmapErr","定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * On a successful fix, this writes the device position into lat and lng and the location text,
     * and then reverse-geocodes it. It is skipped once isChooseAddress is set, so a fix arriving
     * late keeps a place the user has already picked.
     */
    private void resolveAMapLocation(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getProvince();
                amapLocation.getCity();
                amapLocation.getCityCode();
                amapLocation.getDistrict();
                amapLocation.getAddress();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果。
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                amapLocation.getAoiName();//获取当前定位点的AOI信息
                amapLocation.getProvince();
                amapLocation.getCity();
                amapLocation.getDistrict();

                if (isChooseAddress) {
                    return;
                }
                // The text joins province, city, district and street with no separators;
                // bindRegion later replaces it with the formatted address.
                String addressStr = String.format("%s%s%s%s", amapLocation.getProvince(), amapLocation.getCity(), amapLocation.getDistrict(), amapLocation.getStreet());
                mHolder.setText(R.id.tv_location, addressStr);
                city = amapLocation.getCity();

                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();

                String location = String.format("%s,%s", lng, lat);
                // The reverse-geocode fills the address fields that storeAdd sends.
                amapRegeo(location);
            } else {
                //定位失败
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Posts the longitude,latitude string to the server's regeo endpoint; on code 200, the decoded
     * RegeoInfo goes to bindRegion.
     */
    public void amapRegeo(String location) {
        PageData pageData = new PageData();

        pageData.put("location", location);

        ApiUtils.postRequest(Const.amapRegeo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);

                if (response != null) {
                    if (200 == response.getCode()) {
                        RegeoInfo regeoInfo = response.getDataVO(RegeoInfo.class);
                        bindRegion(regeoInfo);

                    }
                }
            }
        });
    }

    /**
     * Accepts only an info code of 10000 with a regeocode present; anything else changes nothing.
     */
    private void bindRegion(RegeoInfo regeoInfo) {
        if (regeoInfo != null) {
            if ("10000".equals(regeoInfo.getInfocode())) {
                Regeocode regeocode = regeoInfo.getRegeocode();
                if (regeocode != null) {
                    String address = regeocode.getFormatted_address();

                    // The formatted address replaces the text only for device fixes; a map pick
                    // keeps its own text.
                    if (!isChooseAddress) {
                        mHolder.setText(R.id.tv_location, address);
                    }

                    AddressComponent addressComponent = regeocode.getAddressComponent();
                    // Without an address component, none of the fields change, including address,
                    // which is stored only together with the other parts.
                    if (addressComponent != null) {
                        province = addressComponent.getProvince();
                        district = addressComponent.getDistrict();
                        citycode = addressComponent.getCitycode();
                        adcode = addressComponent.getAdcode();
                        towncode = addressComponent.getTowncode();
                        township = addressComponent.getTownship();

                        this.address = address;

                        mHolder.setText(R.id.tv_province, province);
                        mHolder.setText(R.id.tv_district, district);
                    }

                }
            }
        }
    }


}
