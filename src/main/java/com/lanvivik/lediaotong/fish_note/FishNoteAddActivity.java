/*
 * Screen for writing a private fishing diary entry. It first resolves a position: one passed in,
 * one picked on a map, or a one-shot device fix. It reverse-geocodes that position, then loads the
 * nearest hydrological stations, the first station's water level and the district's weather,
 * keeping the results in fields and views. Photos that are taken or picked become Album entries,
 * are uploaded to object storage in the background, and appear in a grid whose trailing empty tile
 * opens the picker. Publishing gathers the text, the finished image URLs, the position fields, the
 * station and water level labels and the stored weather into one request with type 2 and isShare
 * 0. Several asynchronous callbacks write the position and weather fields, so what is sent depends
 * on which of them have returned when the button is pressed.
 */
package com.lanvivik.lediaotong.fish_note;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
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
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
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
import custom_view.dialog.MonitorSiteListDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.AppData;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;
import utils.cache.ACache;
import utils.cache.ICache;

/**
 * Permission results, photo results and location callbacks all arrive on this activity. The lat
 * and lng fields act as the shared "position known" state: a zero in either means no position yet,
 * and several methods read them instead of taking parameters.
 */
public class FishNoteAddActivity extends TakePhotoActivity implements AMapLocationListener {
    private final static String TAG = "PublishContentActivity";
    public static int REQUEST_CODE_LOCATION = 0x1;
    /**
     * The first permission request in initPermissions uses this code. onRequestPermissionsResult
     * only matches 321 specially, so a result under 100 reaches only the trailing check that may
     * start device location.
     */
    private static final int OPEN_SET_REQUEST_CODE = 100;//注意rcode和activityrequestcode的区别
    /**
     * 0x65 equals 101, which is the request code onActivityResult matches when the map picker
     * returns a chosen place.
     */
    private static final int LOCATION_REQUEST = 0x65;
    private View mContentView;
    private PublishContentHelper publishContentHelper;
    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;
    /**
     * Holds every photo added so far, in order, across all picker and camera rounds;
     * showContentAdd reads it to build the pics string.
     */
    List<Album> mAlbumList;
    /**
     * Adapter copy of mAlbumList with one empty placeholder Album appended; bindContentList
     * replaces it with a new list on every call, so click positions index into this list rather
     * than mAlbumList.
     */
    List<Album> mAlbumList1;
    /**
     * Replaced by initOSS at the start of every Album upload, so it always points at the client
     * created for the most recent upload.
     */
    public OSS mOss;
    /**
     * Read once in onCreate; when it is null, showContentAdd refuses to publish and shows a
     * not-logged-in message.
     */
    private Member mMember;

    protected ViewHolder mHolder;
    private String mTitle = "";

    /**
     * Stays null until the first station response is bound, which makes monitorSiteClick show a
     * message instead of opening the station dialog.
     */
    private List<MonitorSite> mMonitorSiteList;//水文站列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_fish_note_add, null);
        setContentView(mContentView);
        init();
        initView();
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);

        // Both values must be positive to count as a passed-in position. For example, lat 30.5
        // with lng 114.3 skips the device fix and goes straight to geocoding, while 0 (the default
        // for a missing extra) or any negative coordinate takes the permission and device-fix
        // path.
        if (lat > 0 && lng > 0) {
            onLocationChanged();
        } else {
            initPermissions();
        }
        // A null member is allowed here; it is only checked when the user presses publish.
        mMember = AppData.getMember();

        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();
        // Binding an empty batch still builds the grid, so the screen starts with just the
        // placeholder tile that opens the photo picker.
        bindAlbum(null);
    }

    /**
     * Both lookups read the current lat and lng fields, so callers must assign them first. The
     * geocoder gets longitude first: lng 114.3 and lat 30.5 become "114.3,30.5".
     */
    private void onLocationChanged() {
        amapRegeo(String.format("%s,%s", lng, lat));
        getMonitorSiteList(lat, lng);
    }

    /**
     * Checks the permissions array, not needPermissions. If any entry is missing, a request goes
     * out with code 100 and location starts later from onRequestPermissionsResult. Otherwise
     * location starts at once, and a failing client constructor is only printed, which leaves lat
     * and lng at zero.
     */
    private void initPermissions() {
        if (lacksPermission(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, OPEN_SET_REQUEST_CODE);
        } else {
            try {
                initLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops at the first permission that is not granted and returns true; an empty array returns
     * false.
     */
    public boolean lacksPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before initView, because mHolder is created here and every later setText call goes
     * through it. On 6.0 and above, while isNeedCheck is true, the needPermissions set is checked
     * and requested through reflection before the status bar is styled.
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isNeedCheck) {
                checkPermissions(needPermissions);
            }
        }
        CommFunAndroid.fullScreenStatuBar(this);
        publishContentHelper = PublishContentHelper.of(mContentView);
        mHolder = ViewHolder.get(this, mContentView);
    }

    /**
     * Tells the map SDK that the privacy notice is shown, then shows the notice with characters 35
     * to 41 of the tip text in blue. Agreeing records consent and starts location; refusing only
     * records the refusal. setSpan throws if the tip text is shorter than 42 characters.
     */
    private void privacyCompliance() {
        MapsInitializer.updatePrivacyShow(this, true, true);
        SpannableStringBuilder spannable = new SpannableStringBuilder(Const.protocolLocationTip);
        ForegroundColorSpan sp = new ForegroundColorSpan(Color.BLUE);
        spannable.setSpan(sp, 35, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(spannable)
                .setPositiveButton("同意",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MapsInitializer.updatePrivacyAgree(FishNoteAddActivity.this, true);
                                try {
                                    initLocation();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                )
                .setNegativeButton("不同意",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MapsInitializer.updatePrivacyAgree(FishNoteAddActivity.this, false);
                            }
                        }
                )
                .show();
    }

    private void initView() {
        // Sets the header title and shows the back button in one step.
        setFormHead("记录钓鱼日记（仅自己可见）");

        // getView can yield null when the layout has no such id, so the listener is attached only
        // when the button exists.
        View button = mHolder.getView(R.id.btn_back);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Opens the map picker; the chosen place comes back in onActivityResult under request code
     * 101.
     */
    public void ll_locationClick(View view) {
        Intent intent = new Intent(this, AmapChooseLocationActivity.class);
        startActivityForResult(intent, LOCATION_REQUEST);
    }

    /**
     * Filled from two places. The device fix writes province, city, district and address.
     * bindRegion writes province, district, citycode, adcode, towncode and township. city is
     * written only by the device fix, so after a passed-in or map-picked position it can stay null
     * or keep an earlier value.
     */
    String address, adcode, towncode, township, city, citycode, district, province;

    /**
     * Zero in either field means "no position", which blocks publishing and lets permission
     * results start a device fix.
     */
    double lat, lng;

    /**
     * Starts a one-shot, high-accuracy fix that also asks for address data; the result comes back
     * to onLocationChanged(AMapLocation) on this activity. Each call builds a new client and
     * replaces mlocationClient.
     */
    private void initLocation() throws Exception {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();

        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位，并返回地址信息
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);

        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();

    }

    protected void setFormHead(String tvTitle) {
        setTitle(tvTitle);
        setBtnBack(true);
    }

    /**
     * A null or empty title is ignored, keeping both mTitle and the header text as they were.
     */
    protected void setTitle(String title) {
        if (!CommFun.isNullOrEmpty(title)) {
            mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    protected void setBtnBack(boolean hasBack) {
        if (hasBack) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    /**
     * Requests the 10 stations nearest the point, sorted by ascending distance, as one page. On a
     * response with data it replaces mMonitorSiteList and binds the first entry, which is the
     * nearest; a response without data leaves the previous list.
     */
    public void getMonitorSiteList(double lat, double lng) {
        PageData pageData = new PageData();
        pageData.put("lng", lng);
        pageData.put("lat", lat);
        pageData.put("page", 1);
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 10);
        pageData.put("orderByClause", " distance asc ");
        ApiUtils.postRequest(Const.getMonitorSiteList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList responseModel) {
                super.onSuccess(isSuccess, responseModel);
                MessageBox.hideWaitDialog();
                if (responseModel != null) {
                    ResponseData data = responseModel.getData();
                    if (data != null) {
                        // getRows parses the page rows into MonitorSite objects using the generic
                        // list type captured by TypeToken.
                        List<MonitorSite> monitorSiteList = data.getRows(new TypeToken<List<MonitorSite>>() {
                        }.getType());
                        mMonitorSiteList = monitorSiteList;
                        bindMonitorSiteList(monitorSiteList);
                    }
                }

            }
        });
    }

    @Deprecated
    public void getMonitorSiteListOld(double lat, double lng) {
        PageData pageData = new PageData();
        pageData.put("lng", lng);
        pageData.put("lat", lat);
        pageData.put("page", 1);
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 10);
        pageData.put("orderByClause", " distance asc ");
    }

    /**
     * Requests up to 7 readings for the station name and type; only the first reading is
     * displayed.
     */
    private void getWaterLevelList(String monitorsite, int type) {
        PageData pageData = new PageData();
        pageData.put("monitorsite", monitorsite);
        pageData.put("type", type);
        pageData.put("page", 1);
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 7);

        ApiUtils.postRequest(Const.getWaterLevelList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                MessageBox.hideWaitDialog();
                // Only code 200 updates the label; any other code leaves the previously shown
                // water level in place.
                if (200 == response.getCode()) {
                    List<WaterLevel> waterLevelList = response.getDataVO(new TypeToken<List<WaterLevel>>() {
                    }.getType());
                    if (waterLevelList != null && waterLevelList.size() > 0) {
                        WaterLevel waterLevel = waterLevelList.get(0);
                        if (waterLevel != null) {
                            mHolder.setText(R.id.tv_water_level, waterLevel.getWaterlevel() + "");
                        }
                    }
                }

            }
        });

    }

    /**
     * Binds only the first site, which is the nearest because of the distance ordering in the
     * request; null or empty lists change nothing.
     */
    private void bindMonitorSiteList(List<MonitorSite> monitorSiteList) {
        if (monitorSiteList != null && monitorSiteList.size() > 0) {
            MonitorSite monitorSite = monitorSiteList.get(0);
            bindMonitorSite(monitorSite);
        }
    }

    /**
     * Starts the water level request, then sets the label to the station name plus 水位. For a
     * station named A the label becomes "A水位", and showContentAdd later sends that label text,
     * suffix included, as monitorsite.
     */
    private void bindMonitorSite(MonitorSite monitorSite) {
        if (monitorSite != null) {
            getWaterLevelList(monitorSite.getMonitorname(), monitorSite.getType());
            mHolder.setText(R.id.tv_monitor_site, monitorSite.getMonitorname() + "水位");
        }
    }

    /**
     * Stores the list as JSON under "monitorSiteList". A null list is stored as an empty string,
     * which getMonitorSiteCache treats as nothing cached.
     */
    private void setMonitorSiteCache(List<MonitorSite> monitorSiteList) {
        ICache aCache = ACache.get(this);
        if (aCache != null) {
            if (monitorSiteList != null) {
                aCache.put("monitorSiteList", JsonConvertor.toJson(monitorSiteList));
            } else {
                aCache.put("monitorSiteList", "");
            }
        }
    }

    /**
     * Returns null when the cache is unavailable, or when the key is absent or empty; otherwise it
     * returns the list parsed back from JSON.
     */
    private List<MonitorSite> getMonitorSiteCache() {
        ICache aCache = ACache.get(this);
        if (aCache != null) {
            String monitorSiteList = aCache.getAsString("monitorSiteList");
            if (CommFun.notEmpty(monitorSiteList)) {
                List<MonitorSite> monitorSites = JsonConvertor.fromJson(monitorSiteList, new TypeToken<List<MonitorSite>>() {
                }.getType());
                return monitorSites;
            }
        }
        return null;
    }

    /**
     * Parses the older head/body response shape, where response_status 100 marks success. It
     * expects a non-null head whenever the response itself is non-null, and returns null for a
     * null response, another status or a missing body.
     */
    private List<MonitorSite> getMonitorSiteList(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody data = (ResponseBody) response.getData(ResponseBody.class);
                if (data != null) {
                    List<MonitorSite> monitorSiteList = data.getData(new TypeToken<List<MonitorSite>>() {
                    }.getType());
                    return monitorSiteList;
                }
            }
        }

        return null;
    }

    /**
     * Same older response shape as the station parser, but the body is unwrapped into a
     * WaterLevelModel and its reading list is returned.
     */
    private List<WaterLevel> getWaterLevelList(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody data = (ResponseBody) response.getData(ResponseBody.class);
                if (data != null) {
                    WaterLevelModel waterLevelModel = data.getData(WaterLevelModel.class);
                    return waterLevelModel.getWaterLevelList();
                }
            }
        }

        return null;
    }
    /**
     * The dialog can open only after a station response has been bound; before that the user sees
     * a message instead.
     */
    public void monitorSiteClick(View view) {
        if (mMonitorSiteList != null) {
            showMonitorSiteDialog();
        } else {
            MessageBox.show("未获取到水文站信息");
        }
    }

    /**
     * Choosing a station in the dialog rebinds the label and fetches that station's water level;
     * the OK and cancel callbacks do nothing.
     */
    private void showMonitorSiteDialog() {
        MonitorSiteListDialog dialog = new MonitorSiteListDialog(this, mMonitorSiteList);
        dialog.setDialogListener(new MonitorSiteListDialog.DialogListener() {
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
        dialog.show();
    }

    /**
     * selectMax is how many more photos may be added. Gallery picks come back through takeSuccess;
     * a camera shot comes back through the PickCallback in onCamera.
     */
    private void showPhotoSelectPopupWindow(int selectMax) {
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this);
        popupWindow.showPopupWindow(mContentView);
        popupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onSelectPhotoClick() {
                // Hands the photo tool from TakePhotoActivity and the remaining limit to the
                // helper, which starts the gallery selection.
                publishContentHelper.onClick(2, getTakePhoto(), selectMax);
            }

            @Override
            public void onTakePhotoClick() {
                onCamera(null);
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

    /**
     * Failures are left to the base class; nothing is added to the album lists.
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The base class runs first, then every returned image is turned into an Album, uploaded
        // and appended to the grid.
        super.takeSuccess(result);
        bindAlbum(result.getImages());
    }

    /**
     * Appends the new albums to mAlbumList, then rebuilds the placeholder-ended copy and a new
     * adapter. For example, 2 existing photos and 1 new one give mAlbumList size 3 and mAlbumList1
     * size 4, with the placeholder last.
     */
    private void bindContentList(List<Album> albumList) {
        mAlbumList.addAll(albumList);
        recyclerview = findViewById(R.id.recyclerview);

        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        Album album = new Album();
        mAlbumList1.add(album);

        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);

        // Three columns, so the placeholder tile falls after the last photo in row order.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapterAlbum);

        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Album album1 = mAlbumList1.get(position);
                // Only the placeholder has an empty path, so only it opens the picker; tapping a
                // photo tile does nothing.
                if (album1 != null && CommFun.isNullOrEmpty(album1.getPath())) {
                    // mAlbumList1 includes the placeholder, so with n photos max is 9 - n. With 0
                    // photos up to 9 may be picked, with 4 photos 5 more, and with 9 photos max is
                    // 0 and the popup is not shown.
                    int max = 10 - mAlbumList1.size();
                    if (max >= 1) {
                        showPhotoSelectPopupWindow(max);
                    }
                }
            }

            @Override
            public void onLongClick(View v, int position) {
            }
        });

    }

    /**
     * For each image it takes the file name after the last slash and the suffix from the last dot,
     * and builds the storage key "collection/" + order number + suffix. For example,
     * /sdcard/DCIM/a.jpg gives a.jpg, .jpg and collection/<order>.jpg. The upload starts before
     * the grid is rebound, and isUpload flips later in the upload callback. A null list only
     * rebinds the grid.
     */
    private void bindAlbum(ArrayList<TImage> images) {

        List<Album> albumList = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                TImage image = images.get(i);
                //原图路径
                String originalPath = image.getOriginalPath();
                String compressPath = image.getCompressPath();
                Album album = new Album();
                String fileName = originalPath.substring(originalPath.lastIndexOf("/") + 1);
                String fileSuffix = originalPath.substring(originalPath.lastIndexOf("."));
                String relativePath = "collection/" + CommFun.getOrderNo() + fileSuffix;
                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(originalPath);
                album.setRelativePath(relativePath);
                Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                albumList.add(album);
                uploadImg(album);
            }
        }
        bindContentList(albumList);
    }

    /**
     * Lays images out two per inflated row in ll_album; the loop bound len - 1 keeps i + 1 in
     * range. With 5 images, rows are made for 0–1 and 2–3, and the odd-count branch adds image 4
     * alone.
     */
    private void showImg(ArrayList<TImage> images) {
        LinearLayout ll_album = findViewById(R.id.ll_album);
        int len = images.size();
        for (int i = 0; i < len - 1; i = i + 2) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            ImageView imgShow2 = view.findViewById(R.id.imgShow2);
            Glide.with(this).load(new File(images.get(i).getCompressPath())).into(imgShow1);

            Glide.with(this).load(new File(images.get(i + 1).getCompressPath())).into(imgShow2);
            ll_album.addView(view);
        }
        // Only an odd count reaches this branch, so only then is the last image also loaded into
        // img_avatar with a 800-pixel corner radius; an even count leaves the avatar untouched.
        if (images.size() % 2 == 1) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            Glide.with(this).load(new File(images.get(images.size() - 1).getCompressPath())).into(imgShow1);
            ll_album.addView(view);

            ImageView imageView = findViewById(R.id.img_avatar);
            String path = images.get(images.size() - 1).getCompressPath();
            File file = new File(images.get(images.size() - 1).getCompressPath());
            readPictureDegree(path);
            getOrientation(this, Uri.fromFile(file));
            RequestOptions myOptionsTrio = RequestOptions.bitmapTransform(new RoundedCorners(800));

            Glide.with(this).load(file).apply(myOptionsTrio).into(imageView);
            // The missing-file message appears only after the Glide request for that file has
            // already been made.
            if (!file.exists()) {
                MessageBox.show("文件不存在");
            }
        }
    }

    /**
     * Sends the file to the app server under the key "image". When the head status is 100 and
     * image info is present, it adds a thumbnail for the returned URL to ll_album. Unlike the
     * Album overload, it does not touch mAlbumList, so these images are not part of the published
     * pics.
     */
    private void uploadImg(File file) {
        PageData postData = new PageData();
        postData.put("image", file);
        ApiHelper.requestSystem(ApiUrl.imageUpload, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response responseModel) {
                super.onSuccess(isSuccess, responseModel);
                if (responseModel != null) {
                    ResponseHead head = responseModel.getHead();
                    responseModel.getBody();

                    if (head.getResponse_status() == 100) {
                        ResponseBody data1 = (ResponseBody) responseModel.getData(ResponseBody.class);
                        if (data1 != null) {
                            ImageInfo imageInfo = data1.getData(ImageInfo.class);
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
     * Builds a square thumbnail whose width and height both copy img_album's width, so img_album
     * must sit inside ll_album with a fixed width. A long press asks for confirmation and then
     * removes only this view.
     */
    private void addAlbum(LinearLayout ll_album, String url) {
        LinearLayout.LayoutParams ll_layoutParams = (LinearLayout.LayoutParams) ll_album.getLayoutParams();

        ImageView imageView = ll_album.findViewById(R.id.img_album);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        ImageView imageView1 = new ImageView(this);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.width);
        // The 10 dp start margin is converted to pixels so the spacing matches across screen
        // densities.
        imgLayoutParams.setMarginStart(CommFunAndroid.dip2px(10));
        imageView1.setLayoutParams(imgLayoutParams);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        // The URL is kept on the view as its tag, so the delete dialog can still reach it through
        // the view.
        imageView1.setTag(url);
        mHolder.setImageURL(imageView1, url, 60, 60, 10);
        imageView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(FishNoteAddActivity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        if (imageView1.getTag() != null) {
                            imageView1.getTag().toString();
                        }
                        ll_album.removeView(imageView1);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
                return false;
            }
        });
        // 插在最后一个子view（添加按钮）之前
        int index = ll_album.getChildCount() - 1;
        // Inserting at childCount - 1 keeps the add button last. With 3 children the thumbnail
        // goes to index 2 and the button moves to index 3.
        ll_album.addView(imageView1, index);
    }

    /**
     * 读取图片的旋转的角度
     *
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        // Maps the EXIF orientation tag to 90, 180 or 270. Any other value, including mirrored
        // orientations or a missing tag, gives 0, and so does an unreadable file, whose
        // IOException is only printed.
        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
     * 获取图片方向
     *
     * @param context 上下文
     * @param imgUri  图片Uri
     * @return degree 旋转的角度
     */
    public static int getOrientation(Context context, Uri imgUri) {
        // Looks up the MediaStore orientation column for the uri. It returns -1 when the query
        // does not yield exactly one row, and 0 when no cursor comes back at all.
        int result = 0;
        Cursor cursor = context.getContentResolver().query(imgUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor != null) {
            /**
             * 有些图片可能是刚刚拍摄的，或其他类型原因可能会扫描失败，这是我们需要去判断是否扫描成功，
             * 扫描失败时返回 -1
             */
            if (cursor.getCount() != 1) {
                cursor.close();
                return -1;
            }

            cursor.moveToFirst();
            result = cursor.getInt(0);
            cursor.close();
        }
        return result;
    }

    /**
     * xUtils binds this handler to btn_publish by id through the annotation rather than through a
     * listener set in code.
     */
    @Event(value = {R.id.btn_publish})
    public void btn_publishClick(View view) {
        showContentAdd();

    }

    /**
     * Checks run in this order: logged-in member, then text or images, then a known position, and
     * only then is the request sent. pics joins Const.IMGURL_PRE plus the key of each finished
     * upload with ";". Keys collection/1.jpg and collection/2.jpg give
     * PRE+collection/1.jpg;PRE+collection/2.jpg. Pending or failed uploads are skipped, so
     * publishing during an upload sends fewer images.
     */
    private void showContentAdd() {
        if(mMember == null) {
            MessageBox.show("当前用户未登录");
            return ;
        }
        String pics = "";
        StringBuilder sb = new StringBuilder();
        if (mAlbumList != null && mAlbumList.size() > 0) {
            Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
            for (int i = 0; i < mAlbumList.size(); i++) {
                Album album = mAlbumList.get(i);
                if (album != null && album.isUpload()) {
                    sb.append(Const.IMGURL_PRE + album.getRelativePath() + ";");
                }
            }
            pics = sb.toString();
            if (CommFun.notEmpty(pics)) {
                // Drops the trailing separator; it runs only when pics is non-empty, so the
                // substring end is never negative.
                pics = pics.substring(0, pics.length() - 1);
            }
            Log.d(TAG, "showContentAdd: pics:" + pics);
        }

        String content = mHolder.getViewText(R.id.et_content);
        // An entry needs either text or at least one finished upload; a photo still uploading does
        // not count.
        if (CommFun.isNullOrEmpty(content) && CommFun.isNullOrEmpty(pics)) {
            MessageBox.show("请输入内容或上传图片");
            return;
        }
        PageData postData = new PageData();
        postData.put("type", 2);
        postData.put("content", content);
        postData.put("pics", pics);
        postData.put("latitude", lat);
        postData.put("longitude", lng);
        postData.put("location", mHolder.getViewText(R.id.tv_location));

        postData.put("province", province);
        postData.put("city", city);
        postData.put("district", district);
        postData.put("address", address);

        // The position check comes after most fields are filled but before sending, so no request
        // goes out without a non-zero lat and lng.
        if (lat == 0 || lng == 0) {
            MessageBox.show("未获取到位置信息");
            return;
        }
        // Sends the labels exactly as displayed, so monitorsite carries the 水位 suffix and
        // waterlevel is whatever text the label shows.
        postData.put("monitorsite", mHolder.getViewText(R.id.tv_monitor_site));
        postData.put("waterlevel", mHolder.getViewText(R.id.tv_water_level));
        // When reverse geocoding succeeded, the region keys are overwritten with the geocoder's
        // values. The field values, which come from the device fix or bindRegion, go under the
        // pub_ keys, and pub_gps repeats the "lng,lat" order used for the geocoder.
        if (mRegeoInfo != null && "10000".equals(mRegeoInfo.getInfocode())) {
            postData.put("province", mRegeoInfo.getRegeocode().getAddressComponent().getProvince());
            postData.put("city", mRegeoInfo.getRegeocode().getAddressComponent().getCity());
            postData.put("district", mRegeoInfo.getRegeocode().getAddressComponent().getDistrict());
            postData.put("address", mRegeoInfo.getRegeocode().getFormatted_address());
            postData.put("pub_gps", String.format("%s,%s", lng, lat));
            postData.put("pub_province", province);
            postData.put("pub_city", city);
            postData.put("pub_district", district);
            postData.put("pub_address", address);
            postData.put("pub_citycode", citycode);
            postData.put("pub_adcode", adcode);
            postData.put("pub_towncode", towncode);
            postData.put("pub_township", township);
        }
        // A map-picked place overrides address with the label text composed in onActivityResult.
        if (isChooseAddress) {
            postData.put("address", mHolder.getViewText(R.id.tv_location));
        }
        // Weather fields are added only after a weather response has been bound; sunrise, sunset
        // and the night values come from the first daily entry.
        if (mResultBean != null) {
            postData.put("dayweather", mResultBean.getWeather());
            postData.put("daytemp", mResultBean.getTemp());
            postData.put("daywinddirection", mResultBean.getWinddirect());
            postData.put("daywindpower", mResultBean.getWindpower());
            postData.put("pressure", mResultBean.getPressure());
            postData.put("daywindspeed", mResultBean.getWindspeed());
            postData.put("humidity", mResultBean.getHumidity());

            List<DailyBean> dailyList = mResultBean.getDaily();
            if (dailyList != null) {
                DailyBean dailyBean = dailyList.get(0);
                if (dailyBean != null) {
                    postData.put("sunrise", dailyBean.getSunrise());
                    postData.put("sunset", dailyBean.getSunset());
                    NightBean nightBean = dailyBean.getNight();
                    if (nightBean != null) {
                        postData.put("nightweather", nightBean.getWeather());
                        postData.put("nighttemp", nightBean.getTemplow());
                        postData.put("nightwinddirection", nightBean.getWinddirect());
                        postData.put("nightwindpower", nightBean.getWindpower());
                    }
                }

            }

        }
        postData.put("isShare", 0); /* 是否分享 */
        // Code 200 shows a success message and closes the screen; any other code shows the server
        // message and leaves the entry open for another try.
        ApiUtils.postRequest(Const.contentAdd, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if(200 == response.getCode()) {
                    MessageBox.show("发布成功");
                    finish();
                } else {
                    MessageBox.show(response.getMsg());
                }
            }
        });

    }

    /**
     * Sends the local file to the "lanvivik" bucket under the album's relative path. Success only
     * flips album.isUpload, which is what later decides whether the image is published.
     */
    private void uploadImg(Album album) {
        // The storage key is the relative path set when the album was built; the local file is
        // read from the original path.
        String objectName = album.getRelativePath();
        String filePath = album.getPath();
        // A fresh client is built on each upload and replaces mOss before the request uses it.
        initOSS();
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest("lanvivik", objectName, filePath);
        // 实例化checkCRC64Config。
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // 异步上传时可以设置进度回调。
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Integer percentage, for example 512 of 2048 bytes gives 25.
                long percent = currentSize * 100 / totalSize;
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
                // The album is the same object held in mAlbumList, so setting the flag here makes
                // showContentAdd include this image in pics.
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常。
                String error = "";
                if (clientExcepion != null) {
                    // 本地异常，如网络异常等。
                    clientExcepion.printStackTrace();
                    error = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    error = serviceException.toString();
                }
                Log.e(TAG, "onFailure: " + error, clientExcepion);
                // A failed upload leaves isUpload false, so the image stays in the grid but is
                // left out of the published pics.
                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * The credentials provider fetches temporary credentials from Const.stsServer. Connection and
     * socket timeouts are 15 × 1000 = 15000 ms, with at most 5 concurrent requests and 2 retries
     * per failed request.
     */
    public void initOSS() {
        String endpoint = Const.stsServer;
        OSSAuthCredentialsProvider provider = new OSSAuthCredentialsProvider(endpoint);
        //请求超时时间
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个。
        conf.setMaxErrorRetry(2); // 失败后最大重试2次。
        mOss = new OSSClient(getApplicationContext(), Const.ossEndpoint, provider, conf);
    }

    /**
     * Sends the district name under the key "city"; any non-null response is handed to
     * bindWeatherModel.
     */
    private void getJisuWeather(String district) {
        PageData pageData = new PageData();
        pageData.put("city", district);
        ApiUtils.postRequest(Const.getJisuWeather, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);

                if (response != null) {// 返回空对象
                    WeatherModel weatherModel = response.getDataVO(WeatherModel.class);
                    bindWeatherModel(weatherModel);
                }
            }
        });
    }

    /**
     * Latest weather result for the entry; null until a weather response is bound, and read by
     * showContentAdd.
     */
    ResultBean mResultBean = null;

    /**
     * mResultBean is replaced whenever a model arrives, even when its result is null. The weather
     * views are shown and filled only when pressure is non-empty. The wind text joins direction
     * and power with no separator.
     */
    private void bindWeatherModel(WeatherModel weatherModel) {
        if(weatherModel != null) {
            ResultBean result = weatherModel.getResult();
            mResultBean = result;
            if(result != null) {
                String pressure = result.getPressure();
                if(CommFun.notEmpty(pressure)) {
                    mHolder.setVisibility_VISIBLE(R.id.ll_city)
                            .setVisibility_VISIBLE(R.id.ll_pressure)
                            .setText(R.id.tv_weather, result.getWeather())
                            .setText(R.id.tv_day_temp, result.getTemp() + "°C")
                            .setText(R.id.tv_pressure, pressure + "")
                            .setText(R.id.tv_humidity, result.getHumidity() + "%")
                            .setText(R.id.tv_wind, result.getWinddirect() + result.getWindpower())
                            .setText(R.id.tv_city, result.getCity())
                            .setText(R.id.tv_date, result.getDate())
                            .setText(R.id.tv_week, result.getWeek())
                    ;
                }
            }
        }

    }

    @Deprecated
    private void getJisuWeatherOld(String district) {
        PageData pageData = new PageData();
        pageData.put("city", district);
    }

    /**
     * Kept so onActivityResult can dismiss the settings prompt once the permission turns out to be
     * granted.
     */
    private AlertDialog dialog;//权限弹框
    //需要进行检测的权限数组
    private String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,//定位
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//内存写入
            Manifest.permission.READ_EXTERNAL_STORAGE,//内存读取
            Manifest.permission.READ_PHONE_STATE
    };
    int mcircleId = 0;
    /**
     * Set to true once a map-picked place is applied. From then on bindRegion stops overwriting
     * tv_location, showContentAdd sends that label as address, and permission results no longer
     * start a device fix.
     */
    boolean isChooseAddress = false;

    private void startRequestPermission() {
        // Code 321 is the one onRequestPermissionsResult inspects for a denial that should lead to
        // the settings prompt.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    //提示用户开启权限
    private void showDialogTipUserGoToAppSettting() {

        // The prompt cannot be cancelled: the positive button opens app settings with request code
        // 123, and the negative button closes the activity.
        dialog = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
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
                        finish();
                    }
                }).setCancelable(false).show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Code 123 makes onActivityResult recheck the first permission on return from settings.
        startActivityForResult(intent, 123);
    }

    /**
     * Posts the "lng,lat" string to the geocoding endpoint. On code 200 it stores the parsed
     * result in mRegeoInfo, even when its own infocode is not "10000", and binds it.
     */
    public void amapRegeo(String location) {
        PageData pageData = new PageData();
        pageData.put("location", location);
        ApiUtils.postRequest(Const.amapRegeo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response responseModel) {
                super.onSuccess(isSuccess, responseModel);

                if (responseModel != null) {
                    if (200 == responseModel.getCode()) {
                        RegeoInfo regeoInfo = (RegeoInfo) responseModel.getDataVO(RegeoInfo.class);
                        mRegeoInfo = regeoInfo;
                        bindRegion(regeoInfo);
                    }
                }

            }
        });
    }

    /**
     * showContentAdd reads this as well; both readers treat infocode "10000" as a successful
     * lookup.
     */
    RegeoInfo mRegeoInfo;

    /**
     * Acts only when infocode is "10000". It sets the location label unless the user chose a
     * place, fills the region fields, requests weather for the district and shows province and
     * district. A missing address component skips all of these, including the weather request.
     */
    private void bindRegion(RegeoInfo regeoInfo) {
        if (regeoInfo != null && "10000".equals(regeoInfo.getInfocode())) {
            Regeocode regeocode = regeoInfo.getRegeocode();
            if (regeocode != null) {
                String formatted_address = regeocode.getFormatted_address();
                if (!isChooseAddress) {
                    mHolder.setText(R.id.tv_location, formatted_address);
                }

                AddressComponent addressComponent = regeocode.getAddressComponent();
                if (addressComponent != null) {
                    province = addressComponent.getProvince();
                    district = addressComponent.getDistrict();
                    citycode = addressComponent.getCitycode();
                    adcode = addressComponent.getAdcode();
                    towncode = addressComponent.getTowncode();
                    township = addressComponent.getTownship();
                    getJisuWeather(district);
                    mHolder.setText(R.id.tv_province, province);
                    mHolder.setText(R.id.tv_district, district);

                }
            }
        }
    }

    /**
     * 通过反射调用 shouldShowRequestPermissionRationale，失败时返回false
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        // Reflection looks up the public method on this class; any lookup or invoke failure falls
        // through to false.
        try {
            Method method = FishNoteAddActivity.class.getMethod(
                    "shouldShowRequestPermissionRationale",
                    new Class[]{String.class});
            if (method != null) {
                return (boolean) method.invoke(this,
                        new Object[]{permission});
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 权限检测
     */
    private int checkMySelfPermission(String permission) {
        // -1 equals PackageManager.PERMISSION_DENIED, so a reflection failure is treated as a
        // denied permission.
        int perm = -1;
        try {
            Method method = FishNoteAddActivity.class.getMethod(
                    "checkSelfPermission", new Class[]{String.class});
            if (method != null) {
                perm = (int) method.invoke(this,
                        new Object[]{permission});
            }
        } catch (Throwable e) {

        }
        return perm;
    }

    /**
     * 找到没有授权的权限
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> denyPermissions = new ArrayList<>();
            // Below 6.0, or with a lower target SDK, the list is returned empty; an exception
            // anywhere returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String value : permissions) {
                    // A permission counts as denied when it is not granted or when the rationale
                    // check returns true; background location is counted only while
                    // needCheckBackLocation is true.
                    if (checkMySelfPermission(value)
                            != PackageManager.PERMISSION_GRANTED || shouldShowMyRequestPermissionRationale(value)) {
                        if (needCheckBackLocation
                                || !BACK_LOCATION_PERMISSION.equals(value)) {
                            //不需要校验后台定位权限时跳过该权限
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
     * 请求权限兼容低版本
     *
     * @param permissions
     */
    private void checkPermissions(String... permissions) {
        // Copies the denied list into an array and requests it through reflection with request
        // code 0. onRequestPermissionsResult does not match 0, so that result reaches only the
        // trailing location start.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> permissionsList = findDeniedPermissions(permissions);
                if (null != permissionsList && permissionsList.size() > 0) {

                    String[] strings = new String[permissionsList.size()];
                    for (int i = 0; i < permissionsList.size(); i++) {
                        strings[i] = permissionsList.get(i);
                    }

                    // 自定义申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        try {
                            Method method = FishNoteAddActivity.class.getMethod(
                                    "requestPermissions",
                                    new Class[]{String[].class, int.class});
                            if (method != null) {
                                method.invoke(this, strings, 0);
                            }
                        } catch (Throwable e) {

                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getProvince();//获取省
                amapLocation.getCity();//获取城市
                amapLocation.getCityCode();//获取城市编码
                amapLocation.getDistrict();//获取区
                amapLocation.getAddress();//地址，如果选择了逆地址编码，默认开启。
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
                province = amapLocation.getProvince();
                city = amapLocation.getCity();
                district = amapLocation.getDistrict();
                // Joins four parts with %s, for example P, C, D and S give "PCDS"; a null part
                // appears as "null".
                address = String.format("%s%s%s%s", amapLocation.getProvince(), amapLocation.getCity(), amapLocation.getDistrict(), amapLocation.getStreet());
                mHolder.setText(R.id.tv_location, address);
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();
                // Must come after the lat and lng assignments, because the no-argument overload
                // reads those fields.
                onLocationChanged();

            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    public void ll_albumClick(View view) {
    }

    public void onCamera(View button) {
        // Camera capture through ImagePicker. On a result the file is renamed, built into an Album
        // like gallery picks, uploaded, and only that album is appended to the grid. The crop
        // settings ask for a 400 × 400 oval at a 1:1 ratio.
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPermissionDenied(String[] xPermissions, String errorMsg) {
                MessageBox.show(errorMsg);
            }

            @Override
            public void onPickImage(Uri imageUri) {
                List<Album> albumList = new ArrayList<>();
                String path = imageUri.getPath();
                File oldFile = new File(path);
                // A path that no longer exists adds nothing and starts no upload.
                if (oldFile.exists()) {
                    // Replaces the text across the whole path, for example .../pickImageResult.jpg
                    // becomes .../<yyyyMMddHHmmss>.jpg; a path without that text keeps its name.
                    String newName = path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
                    oldFile.renameTo(new File(newName));
                    Album album = new Album();
                    String originalPath = newName;
                    String fileName = originalPath.substring(originalPath.lastIndexOf("/") + 1);
                    String fileSuffix = originalPath.substring(originalPath.lastIndexOf("."));
                    String relativePath = "collection/" + CommFun.getOrderNo() + fileSuffix;
                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(originalPath);
                    album.setRelativePath(relativePath);
                    Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                    albumList.add(album);
                    uploadImg(album);
                    bindContentList(albumList);
                }

            }

            @Override
            public void onCropImage(Uri imageUri) {

            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                builder
                        .setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400, 400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker sees every result before the codes below are checked, so camera captures
        // reach the PickCallback.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);

        // Coming back from app settings, only the first entry of permissions (coarse location) is
        // rechecked.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
                if (ContextCompat.checkSelfPermission(this, permissions[0])
                        != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();//跳转到设置开启权限
                } else {
                    //当用户同意去开启权限时，dialog 自然可以关闭；但是如果用户开启权限失败，那dialog还是存在的，所以要在结果回调里判断，并关闭dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 101) {
            // Without a result Intent the previous position and label stay unchanged.
            if (data == null) {
                return;
            }
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            String title = data.getStringExtra("title");
            String city = data.getStringExtra("city");
            String adName = data.getStringExtra("adName");
            String snippet = data.getStringExtra("snippet");
            this.lat = lat;
            this.lng = lng;
            isChooseAddress = true;
            // Label is city + adName + snippet + title joined directly; a missing extra shows up
            // as "null" in the text.
            mHolder.setText(R.id.tv_location, city + adName + snippet + title);

            // Geocodes the picked point and reloads stations; because isChooseAddress is already
            // true, bindRegion will not overwrite this label.
            onLocationChanged();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ImagePicker also receives permission results so it can continue a camera start that was
        // waiting on permission.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Only the first requested permission decides the outcome of this branch.
        if (requestCode == 321) {//权限请求回调 6.0才用动态权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 当一个权限已经被授予，且之后用户选择了不再询问，这时shouldShowRequestPermissionRationale返回为false
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        showDialogTipUserGoToAppSettting();//跳转到设置开启权限
                    } else {
                        finish();
                    }
                } else {
                    // 当权限从禁止到授予的时候，走这条分支
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs after every permission result unless a position was chosen or passed in, whatever
        // the code or the outcome; the location client reports its own error if access is still
        // missing.
        if (!isChooseAddress && !(lat > 0 && lng > 0)) {
            try {
                initLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 需要请求的动态权限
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
     * 需要进行检测的后台定位权限
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * 是否校验后台定位权限
     */
    private boolean needCheckBackLocation = false;

    /**
     * 是否需要检测权限
     */
    private boolean isNeedCheck = true;
}
