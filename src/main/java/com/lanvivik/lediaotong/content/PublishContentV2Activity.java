/*
 * Screen for posting a fishing-spot check-in: it gathers text, photos, the device position, the
 * nearest monitoring site's water level and the current weather, then posts them in one request.
 * On create it checks location permission; once it is granted, a one-shot AMap fix stores lat/lng,
 * fetches sites by distance (the first one drives the water-level lookup) and reverse-geocodes the
 * address, whose district then drives the weather query. Photos picked from the gallery
 * (takeSuccess) or the camera (onCamera) become Album entries, each uploaded to OSS at once and
 * flagged when its upload finishes. The grid is rebuilt from mAlbumList plus an empty placeholder
 * tile that opens the picker. showContentAdd reads all this shared state at tap time, so anything
 * that has not arrived yet is either left out or blocks the post.
 */
package com.lanvivik.lediaotong.content;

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
import api.model.MonitorSite;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseData;
import api.model.ResponseHead;
import api.model.ResponseList;
import api.model.WaterLevel;
import api.model.WaterLevelModel;
import api.model.amap.RegeoInfo;
import api.model.jisu.DailyBean;
import api.model.jisu.NightBean;
import api.model.jisu.ResultBean;
import api.model.jisu.WeatherModel;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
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
import java.lang.reflect.Method;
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

public class PublishContentV2Activity extends TakePhotoActivity
        implements EasyPermissions.PermissionCallbacks, AMapLocationListener {
    /**
     * Log tag; the OSS completion callback in uploadImg(Album) declares its own TAG, which hides
     * this one inside that callback.
     */
    private static final String TAG = "PublishContentActivity";
    /**
     * Root view inflated in onCreate; PublishContentHelper, ViewHolder, the photo popup anchor and
     * every mHolder lookup go through it, so it must be set before init runs.
     */
    private View mContentView;
    /**
     * Shares the value 1 with RC_LOCATION and with the request code that checkLocationPermission
     * and both permission callbacks use for location.
     */
    public static int REQUEST_CODE_LOCATION = 1;
    // 校验返回码
    static final int STORAGE_CALL_BACK_CODE = 0;
    /**
     * ACCESS_BACKGROUND_LOCATION belongs to API level 29; the lint check is suppressed because the
     * string is inlined at compile time. findDeniedPermissions reports it only when
     * needCheckBackLocation is true.
     */
    @SuppressLint("InlinedApi")
    private static String BACK_LOCATION_PERMISSION = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
    /**
     * Built from mContentView in init; the gallery option in showPhotoSelectPopupWindow hands it
     * the TakePhoto instance and the number of free photo slots.
     */
    private PublishContentHelper publishContentHelper;
    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;
    private Member mMember;
    /**
     * Rows of the latest site query; monitorSiteClick opens the picker only once this is non-null,
     * so before the first fix it shows a notice instead.
     */
    private List<MonitorSite> mMonitorSiteList;
    protected ViewHolder mHolder;
    private String mTitle = "";
    /**
     * Latest weather result from getJisuWeather, possibly null; showContentAdd copies its fields
     * into the post only when it is set.
     */
    ResultBean mResultBean=null;
    //0.需要哪些定位权限
    private String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * 权限请求码
     */
    private static final int LOCATION_REQUEST = 101;

    //1.定位需要的声明
    public AMapLocationClient mlocationClient;
    int mcircleId = 0;
    /**
     * While false, findDeniedPermissions leaves background location out of its result even if that
     * permission is not granted.
     */
    private boolean needCheckBackLocation = false;
    // 为了申请权限,声明的变量
    public static final int RC_LOCATION = 1;
    //3.定位属性设置
    public AMapLocationClientOption mLocationOption = null;
    /**
     * The location, storage and phone-state permissions of permissions plus background location,
     * in the array form findDeniedPermissions takes.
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
     * Order matters: init must run before initView because initView reads views through mHolder,
     * and both album lists must exist before bindAlbum(null), which appends to mAlbumList and
     * rebuilds mAlbumList1. With a null list nothing is uploaded and the grid shows only the
     * placeholder tile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_publish_content, null);
        setContentView(mContentView);
        init();
        initView();

        // When location is already granted this leads straight to initLocation and the site,
        // address and weather chain; otherwise it waits for the user's answer.
        checkLocationPermission();
        // Read once here; showContentAdd refuses to post while it is null.
        mMember = AppData.getMember();
        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();
        bindAlbum(null);
    }


    /**
     * Makes the status bar immersive, then builds the helper and the view holder on the inflated
     * root.
     */
    private void init() {
        //设置沉浸式状态栏
        CommFunAndroid.fullScreenStatuBar(this);
        publishContentHelper = PublishContentHelper.of(mContentView);
        mHolder = ViewHolder.get(this, mContentView);
    }

    /**
     * Sets the header text and shows the back button, whose click just finishes the activity; the
     * null check covers a layout without btn_back.
     */
    private void initView() {
        setFormHead("钓点打卡");
        View btnBack = mHolder.getView(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    /**
     * 设置标题并显示返回按钮，无右侧操作
     *
     * @param title 标题
     */
    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);
    }

    /**
     * A null or empty title is ignored, so the previous mTitle and header text stay.
     */
    protected void setTitle(String title) {
        if (!CommFun.isNullOrEmpty(title)) {
            this.mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    /**
     * Switches btn_back between VISIBLE and GONE, so a hidden button takes no layout space.
     */
    protected void setBtnBack(boolean show) {
        if (show) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    /**
     * 方法：getMonitorSiteList
     * 获取水文站列表
     */
    public void getMonitorSiteList(double lat, double lng) {
        // Asks for the first page of at most 10 sites around the fix, sorted by ascending
        // distance; page and pageNum both carry 1. On success the rows are kept in
        // mMonitorSiteList, cached as JSON, and the first row is bound, which also starts the
        // water-level query. A response or page without data changes nothing.
        PageData pd = new PageData();
        pd.put("lng", lng);
        pd.put("lat", lat);
        Integer page = 1;
        pd.put("page", page);
        pd.put("pageNum", page);
        pd.put("pageSize", 10);
        pd.put("orderByClause", " distance asc ");
        ApiUtils.postRequest(Const.getMonitorSiteList, pd, new ApiCallBack() {

            @Override
            public void onSuccess(boolean success, ResponseList responseList) {
                super.onSuccess(success, responseList);
                // The wait dialog is hidden before the result is checked, so it closes even when
                // no data came back.
                MessageBox.hideWaitDialog();
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if (responseData != null) {
                        List<MonitorSite> list = responseData.getRows(new TypeToken<List<MonitorSite>>() {
                        }.getType());
                        mMonitorSiteList=list;
                        setMonitorSiteCache(list);
                        bindMonitorSiteList(list);
                    }
                }
            }
        });
    }

    /**
     * Queries water levels for one site by name and type; pageSize is set from page, so a single
     * row is requested, and that row's level is written to tv_water_level as text. A code other
     * than 200 or an empty list leaves the previous text in place.
     */
    private void getWaterLevelList(String monitorsite, int type) {
        PageData pd = new PageData();
        pd.put("monitorsite", monitorsite);
        pd.put("type", type);
        Integer page = 1;
        pd.put("page", page);
        pd.put("pageNum", page);
        pd.put("pageSize", page);
        ApiUtils.postRequest(Const.getWaterLevelList, pd, new ApiCallBack() {

            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                MessageBox.hideWaitDialog();
                if (200 == response.getCode()) {
                    List<WaterLevel> list = response.getDataVO(new TypeToken<List<WaterLevel>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        WaterLevel water_level = list.get(0);
                        if(water_level!=null) {
                            mHolder.setText(R.id.tv_water_level, ""+water_level.getWaterlevel());
                        }
                    }
                }
            }
        });
    }
    /**
     * Only the first site is shown; a null or empty list leaves the current site and water level
     * untouched.
     */
    private void bindMonitorSiteList(List<MonitorSite> list) {
        if (list != null && list.size() > 0) {
            MonitorSite monitorSite = list.get(0);
            bindMonitorSite(monitorSite);
        }
    }

    /**
     * 方法：bindMonitorSite
     * 显示水文站并查询其水位
     */
    private void bindMonitorSite(MonitorSite monitorSite) {
        // Starts the water-level query and shows the site name; showContentAdd later reads both
        // texts back from tv_monitor_site and tv_water_level. getType is unboxed with intValue, so
        // the site must carry a type.
        if (monitorSite != null) {
            getWaterLevelList(monitorSite.getMonitorname(), monitorSite.getType().intValue());
            mHolder.setText(R.id.tv_monitor_site, monitorSite.getMonitorname());
        }
    }

    /**
     * Stores the list as JSON under the monitorSiteList key; a null list stores an empty string,
     * which getMonitorSiteCache reads back as null.
     */
    private void setMonitorSiteCache(List<MonitorSite> list) {
        ICache mCache = ACache.get(this);
        if (mCache != null) {
            if (list != null) {
                mCache.put("monitorSiteList", JsonConvertor.toJson(list));
            } else {
                mCache.put("monitorSiteList", "");
            }
        }
    }

    /**
     * Reverse of setMonitorSiteCache: returns the parsed list, or null when there is no cache or
     * the stored string is empty.
     */
    private List<MonitorSite> getMonitorSiteCache() {
        ICache mCache = ACache.get(this);
        if (mCache != null) {
            String monitorSiteListCache = mCache.getAsString("monitorSiteList");
            if (CommFun.notEmpty(monitorSiteListCache)) {
                List<MonitorSite> list = (List<MonitorSite>) JsonConvertor.fromJson(monitorSiteListCache, new TypeToken<List<MonitorSite>>() {
                }.getType());
                return list;
            }
        }
        return null;
    }

    /**
     * Parses the head/body response form, where head status 100 marks success: returns the site
     * list inside the body, or null when the response, the success status or the body is missing.
     */
    private List<MonitorSite> getMonitorSiteList(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody data = response.getData(ResponseBody.class);
                if (data != null) {
                    List<MonitorSite> list = (List<MonitorSite>) data.getData(new TypeToken<List<MonitorSite>>() {
                    }.getType());
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Same head/body form, but the body holds a WaterLevelModel whose list is returned; null
     * unless the status is 100 and a body is present.
     */
    private List<WaterLevel> getWaterLevelList(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody data = response.getData(ResponseBody.class);
                if (data != null) {
                    WaterLevelModel waterLevelModel = (WaterLevelModel) data.getData(WaterLevelModel.class);
                    List<WaterLevel> list = waterLevelModel.getWaterLevelList();
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * The picker opens as soon as a site query has filled mMonitorSiteList, even if that list came
     * back empty.
     */
    public void monitorSiteClick(View view) {
        if(mMonitorSiteList!=null){
            showMonitorSiteDialog();
        }else{
            MessageBox.show("未获取到水文站信息");
        }
    }

    /**
     * Choosing a site in the dialog rebinds it, which replaces the shown name and starts a new
     * water-level query; OK and cancel do nothing here.
     */
    private void showMonitorSiteDialog() {
        MonitorSiteListDialog alert = new MonitorSiteListDialog(this, mMonitorSiteList);
        alert.setDialogListener(new MonitorSiteListDialog.DialogListener() {
            @Override
            public void onOkClick() {

            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onDetail(MonitorSite monitorSite) {
                bindMonitorSite(monitorSite);
            }
        });

        alert.show();
    }

    /**
     * 方法：showPhotoSelectPopupWindow
     * 显示调用照相机或相册的弹出窗口
     */
    private void showPhotoSelectPopupWindow(int limit) {
        // The camera option ignores limit and goes through onCamera; the gallery option passes 2,
        // the TakePhoto instance and limit to the helper, and its picks come back through
        // takeSuccess.
        PhotoSelectPopupWindow pop = new PhotoSelectPopupWindow(this);
        pop.showPopupWindow(mContentView);
        pop.setPopListener(new PhotoSelectPopupWindow.PopListener() {

            @Override
            public void onTakePhotoClick() {
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                publishContentHelper.onClick(2, getTakePhoto(), limit);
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
        // Gallery results arrive here; each image's compressed path becomes an Album that
        // bindAlbum uploads at once and appends to the grid.
        super.takeSuccess(result);
        ArrayList<TImage> list = result.getImages();
        bindAlbum(list);
    }

    /**
     * Every album added so far, uploaded or not; showContentAdd builds pics from the ones flagged
     * as uploaded.
     */
    List<Album> mAlbumList;
    /**
     * The adapter's list: a copy of mAlbumList with one empty Album at the end as the add-photo
     * tile. It is replaced, not edited, on every bindContentList call.
     */
    List<Album> mAlbumList1;

    /**
     * Appends the new albums to mAlbumList and rebuilds the adapter from a fresh copy plus the
     * trailing placeholder, three tiles per row. A new adapter is made on each call, so click
     * positions index the current mAlbumList1.
     */
    private void bindContentList(List<Album> list) {
        // 数据源
        mAlbumList.addAll(list);
        // 找到Recyclerview
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        mAlbumList1.add(new Album());
        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        // 设置布局管理器
        // 采用表格布局（参数：上下文对象, 每行显示3个）
        GridLayoutManager lm = new GridLayoutManager(this, 3);
        // 采用网络分隔布局（参数：行数|列数, 方向）
        StaggeredGridLayoutManager lm1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        // 给recyclerview 设置布局管理器
        recyclerview.setLayoutManager(lm);
        // 给recyclerview设置adapter
        recyclerview.setAdapter(adapterAlbum);
        // 注册监听事件
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            // 短按事件
            @Override
            public void onClick(View view, int position) {
                Album a = mAlbumList1.get(position);
                if (a != null) {
                    // Only the placeholder has an empty path, so tapping a photo does nothing.
                    // Free slots are 10 minus the list size including the placeholder: with no
                    // photos the size is 1 and 9 may be picked; with 9 photos the size is 10,
                    // limit is 0 and no popup appears.
                    if (CommFun.isNullOrEmpty(a.getPath())) {
                        int limit = 10 - mAlbumList1.size();
                        if (limit >= 1) {
                            showPhotoSelectPopupWindow(limit);
                        }
                    }
                }
            }

            // 长按事件
            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }

    /**
     * For a compressed path such as /a/b/IMG_1.jpg, fileName is IMG_1.jpg, suffix is .jpg with its
     * dot, and the object key is content/ plus CommFun.getOrderNo() plus .jpg. The local list
     * hides the field of the same name; its items reach the field only through bindContentList.
     */
    private void bindAlbum(ArrayList<TImage> list) {
        // 数据源
        List<Album> mAlbumList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i).getCompressPath();
                Album a = new Album();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String suffix = path.substring(path.lastIndexOf("."));
                String relativePath = "content/" + CommFun.getOrderNo() + suffix;

                a.setFileName(fileName);
                a.setFileSuffix(suffix);
                a.setPath(path);
                a.setRelativePath(relativePath);
                Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(a));
                mAlbumList.add(a);
                // The upload starts before the album is shown; its isUpload flag is set only by
                // the OSS success callback in uploadImg(Album).
                uploadImg(a);
            }

        }
        bindContentList(mAlbumList);
    }

    /**
     * Lays images out two per row in ll_album: the loop pairs indices (0,1), (2,3) and so on, and
     * an odd last image gets a row of its own. With 5 images the rows are 0-1, 2-3 and 4; an empty
     * list adds nothing.
     */
    private void showImg(ArrayList<TImage> list) {
        LinearLayout ll_album = findViewById(R.id.ll_album);
        int y = (list.size()) ;
        for (int i = 0; i < y - 1; i += 2) {
            View imgGroup = LayoutInflater.from(PublishContentV2Activity.this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = ((ImageView) imgGroup.findViewById(R.id.imgShow1));
            ImageView imgShow2 = ((ImageView) imgGroup.findViewById(R.id.imgShow2));
            Glide.with(this).load(new File(list.get(i).getCompressPath())).into(imgShow1);
            Glide.with(this).load(new File(list.get(i + 1).getCompressPath())).into(imgShow2);
            ll_album.addView(imgGroup);
        }
        if (list.size()  % 2 == 1) {
            View imgGroup = LayoutInflater.from(PublishContentV2Activity.this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = ((ImageView) imgGroup.findViewById(R.id.imgShow1));
            Glide.with(this).load(new File(list.get(list.size()  - 1).getCompressPath())).into(imgShow1);
            ll_album.addView(imgGroup);
            String path = list.get(list.size() - 1).getCompressPath();
            File imageFile=new File(list.get(list.size() - 1).getCompressPath());

            // For the odd last image it also reads the EXIF rotation and the MediaStore
            // orientation; a missing file only gets a notice, after the image was handed to Glide.
            int degree = readPictureDegree(path);
            int imageOrientation = getOrientation(this, Uri.fromFile(imageFile));
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(800));

            if (!imageFile.exists()) {
                MessageBox.show("文件不存在");
            }
        }
    }

    /**
     * Upload through the app API rather than OSS: the file is posted as image, and on status 100
     * with an ImageInfo body the returned URL is added to ll_album as a thumbnail by addAlbum.
     */
    private void uploadImg(File file) {
        PageData pd = new PageData();
        pd.put("image", file);
        ApiHelper.requestSystem(ApiUrl.imageUpload, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null) {
                    ResponseHead head = response.getHead();
                    response.getBody();
                    if (head.getResponse_status() == 100) {
                        ResponseBody data = response.getData(ResponseBody.class);
                        if (data != null) {
                            ImageInfo imageInfo = (ImageInfo) data.getData(ImageInfo.class);
                            if (imageInfo != null) {
                                String url = imageInfo.getImgUrl();
                                LinearLayout ll_album = mHolder.getView(R.id.ll_album);
                                addAlbum(ll_album, url);
                            }
                        }
                    }
                }

            }

        });
    }

    /**
     * Adds a square thumbnail for url, sized to the width of the default img_album view with a
     * 10dp start margin, and inserts it before the last child so that child stays at the end. The
     * URL is kept as the view's tag. A long press asks for confirmation and removes the thumbnail
     * from ll_album only; it returns false, so the press is not marked as consumed.
     */
    private void addAlbum(LinearLayout ll_album, String url) {
        LinearLayout.LayoutParams paramLL = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        ImageView img_album_default = ll_album.findViewById(R.id.img_album);
        LinearLayout.LayoutParams paramImg_album_default = (LinearLayout.LayoutParams) img_album_default.getLayoutParams();
        ImageView imageView = new ImageView(this);
        int width = paramImg_album_default.width;
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(width, width);
        layoutParams.setMarginStart(CommFunAndroid.dip2px(10f));
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(url);
        mHolder.setImageURL(imageView, url, 60, 60, 10);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog alert = new ConfirmDialog(PublishContentV2Activity.this, "是否删除？");
                alert.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        if (imageView.getTag() != null) {
                            String tag = imageView.getTag().toString();
                        }
                        ll_album.removeView(imageView);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

                alert.show();
                return false;
            }
        });
        ll_album.addView(imageView, ll_album.getChildCount() - 1);
    }

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180
     * and 270; a missing or normal tag, or any other value such as a flip, gives 0, and an
     * unreadable file logs the IOException and gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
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
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);
        return degree;
    }

    /**
     * Reads the ORIENTATION column for uri: -1 when the query returns anything but exactly one
     * row, 0 when the resolver returns no cursor, otherwise the stored value.
     */
    public static int getOrientation(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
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
     * xUtils event annotation binding this handler to btn_publish; all checks happen in
     * showContentAdd.
     */
    @Event(R.id.btn_publish)
    public void btn_publishClick(View view) {
        showContentAdd();
    }

    // 方法：showContentAdd
    // 提交钓点打卡内容
    private void showContentAdd() {
        // Checks run in order: a logged-in member, then text or at least one uploaded photo, then
        // a location fix; the first one that fails shows a notice and nothing is sent.
        if (mMember == null) {
            MessageBox.show("当前用户未登录");
            return;
        }
        List<Album> mAlbumList = this.mAlbumList;
        String pics = "";
        // Each uploaded album adds the image URL prefix, its object key and a semicolon, and the
        // last semicolon is cut off: two uploaded albums give
        // PREFIXcontent/k1.jpg;PREFIXcontent/k2.jpg, while none give an empty pics.
        StringBuilder sb = new StringBuilder();
        if (mAlbumList != null && mAlbumList.size() > 0) {
            Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
            for (int i = 0; i < mAlbumList.size(); i++) {
                Album a = mAlbumList.get(i);
                // Only albums whose upload has finished are included. Photos still uploading, or
                // whose upload failed (told as it failed), are dropped from the post.
                if (a != null && a.isUpload()) {
                    sb.append(Const.IMGURL_PRE + a.getRelativePath()+";");
                }
            }
            pics = sb.toString();
            if (CommFun.notEmpty(pics)) {
                pics = pics.substring(0, pics.length() - 1);
            }
            Log.d(TAG, "showContentAdd: pics:" + pics);
        }
        String content = mHolder.getViewText(R.id.et_content);
        // Text alone, photos alone or both are accepted; the post is refused only when both are
        // empty.
        if (CommFun.isNullOrEmpty(content) && CommFun.isNullOrEmpty(pics)) {
            MessageBox.show("请输入内容或上传图片");
            return;
        }
        // lat and lng stay 0.0 until onLocationChanged has run, so this blocks posting before the
        // first fix; a coordinate of exactly 0.0 is treated the same way.
        if (0.0 == lat || 0.0 == lng) {
            {
                MessageBox.show("未获取到位置信息");
                return;
            }
        }
        PageData pd = new PageData();
        pd.put("type", 1);
        pd.put("content", content);
        pd.put("pics", pics);
        pd.put("latitude", lat);
        pd.put("longitude", lng);
        // Site name and water level are read back from the labels that bindMonitorSite and
        // getWaterLevelList filled, so the post carries whatever those labels show.
        pd.put("monitorsite", mHolder.getViewText(R.id.tv_monitor_site));
        pd.put("waterlevel", mHolder.getViewText(R.id.tv_water_level));
        // The address fields are sent once the LocationUtils reverse geocoding (bindLocationInfo)
        // has given the address.
        if (CommFun.notEmpty(address)) {
            pd.put("province", province);
            pd.put("city", city);
            pd.put("district", district);
            pd.put("address", address);
            // Longitude comes first, comma-separated, e.g. 120.1,30.2.
            pd.put("pub_gps", lng + "," + lat);
            pd.put("pub_province", province);
            pd.put("pub_city", city);
            pd.put("pub_district", district);
            pd.put("pub_address", address);
            pd.put("pub_citycode", citycode);
            pd.put("pub_adcode", adcode);
            pd.put("pub_towncode", towncode);
            pd.put("pub_township", township);
        }
        // Current figures come from the result itself; sunrise, sunset and the night figures come
        // from the first daily entry.
        if (mResultBean != null) {
            pd.put("dayweather", mResultBean.getWeather());
            pd.put("daytemp", mResultBean.getTemp());
            pd.put("daywinddirection", mResultBean.getWinddirect());
            pd.put("daywindpower", mResultBean.getWindpower());
            pd.put("pressure", mResultBean.getPressure());
            pd.put("daywindspeed", mResultBean.getWindspeed());
            pd.put("humidity", mResultBean.getHumidity());
            List<DailyBean> dailyList = mResultBean.getDaily();

            if (dailyList != null) {
                DailyBean dailyBean = dailyList.get(0);
                if (dailyBean != null) {
                    pd.put("sunrise", dailyBean.getSunrise());
                    pd.put("sunset", dailyBean.getSunset());
                    NightBean nightBean = dailyBean.getNight();
                    if (nightBean != null) {
                        pd.put("nightweather", nightBean.getWeather());
                        pd.put("nighttemp", nightBean.getTemplow());
                        pd.put("nightwinddirection", nightBean.getWinddirect());
                        pd.put("nightwindpower", nightBean.getWindpower());
                    }
                }
            }
        }
        pd.put("isShare", 0);

        // On code 200 a success notice is shown and the screen closes; otherwise the server
        // message is shown and the user stays on the form to try again.
        ApiUtils.postRequest(Const.contentAdd, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (200==response.getCode()) {
                    MessageBox.show("发布成功");
                    finish();
                } else {
                    MessageBox.show(response.getMsg());
                }
            }

        });
    }

    /**
     * Uploads the album's local file to the bucket named in the request under its relative path,
     * with a CRC64 check. initOSS runs on every call and replaces mOss with a new client. On
     * success the album is flagged as uploaded; on failure the flag stays false and a notice is
     * shown.
     */
    private void uploadImg(Album a) {
        String path = "";
        String relativePath = a.getRelativePath();
        path = a.getPath();
        initOSS();
        PutObjectRequest put = new PutObjectRequest("lanvivik", relativePath, path);
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // 设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Integer percent, e.g. 250000 of 1000000 bytes gives 25.
                long progress = (currentSize * 100 / totalSize);
            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));

                a.setUpload(true);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // When both exceptions are present, the service one's text replaces the client
                // one's in msg; the user sees the same short failure notice either way.
                String msg = "";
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

    public OSS mOss;

    /**
     * Credentials come from the STS endpoint in Const through OSSAuthCredentialsProvider, and
     * failed requests are retried up to 2 times; the client is built on the application context.
     */
    public void initOSS() {
        // 在移动端建议使用STS的方式初始化OSSClient
        String stsServer = Const.stsServer;
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2);
        mOss = new OSSClient(getApplicationContext(), Const.ossEndpoint, credentialProvider, conf);
    }

    /**
     * Queries weather for a place name (bindLocationInfo passes the district). The result is
     * stored in mResultBean even when null, so showContentAdd uses the latest answer; the weather
     * panels are shown and filled only when the result carries a non-empty pressure.
     */
    private void getJisuWeather(String city) {
        PageData pd = new PageData();
        pd.put("city", city);
        ApiUtils.postRequest(Const.getJisuWeather, pd, new ApiCallBack() {

            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response!=null&&200==response.getCode()) {
                    WeatherModel weatherModel = response.getDataVO(WeatherModel.class);
                    if (weatherModel != null) {
                        ResultBean result=weatherModel.getResult();
                        mResultBean=result;
                        if(result!=null){
                            String pressure=result.getPressure();
                            if(CommFun.notEmpty(pressure)) {
                                mHolder.setVisibility_VISIBLE(R.id.ll_city);
                                mHolder.setVisibility_VISIBLE(R.id.ll_pressure);
                                mHolder.setText(R.id.tv_weather,result.getWeather());
                                mHolder.setText(R.id.tv_day_temp,result.getTemp()+"°C");
                                mHolder.setText(R.id.tv_pressure,""+pressure);
                                mHolder.setText(R.id.tv_humidity,result.getHumidity()+"%");
                                mHolder.setText(R.id.tv_wind,result.getWinddirect()+result.getWindpower());
                                mHolder.setText(R.id.tv_city,result.getCity());
                                mHolder.setText(R.id.tv_date,result.getDate());
                                mHolder.setText(R.id.tv_week,result.getWeek());
                            }

                        }
                    }
                }
            }
        });
    }

    private void startRequestPermission() {
        // Asks the system for the permissions array under request code 321; the answer goes
        // through onRequestPermissionsResult to EasyPermissions.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    private AlertDialog dialog;

    private void showDialogTipUserGoToAppSettting() {
        // Non-cancelable prompt: the positive button opens this app's settings page, the negative
        // one closes the screen. It is kept in a field so onActivityResult can dismiss it once the
        // permission is granted.
        dialog = new AlertDialog.Builder(this).setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许支付宝使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 关闭页面
                        finish();
                    }
                })
                .setCancelable(false).show();
    }

    private void goToAppSetting() {
        // Opens the system details page for this package with request code 123, which
        // onActivityResult checks on return.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    private void readImgLocation(String picPath) {
        // Prints every metadata tag of the image, grouped by directory, to standard output and any
        // directory errors to standard error; read failures only print a stack trace.
        File file = new File(picPath);
        Metadata metadata;
        try {
            metadata = ImageMetadataReader.readMetadata(file);
            for (Directory directory : metadata.getDirectories()) {
                for (Tag tag : directory.getTags()) {
                    System.out.format("[%s] - %s = %s\n",
                            directory.getName(), tag.getTagName(), tag.getDescription());
                }
                if (directory.hasErrors()) {
                    for (String error : directory.getErrors()) {
                        System.err.format("ERROR: %s", error);
                    }
                }
            }
        } catch (ImageProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        // Calls shouldShowRequestPermissionRationale through reflection; any failure, including a
        // missing method, gives false.
        try {
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale",
                    new Class<?>[]{String.class});
            return (Boolean) method.invoke(this, permission);
        } catch (Throwable e) {
            return false;
        }
    }

    private int checkMySelfPermission(String permission) {
        // Calls checkSelfPermission through reflection; any failure gives -1, the value of
        // PackageManager.PERMISSION_DENIED, so the permission counts as not granted.
        try {
            Method method = getClass().getMethod("checkSelfPermission", new Class<?>[]{String.class});
            Integer result = (Integer) method.invoke(this, permission);
            return result;
        } catch (Throwable e) {
            return -1;
        }
    }

    private List<String> findDeniedPermissions(String[] permissions) {
        // On API 23+ with a target of 23+, collects each permission that is not granted or for
        // which a rationale should be shown, leaving out background location unless
        // needCheckBackLocation is set. Below those levels the list is empty, and an exception
        // gives null, so a caller has to handle both.
        try {
            List<String> denyPermissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String value : permissions) {
                    if (checkMySelfPermission(value) != PackageManager.PERMISSION_GRANTED
                            || shouldShowMyRequestPermissionRationale(value)) {
                        if (needCheckBackLocation
                                || !BACK_LOCATION_PERMISSION.equals(value)) {
                            denyPermissions.add(value);
                        }
                    }
                }
            }
            return denyPermissions;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return null;
    }
    // 使用系统Api启动相机照相
    public void onCamera(View view) {
        // 启动照相
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {

            // 权限被拒绝时回调
            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                // The library's own message about the denied permissions is shown as given.
                MessageBox.show(message);
            }

            @Override
            // 裁剪配置
            public void cropConfig(ActivityBuilder builder) {
                // Crop is oval with a fixed square ratio, a requested size of 400x400 and
                // guidelines shown on touch.
                builder.setMultiTouchEnabled(true).setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400, 400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1,1); // 1:1比例
            }

            @Override
            public void onPickImage(Uri imageUri) {
                // 图片选择
                List<Album> list = new ArrayList<>();
                // The picked file is renamed by replacing pickImageResult in its path with a
                // yyyyMMddHHmmss timestamp, e.g. .../pickImageResult.jpg becomes .../ plus 14
                // digits plus .jpg. The object key goes under collection/ instead of content/, the
                // upload starts, and bindContentList appends this one album to the grid. A missing
                // file is ignored.
                String path = imageUri.getPath();
                File file = new File(path);
                if (file.exists()) {
                    String newPath = path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
                    file.renameTo(new File(newPath));
                    Album a = new Album();
                    String fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
                    String suffix = newPath.substring(newPath.lastIndexOf("."));
                    String relativePath = "collection/" + CommFun.getOrderNo() + suffix;

                    a.setFileName(fileName);
                    a.setFileSuffix(suffix);
                    a.setPath(newPath);
                    a.setRelativePath(relativePath);
                    Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(a));
                    list.add(a);
                    uploadImg(a);
                    bindContentList(list);
                }
            }

            @Override
            public void onCropImage(Uri imageUri) {
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ImagePicker must see every result so camera captures reach the PickCallback in onCamera.
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);

        if (requestCode == 123) {  // 获取到前面进入设置界面的返回值123
            // On return from settings only permissions[0], coarse location, is rechecked: still
            // missing reopens the settings prompt, granted closes it and shows a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    // 如果发现权限还是没有，那就继续弹
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // 成功才会进来
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void ll_albumClick(View view) {
    }

    /**
     * Starts a single high-accuracy AMap fix with address lookup; the result arrives in
     * onLocationChanged. A failure to create the client is rethrown as a RuntimeException rather
     * than left as a null client.
     */
    private void initLocation() {
        Log.d(TAG, "initLocation: ");
        // 服务初始化
        try {
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    // 位置信息回调
    double lat, lng;
    RegeoInfo mRegeoInfo;
    /**
     * Address parts filled by bindLocationInfo; they stay null until reverse geocoding succeeds.
     */
    String province, city,district,citycode,adcode,township,towncode,address;
    /**
     * Stores the fix and starts two chains: the site search, then water level; and reverse
     * geocoding through LocationUtils, whose result goes to bindLocationInfo and from there to the
     * weather query. Geocoding errors are ignored, leaving the address fields and weather unset.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        Log.d(TAG, "onLocationChanged() called with: amapLocation = [" + amapLocation + "]");
        lat = amapLocation.getLatitude();
        lng = amapLocation.getLongitude();
        getMonitorSiteList(lat,lng);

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
        locationUtils.amapRegeo();
    }

    /**
     * Copies each address part into the fields, shows the address, then queries weather by
     * district; a null info changes nothing.
     */
    private void bindLocationInfo(LocationInfo mLocationInfo) {
        if (mLocationInfo != null) {
            province = mLocationInfo.getProvince();
            city = mLocationInfo.getCity();
            district = mLocationInfo.getDistrict();
            citycode = mLocationInfo.getCitycode();
            adcode = mLocationInfo.getAdcode();
            township = mLocationInfo.getTownship();
            towncode = mLocationInfo.getTowncode();
            address = mLocationInfo.getAddress();
            mHolder.setText(R.id.tv_address, address);
            getJisuWeather(district);
        }
    }


    @AfterPermissionGranted(1)
    private void checkLocationPermission() {
        String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            initLocation();


        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需开启定位以确保数据真实性，是否开启？",
                    1, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 0 only shows a notice; code 1 also starts location. Other request codes are
        // ignored.
        switch (requestCode) {
            case STORAGE_CALL_BACK_CODE: {
                MessageBox.show("已同意存储权限");
                break;
            }
            case 1: { // 定位调用
                MessageBox.show("已同意定位权限");
                initLocation();
                break;
            }

        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shows which request was refused, then, if any denied permission was refused permanently,
        // offers the app settings screen through AppSettingsDialog.
        switch (requestCode) {
            case STORAGE_CALL_BACK_CODE: {
                MessageBox.show("已拒绝存储权限");
                break;
            }
            case 1: { // 定位调用
                MessageBox.show("已拒绝定位权限");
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
