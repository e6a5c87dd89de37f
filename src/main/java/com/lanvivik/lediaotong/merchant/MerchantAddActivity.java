/*
 * Collects a new merchant entry (title, description, content, address, phone, cover image, photo
 * album) together with the device's coordinates, and posts it to the backend. Each photo is
 * uploaded to OSS object storage as soon as it is picked, under a generated relative key. The
 * shared mAlbumList keeps the photo records, and the asynchronous upload callbacks set an upload
 * flag on them. At submit time only flagged records are joined into the album string, so a photo
 * whose upload has not finished is left out. Location starts in onCreate: a permission check leads
 * to a one-shot fix, whose latitude and longitude feed both submit paths, and then to reverse
 * geocoding that fills the address fields.
 */
package com.lanvivik.lediaotong.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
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
import api.model.Merchant;
import api.model.MonitorSite;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.WaterLevel;
import api.model.WaterLevelModel;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
import api.model.jisu.DailyBean;
import api.model.jisu.NightBean;
import api.model.jisu.ResultBean;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.MonitorSiteListDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.LocationInfo;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.view.annotation.Event;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;
import utils.amap.LocationUtils;
import utils.cache.ACache;
import utils.cache.ICache;

/**
 * Extending TakePhotoActivity makes this activity the receiver of the gallery results handled in
 * takeSuccess. The two interfaces let it receive permission outcomes and location fixes directly,
 * with no separate listener objects.
 */
@SuppressLint("NonConstantResourceId")
public class MerchantAddActivity extends TakePhotoActivity implements EasyPermissions.PermissionCallbacks, AMapLocationListener {

    /**
     * Log tag for the methods of this class; the nested OSS completion callbacks declare their own
     * TAG, which hides this one inside them.
     */
    private final static String TAG = "PublishContentActivity";
    private View mContentView;
    private String mTitle = "";
    private PublishContentHelper publishContentHelper;
    /**
     * Every photo record picked so far, in pick order; submit code reads it to build the album
     * string.
     */
    List<Album> mAlbumList;
    /**
     * Display list for the grid: a fresh copy of mAlbumList plus one trailing empty Album that
     * acts as the add tile. Adapter positions index this list, not mAlbumList.
     */
    List<Album> mAlbumList1;
    /**
     * When non-null, showContentAdd copies its weather fields and its first daily entry into the
     * request.
     */
    ResultBean mResultBean = null;
    /**
     * When non-null and its info code is "10000", showContentAdd copies province, city, district
     * and formatted address from it.
     */
    RegeoInfo mRegeoInfo;
    /**
     * Set by onLocationChanged; both lat and lng stay 0.0 until the first fix arrives and are sent
     * as they are by both submit paths.
     */
    double lat;
    double lng;

    /**
     * Request code for the gallery pick started by btnCoverUpload. It shares the value 1 with
     * RC_LOCATION, but the two arrive through different callbacks (activity result versus
     * permission result), so they do not collide.
     */
    private final static int RESULT_LOAD_IMAGE = 1;

    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;
    private List<MonitorSite> mMonitorSiteList;

    protected ViewHolder mHolder;
    private Member mMember;
    public OSS mOss;
    /**
     * The whole array is requested only by startRequestPermission; after a return from the
     * settings screen, onActivityResult checks only permissions[0].
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Kept in a field so onActivityResult can dismiss the settings prompt once the permission has
     * been granted.
     */
    private AlertDialog dialog;
    /**
     * The fields from province to towncode are filled by bindLocationInfo; of these, only address
     * is shown on screen.
     */
    String province;
    String city;
    String district;
    String address;
    String township;
    String citycode;
    String adcode;
    String towncode;
    int mcircleId = 0;
    /**
     * Request code matched by the storage cases in onPermissionsGranted and onPermissionsDenied.
     */
    static final int STORAGE_CALL_BACK_CODE = 0;

    public static final int RC_LOCATION = 1;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * The order of steps matters. mHolder must exist before setFormHead, because setTitle writes
     * through it. bindAlbum(null) draws a grid that holds only the add tile.
     * checkLocationPermission runs last and either starts locating or asks for permission.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated by hand, not by resource id, so the same view tree can be handed to
        // PublishContentHelper, to ViewHolder and to the photo popup as its anchor.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_merchant_add, null);
        setContentView(mContentView);
        CommFunAndroid.fullScreenStatuBar(this);

        publishContentHelper = PublishContentHelper.of(mContentView);
        mHolder = ViewHolder.get(this, mContentView);

        setFormHead("钓点上传");

        // Guarded with a null check so that a layout without a back button still works.
        View btnBack = mHolder.getView(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Read once at creation; showContentAdd refuses to submit while it is null, and a login
        // made later on is not seen here.
        mMember = AppData.getMember();

        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();

        // With null input, bindAlbum adds no photos and only builds the grid with the add tile.
        bindAlbum(null);

        checkLocationPermission();
    }

    /**
     * Opens the system gallery; the chosen image comes back in onActivityResult under
     * RESULT_LOAD_IMAGE, where it becomes the cover preview and is uploaded.
     */
    public void btnCoverUpload(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets the header title and shows the back button; used once from onCreate.
     */
    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);
    }

    /**
     * A String argument resolves to this overload rather than to Activity.setTitle(CharSequence).
     * A null or empty title returns early and leaves both mTitle and the header text unchanged.
     */
    protected void setTitle(String title) {
        if (CommFun.isNullOrEmpty(title)) {
            return;
        }
        mTitle = title;
        mHolder.setText(R.id.tv_form_title, title);
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden button takes up no layout space.
     */
    protected void setBtnBack(boolean isShow) {
        if (isShow) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);

        }
    }

    /**
     * Fills a PageData with the point, page 1, page size 10 and an ascending order on distance.
     */
    public void getMonitorSiteList(double lat, double lng) {
        PageData pageData = new PageData();
        pageData.put("lng", lng);
        pageData.put("lat", lat);
        pageData.put("page", 1);
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 10);
        pageData.put("orderByClause", " distance asc ");
    }

    /**
     * Fills a PageData with the site name and type, page 1 and page size 7.
     */
    private void getWaterLevelList(String monitorSite, int type) {
        PageData pageData = new PageData();
        pageData.put("monitorSite", monitorSite);
        pageData.put("type", type);

        pageData.put("page", 1);
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 7);
    }


    /**
     * Binds only the first site in list order; a null or empty list leaves the screen unchanged.
     */
    private void bindMonitorSiteList(List<MonitorSite> monitorSiteList) {
        if (monitorSiteList != null && monitorSiteList.size() > 0) {
            MonitorSite monitorSite = monitorSiteList.get(0);
            bindMonitorSite(monitorSite);
        }
    }

    /**
     * A null site is ignored. Otherwise the site's name and type go to getWaterLevelList, and its
     * name is shown in the site label.
     */
    private void bindMonitorSite(MonitorSite monitorSite) {
        if (monitorSite != null) {
            getWaterLevelList(monitorSite.getMonitorname(), monitorSite.getType());
            mHolder.setText(R.id.tv_monitor_site, monitorSite.getMonitorname());
        }
    }

    /**
     * A null list is stored as an empty string, which getMonitorSiteCache treats as absent and
     * answers with null.
     */
    private void setMonitorSiteCache(List<MonitorSite> monitorSiteList) {
        ICache acache = ACache.get(this);
        if (acache != null) {
            if (monitorSiteList != null) {
                acache.put("monitorSiteList", JsonConvertor.toJson(monitorSiteList));
            } else {
                acache.put("monitorSiteList", "");
            }
        }
    }

    /**
     * Returns null when the cache is unavailable, when the key is empty, or when nothing was
     * stored under it; otherwise it deserializes the JSON list written by setMonitorSiteCache.
     */
    private List<MonitorSite> getMonitorSiteCache() {
        ICache acache = ACache.get(this);
        if (acache != null) {
            String strAppInfo = acache.getAsString("monitorSiteList");
            if (CommFun.notEmpty(strAppInfo)) {
                return JsonConvertor.fromJson(strAppInfo, new TypeToken<List<MonitorSite>>() {
                }.getType());
            }
        }
        return null;
    }

    /**
     * Head status 100 is the success value for responses in this style. A null response, any other
     * status or a missing body all give null.
     */
    private List<MonitorSite> getMonitorSiteList(Response response) {
        List<MonitorSite> monitorSiteList = null;
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody data = response.getData(ResponseBody.class);
                if (data != null) {
                    monitorSiteList = data.getData(new TypeToken<List<MonitorSite>>() {
                    }.getType());
                }
            }
        }
        return monitorSiteList;
    }

    /**
     * Same status-100 unwrapping as the site list, except that the list is read from inside a
     * WaterLevelModel wrapper.
     */
    private List<WaterLevel> getWaterLevelList(Response response) {
        List<WaterLevel> waterLevelList = null;
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody data = response.getData(ResponseBody.class);
                if (data != null) {
                    WaterLevelModel waterLevelModel = data.getData(WaterLevelModel.class);
                    waterLevelList = waterLevelModel.getWaterLevelList();
                }
            }
        }
        return waterLevelList;
    }

    /**
     * The site dialog needs a loaded list; while mMonitorSiteList is null, a message is shown
     * instead.
     */
    public void monitorSiteClick(View view) {
        if (mMonitorSiteList != null) {
            showMonitorSiteDialog();
        } else {
            MessageBox.show("未获取到水文站信息");
        }
    }

    /**
     * Picking an entry rebinds the site label through bindMonitorSite; the cancel and OK callbacks
     * do nothing.
     */
    private void showMonitorSiteDialog() {
        MonitorSiteListDialog dialog = new MonitorSiteListDialog(this, mMonitorSiteList);
        dialog.setDialogListener(new MonitorSiteListDialog.DialogListener() {
            @Override
            public void onDetail(MonitorSite monitorSite) {
                bindMonitorSite(monitorSite);
            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onOkClick() {
            }
        });
        dialog.show();
    }

    /**
     * count is the number of slots still free in the grid. The gallery path hands count and this
     * activity's TakePhoto instance to the helper, and those picks come back through takeSuccess.
     * The camera path ignores count and adds a single photo through onCamera.
     */
    private void showPhotoSelectPopupWindow(int count) {

        PhotoSelectPopupWindow popup = new PhotoSelectPopupWindow(this);
        popup.showPopupWindow(mContentView);
        popup.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                publishContentHelper.onClick(2, getTakePhoto(), count);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Cancelling a pick only runs the base behaviour; the album is left unchanged.
     */
    @Override
    public void takeCancel() {
        super.takeCancel();

    }

    /**
     * A failed pick only runs the base behaviour; no message is shown here.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);

    }

    /**
     * Hands every returned image to bindAlbum, which starts their uploads and appends them to the
     * grid.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> files = result.getImages();
        bindAlbum(files);
    }

    /**
     * Appends the new records to mAlbumList, then rebuilds the display list and a new adapter on
     * each call. The click listener reads the field mAlbumList1, so it always sees the most
     * recently built list.
     */
    private void bindContentList(List<Album> albumList) {
        mAlbumList.addAll(albumList);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        // A new list, not a cleared one, so the previous adapter's data is never changed under it.
        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        // The trailing Album has no path; the click handler below uses that to tell the add tile
        // apart from photos.
        Album album = new Album();
        mAlbumList1.add(album);
        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager staggerLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Album album = mAlbumList1.get(position);
                // Only the add tile reacts; tapping a photo does nothing.
                if (album != null && CommFun.isNullOrEmpty(album.getPath())) {

                    // The size includes the add tile, so at most 9 photos fit. For example, 4
                    // photos give a size of 5 and a count of 5; 9 photos give a size of 10 and a
                    // count of 0, so no popup opens.
                    int count = 10 - mAlbumList1.size();
                    if (count >= 1) {
                        showPhotoSelectPopupWindow(count);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }


    /**
     * Turns each compressed image into an Album record and starts its upload, then binds the whole
     * batch at once. For the path "/x/IMG_1.jpg", fileName is "IMG_1.jpg", the suffix is ".jpg"
     * and the key is "merchant/" plus an order number plus ".jpg". The path needs a '.', because
     * with none lastIndexOf returns -1 and substring throws.
     */
    private void bindAlbum(ArrayList<TImage> files) {
        List<Album> albumList = new ArrayList<>();

        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                String path = files.get(i).getCompressPath();

                Album album = new Album();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String fileSuffix = path.substring(path.lastIndexOf("."));
                String relativePath = "merchant/" + CommFun.getOrderNo() + fileSuffix;

                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(path);
                album.setRelativePath(relativePath);
                Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                albumList.add(album);

                // The upload runs asynchronously. Its success sets the flag on this same Album
                // object, which by then sits in mAlbumList, where the submit code reads it.
                uploadImg(album);
            }
        }
        bindContentList(albumList);
    }

    /**
     * Lays images out two per inflated row. For 5 images the loop fills rows (0,1) and (2,3), and
     * the odd remainder, image 4, gets its own row. With an odd count the last image is also
     * loaded into img_avatar.
     */
    private void showImg(ArrayList<TImage> files) {
        LinearLayout ll_album = findViewById(R.id.ll_album);
        int imgCount = files.size();
        // The bound imgCount - 1 makes sure i + 1 is always a valid index inside the loop.
        for (int i = 0; i < imgCount - 1; i += 2) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            ImageView imgShow2 = view.findViewById(R.id.imgShow2);
            Glide.with(this).load(new File(files.get(i).getCompressPath())).into(imgShow1);
            Glide.with(this).load(new File(files.get(i + 1).getCompressPath())).into(imgShow2);
            ll_album.addView(view);
        }
        if (files.size() % 2 == 1) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            Glide.with(this).load(new File(files.get(files.size() - 1).getCompressPath())).into(imgShow1);
            ll_album.addView(view);

            ImageView image = findViewById(R.id.img_avatar);
            String path = files.get(files.size() - 1).getCompressPath();
            File file = new File(files.get(files.size() - 1).getCompressPath());
            int degree = readPictureDegree(path);
            getOrientation(this, Uri.fromFile(file));

            RequestOptions requestOption = RequestOptions
                    .bitmapTransform(new RoundedCorners(800));
            Glide.with(this).load(file).apply(requestOption).into(image);

            if (!file.exists()) {
                MessageBox.show("文件不存在");
            }
        }
    }

    /**
     * Sends the file under the key "image" to the image upload endpoint. Head status 100 with an
     * ImageInfo adds a thumbnail for the returned URL to ll_album. The Album overload below is a
     * different method; bindAlbum and onCamera call that one.
     */
    private void uploadImg(File file) {
        PageData pageData = new PageData();
        pageData.put("image", file);
        ApiHelper.requestSystem(ApiUrl.imageUpload, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, Response response) {
                super.onSuccess(result, response);
                if (response != null) {
                    ResponseHead head = response.getHead();
                    response.getBody();
                    if (head.getResponse_status() == 100) {
                        ResponseBody data = response.getData(ResponseBody.class);
                        if (data != null) {
                            ImageInfo imageInfo = data.getData(ImageInfo.class);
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
     * Builds a square thumbnail whose side equals the width of img_album, with a 10 dp start
     * margin, and keeps the URL in its tag. ll_album must contain img_album, or the cast chain
     * fails on null.
     */
    private void addAlbum(LinearLayout ll_album, String imageUrl) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ((ImageView) ll_album.findViewById(R.id.img_album)).getLayoutParams();
        ImageView imgShow1 = new ImageView(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lp1.width, lp1.width);
        lp2.setMarginStart(CommFunAndroid.dip2px(10));
        imgShow1.setLayoutParams(lp2);
        imgShow1.setScaleType(ImageView.ScaleType.FIT_XY);
        imgShow1.setTag(imageUrl);
        mHolder.setImageURL(imgShow1, imageUrl, 60, 60, 10);
        // A long press asks for confirmation; OK removes only this view from ll_album.
        imgShow1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(MerchantAddActivity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        Object tag = imgShow1.getTag();
                        String url = "";
                        if (tag != null) {
                            url = tag.toString();
                        }
                        ll_album.removeView(imgShow1);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();

                return false;
            }
        });
        // Inserted just before the last existing child, so that child always stays at the end of
        // the row.
        ll_album.addView(imgShow1, ll_album.getChildCount() - 1);
    }

    /**
     * Maps the EXIF orientation to clockwise degrees: 90, 180 or 270. Any other orientation
     * (normal, flips, transposes, a missing tag) and any IOException while reading give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Log.e(TAG, "readPictureDegree: orientation-------->" + orientation);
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
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);
        return degree;
    }

    /**
     * Reads the media store's orientation column for the URI. It returns -1 unless the query
     * yields exactly one row, and 0 when the query returns no cursor at all.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        int orientation = 0;
        if (cursor != null) {
            if (cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            orientation = cursor.getInt(0);
            cursor.close();
        }
        return orientation;
    }

    /**
     * Tapping the publish button submits through showContentAdd.
     */
    @Event(R.id.btn_publish)
    public void btn_publishClick(View view) {
        showContentAdd();
    }

    /**
     * Submits a content post rather than a merchant. It needs a logged-in member, and either text
     * or at least one uploaded photo. The server's code 200 means success and closes the screen;
     * otherwise the server's message is shown.
     */
    private void showContentAdd() {
        if (mMember == null) {
            MessageBox.show("当前用户未登录");
            return;
        }
        String pics = "";
        StringBuilder stringBuilder = new StringBuilder();
        // Only uploaded records count. For two uploaded photos and one still in flight, pics
        // becomes IMGURL_PRE + "merchant/A.jpg;" + IMGURL_PRE + "merchant/B.jpg", and the pending
        // one is left out.
        if (mAlbumList != null && mAlbumList.size() > 0) {
            Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
            for (int i = 0; i < mAlbumList.size(); i++) {
                Album album = mAlbumList.get(i);
                if (album != null) {
                    if (album.isUpload()) {
                        String relativePath = album.getRelativePath();
                        stringBuilder.append(Const.IMGURL_PRE + relativePath + ";");
                    }
                }
            }
            pics = stringBuilder.toString();
            if (CommFun.notEmpty(pics)) {
                // Drops the trailing ';' that the loop appends after the last entry.
                pics = pics.substring(0, pics.length() - 1);
            }
            Log.d(TAG, "showContentAdd: pics:" + pics);
        }
        String content = mHolder.getViewText(R.id.et_content);

        // The post is refused only when both text and pictures are empty; either one alone is
        // enough.
        if (CommFun.isNullOrEmpty(content) && CommFun.isNullOrEmpty(pics)) {
            MessageBox.show("请输入内容或上传图片");
            return;
        }

        PageData pageData = new PageData();
        pageData.put("type", 2);
        pageData.put("content", content);
        pageData.put("pics", pics);
        // This screen has no video picker, so no videos are sent.
        pageData.put("videos", "");

        pageData.put("latitude", lat);
        pageData.put("longitude", lng);
        pageData.put("monitorsite", mHolder.getViewText(R.id.tv_monitor_site));
        pageData.put("waterlevel", mHolder.getViewText(R.id.tv_water_level));

        if (mRegeoInfo != null) {
            // Address fields are copied only for info code "10000", the same check bindRegion
            // makes.
            if ("10000".equals(mRegeoInfo.getInfocode())) {
                pageData.put("province", mRegeoInfo.getRegeocode().getAddressComponent().getProvince());
                pageData.put("city", mRegeoInfo.getRegeocode().getAddressComponent().getCity());
                pageData.put("district", mRegeoInfo.getRegeocode().getAddressComponent().getDistrict());
                pageData.put("address", mRegeoInfo.getRegeocode().getFormatted_address());
            }
        }
        if (mResultBean != null) {
            pageData.put("dayweather", mResultBean.getWeather());
            pageData.put("daytemp", mResultBean.getTemp());
            pageData.put("daywinddirection", mResultBean.getWinddirect());
            pageData.put("daywindpower", mResultBean.getWindpower());
            pageData.put("pressure", mResultBean.getPressure());
            pageData.put("daywindspeed", mResultBean.getWindspeed());
            pageData.put("humidity", mResultBean.getHumidity());

            List<DailyBean> dailyList = mResultBean.getDaily();
            if (dailyList != null) {
                // Only the first daily entry supplies sunrise, sunset and the night-time values.
                DailyBean dailyBean = dailyList.get(0);
                if (dailyBean != null) {
                    pageData.put("sunrise", dailyBean.getSunrise());
                    pageData.put("sunset", dailyBean.getSunset());

                    NightBean night = dailyBean.getNight();
                    if (night != null) {
                        pageData.put("nightweather", night.getWeather());
                        pageData.put("nighttemp", night.getTemplow());
                        pageData.put("nightwinddirection", night.getWinddirect());
                        pageData.put("nightwindpower", night.getWindpower());
                    }
                }
            }
        }
        pageData.put("isShare", 0);

        ApiUtils.postRequest(Const.contentAdd, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, Response response) {
                super.onSuccess(result, response);
                // Posts sent through ApiUtils report success as code 200, while responses read
                // through ApiHelper use head status 100.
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
     * Uploads one photo to OSS under its relative key, with CRC64 checking on. Success marks the
     * album as uploaded; a failure logs the error and shows a message, leaving the album out of
     * every later album string.
     */
    private void uploadImg(Album album) {
        String uploadObject = album.getRelativePath();
        String uploadFilePath = album.getPath();

        // Each upload builds a new client and replaces mOss, so mOss always refers to the most
        // recently created client.
        initOSS();
        PutObjectRequest put = new PutObjectRequest("lanvivik", uploadObject, uploadFilePath);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long percentage = currentSize * 100 / totalSize;

            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private final static String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
                // Runs on the SDK's callback thread; this flag is what the submit loops read when
                // they decide which photos to include.
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String logMsg = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    logMsg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    logMsg = serviceException.toString();
                }
                Log.e(TAG, "onFailure: " + logMsg, clientExcepion);
                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * Builds an OSS client that takes temporary credentials from the STS server. It allows 15,000
     * ms for connecting and for socket reads, at most 5 concurrent requests, and 2 retries on
     * failure. The application context is passed, so the client holds no reference to this
     * activity.
     */
    public void initOSS() {
        String endpoint = Const.ossEndpoint;
        // 在移动端建议使用STS的方式初始化OSSClient。
        String stsServer = Const.stsServer;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        mOss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * Wraps the given name under "city"; bindRegion passes the district here.
     */
    private void getJisuWeather(String city) {
        PageData pageData = new PageData();
        pageData.put("city", city);
    }

    /**
     * Asks for the whole permissions array under code 321. The result is forwarded to
     * EasyPermissions, whose callbacks here only have cases for codes 0 and 1.
     */
    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    // 提示用户该请求权限的弹出框
    private void showDialogTipUserGoToAppSettting() {
        // Not cancelable, so the user must choose: the positive button opens the app settings
        // page, and the negative one closes this screen.
        dialog = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许支付宝使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Opens this app's details page in system settings; request code 123 brings control back to
     * onActivityResult, which checks the permission again.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Relative OSS key of the cover. uploadCover assigns it when the upload starts, not when it
     * succeeds, and it carries no IMGURL_PRE prefix, unlike the album entries.
     */
    private String mCoverUrl;

    /**
     * Every result first goes to ImagePicker, so its camera flow started in onCamera can complete.
     * Code 123 rechecks the permission after a visit to settings, and RESULT_LOAD_IMAGE turns the
     * gallery pick into the cover.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);

        if (requestCode == 123) {
            // Below API 23, permissions are granted at install time, so there is nothing to check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //如果 API level 是大于等于 23(Android 6.0) 时
                //判断是否具有权限
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    //提醒用户应该去应用设置界面开启权限
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();

                }
            }
        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A missing cursor, row, DATA column or path ends the handling here.
            if (cursor == null) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // The path is null when the cursor has no row or lacks the DATA column, and handling
            // then stops at the next check.
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null) {
                return;
            }
            Log.d("PickPicture", picturePath);

            // The plain preview shows at once; uploadCover later replaces it with the rounded
            // version.
            ImageView cover = mHolder.getView(R.id.img_cover);
            Glide.with(YSYApplication.getContext()).load(picturePath).into(cover);
            uploadCover(picturePath, cover);
        }
    }

    /**
     * Uploads the cover picked from the gallery. For "/dcim/p.png" the key becomes "merchant/"
     * plus an order number plus ".png", and that key is kept in mCoverUrl for btnSaveClick.
     */
    private void uploadCover(String path, ImageView imageView) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        String fileSuffix = path.substring(path.lastIndexOf("."));
        String relativePath = "merchant/" + CommFun.getOrderNo() + fileSuffix;
        // Assigned before the upload, so a cover whose upload fails is still sent with the
        // merchant.
        mCoverUrl = relativePath;

        // Replaces mOss with a new client, just as the album upload does.
        initOSS();
        PutObjectRequest put = new PutObjectRequest("lanvivik", relativePath, path);
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long percentage = currentSize * 100 / totalSize;
            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private final static String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));

                // The rounded, center-cropped cover replaces the plain preview only after the
                // upload succeeds, on the UI thread that Glide needs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(YSYApplication.getContext()).load(path)
                                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)))
                                .into(imageView);
                    }
                });

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String logMsg = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    logMsg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    logMsg = serviceException.toString();
                }
                Log.e(TAG, "onFailure: " + logMsg, clientExcepion);
                MessageBox.show("上传失败");
            }
        });
    }


    /**
     * Starts a single high-accuracy fix that includes address data, with this activity as the
     * listener. Any exception from the client's constructor is rethrown unchecked, which ends the
     * calling path.
     */
    private void initLocation() {
        Log.d(TAG, "initLocation: ");
        try {
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置单次定位
        mLocationOption.setOnceLocation(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Stores the coordinates first, so both submit paths have them even if reverse geocoding
     * fails. LocationUtils then resolves the address and reports it to bindLocationInfo; its error
     * callback does nothing.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d(TAG, "onLocationChanged() called with: amapLocation = [" + aMapLocation + "]");
        lat = aMapLocation.getLatitude();
        lng = aMapLocation.getLongitude();

        LocationUtils locationUtils = new LocationUtils();
        locationUtils.setAmapLocation(aMapLocation);
        locationUtils.setDialogListener(new LocationUtils.LocationListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onLocationInfo(LocationInfo locationInfo) {
                bindLocationInfo(locationInfo);
            }
        });
        locationUtils.amapRegeo();
    }

    /**
     * A null result is ignored. Every address part is kept in memory, but only the full address is
     * written to the screen.
     */
    private void bindLocationInfo(LocationInfo locationInfo) {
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
     * Asks for coarse and fine location only. When they are already held, locating starts right
     * away; otherwise EasyPermissions shows the rationale and asks.
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void checkLocationPermission() {
        String[] mPermissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        if (EasyPermissions.hasPermissions(this, mPermissions)) {

            initLocation();
        } else {
            //没有权限，可以再次进行申请
            EasyPermissions.requestPermissions(this, "需开启定位以确保数据真实性，是否开启？", RC_LOCATION, mPermissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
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

    /**
     * After the per-code message, a permanent denial of any permission in the list opens a dialog
     * that leads to the app's settings page.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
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

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Posts the location string to the reverse-geocoding endpoint; on code 200 the RegeoInfo goes
     * to bindRegion, and a null response is ignored.
     */
    public void amapRegeo(String location) {
        PageData pageData = new PageData();
        pageData.put("location", location);

        ApiUtils.postRequest(Const.amapRegeo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, Response response) {
                super.onSuccess(result, response);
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
     * Acts only on info code "10000" with a regeocode present. The formatted address fills both
     * tv_location and the editable et_address; province and district fill their labels, and the
     * district is passed to getJisuWeather.
     */
    private void bindRegion(RegeoInfo regeoInfo) {
        if (regeoInfo != null) {
            if ("10000".equals(regeoInfo.getInfocode())) {
                Regeocode regeocode = regeoInfo.getRegeocode();
                if (regeocode != null) {
                    String address = regeocode.getFormatted_address();
                    mHolder.setText(R.id.tv_location, address);

                    AddressComponent addressComponent = regeocode.getAddressComponent();
                    if (addressComponent != null) {
                        String province = addressComponent.getProvince();
                        String district = addressComponent.getDistrict();
                        getJisuWeather(district);

                        mHolder.setText(R.id.tv_province, province);
                        mHolder.setText(R.id.tv_district, district);
                    }

                    // The address pre-fills the edit field, and btnSaveClick reads that field's
                    // current text, so any edit the user makes wins.
                    mHolder.setText(R.id.et_address, address);
                }
            }
        }
    }

    /**
     * Description and content are required; title, address and phone may be empty. The album
     * string is built exactly as in showContentAdd, from uploaded records only.
     */
    public void btnSaveClick(View view) {
        Merchant merchant = new Merchant();

        String title = mHolder.getViewText(R.id.et_title);
        String des = mHolder.getViewText(R.id.et_des);
        String address = mHolder.getViewText(R.id.et_address);
        String phone = mHolder.getViewText(R.id.et_phone);
        String content = mHolder.getViewText(R.id.et_content);

        if (CommFun.isNullOrEmpty(des)) {
            MessageBox.show("请输入描述");
            return;
        }

        if (CommFun.isNullOrEmpty(content)) {
            MessageBox.show("请输入内容");
            return;
        }

        String pics = "";
        StringBuilder stringBuilder = new StringBuilder();
        if (mAlbumList != null && mAlbumList.size() > 0) {
            Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
            for (int i = 0; i < mAlbumList.size(); i++) {
                Album album = mAlbumList.get(i);
                if (album != null) {
                    if (album.isUpload()) {
                        String relativePath = album.getRelativePath();
                        stringBuilder.append(Const.IMGURL_PRE + relativePath + ";");
                    }
                }
            }
            pics = stringBuilder.toString();
            if (CommFun.notEmpty(pics)) {
                pics = pics.substring(0, pics.length() - 1);
            }
            Log.d(TAG, "showContentAdd: pics:" + pics);
        }

        merchant.setTitle(title);
        merchant.setDes(des);
        merchant.setContent(content);
        merchant.setAddres(address);
        merchant.setPhone(phone);
        // Without a picked cover mCoverUrl stays null and no cover is sent.
        merchant.setCover(mCoverUrl);
        merchant.setPhotoAlbum(pics);
        // Both coordinates are still 0.0 if no location fix has arrived yet.
        merchant.setLatitude(lat);
        merchant.setLongitude(lng);

        merchantAdd(merchant);
    }

    /**
     * Copies each Merchant field into its request key, for example addres into "address" and
     * photoAlbum into "photoAlbum". Code 200 shows a message and closes the screen; any other code
     * shows the server's message.
     */
    public void merchantAdd(Merchant merchant) {
        PageData pageData = new PageData();
        pageData.put("title", merchant.getTitle());
        pageData.put("des", merchant.getDes());
        pageData.put("content", merchant.getContent());
        pageData.put("address", merchant.getAddres());
        pageData.put("phone", merchant.getPhone());
        pageData.put("cover", merchant.getCover());
        pageData.put("photoAlbum", merchant.getPhotoAlbum());
        pageData.put("latitude", merchant.getLatitude());
        pageData.put("longitude", merchant.getLongitude());

        ApiUtils.postRequest(Const.merchantAdd, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, Response response) {
                super.onSuccess(result, response);
                if (200 == response.getCode()) {
                    MessageBox.show("提交成功");

                    finish();
                } else {
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }

    public void ll_albumClick(View view) {

    }

    /**
     * Takes one photo with the camera. The file must exist at imageUri.getPath(), or the pick is
     * silently dropped. The record's key uses the "collection/" prefix, not the "merchant/" prefix
     * that gallery picks get.
     */
    public void onCamera(View view) {
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void onPickImage(Uri imageUri) {
                List<Album> albumList = new ArrayList<>();
                String path = imageUri.getPath();

                File pickFile = new File(path);
                if (pickFile.exists()) {
                    Album album = new Album();
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    String fileSuffix = path.substring(path.lastIndexOf("."));
                    String relativePath = "collection/" + CommFun.getOrderNo() + fileSuffix;

                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(path);
                    album.setRelativePath(relativePath);
                    Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                    albumList.add(album);

                    // The upload starts before the grid is rebuilt, as in bindAlbum; the flag set
                    // on success is read from the same object.
                    uploadImg(album);

                    bindContentList(albumList);
                }
            }

            @Override
            public void onCropImage(Uri imageUri) {
            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                // Crop settings: oval shape, fixed 1:1 aspect ratio, a requested size of 400 by
                // 400, guidelines shown on touch, and multi-touch enabled.
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400,400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1,1);
            }

        });
    }

}
