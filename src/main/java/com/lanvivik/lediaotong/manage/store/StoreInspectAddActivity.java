/*
 * Screen for recording a store visit. It reads the store id and title from the launching Intent,
 * takes one AMap location fix and reverse-geocodes it through the backend, and loads a fixed
 * top-level category list whose selected entry supplies checkable child categories. Photos, audio
 * and video are uploaded to OSS as soon as they are picked. On save, storeInspectAdd combines the
 * form text, the uploaded object names, the coordinates, the address and the checked categories
 * into one POST. The title must be present before any media can be added, because object names are
 * built from it, and a location fix must have arrived before saving is allowed.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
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
import api.model.MemberModel;
import api.model.ReportCategory;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseData;
import api.model.ResponseHead;
import api.model.ResponseList;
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
import com.lanvivik.lediaotong.adapters.ListViewAdapter_ReportCategory;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterReportCategory;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.dialog.ConfirmDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import utils.PickUtils;
import utils.StringUtils;
import utils.ViewHolder;

/**
 * 走访记录添加
 */
public class StoreInspectAddActivity extends TakePhotoActivity implements AMapLocationListener {

    /**
     * Log tag for this class and its static helpers; the anonymous OSS callbacks declare their own
     * TAG, which shadows this one inside them.
     */
    private static final String TAG = "StoreInspectAddActivity";

    /**
     * Inflated root layout, reused as the anchor for the photo popup and as the root handed to
     * PublishContentHelper and ViewHolder.
     */
    private View mContentView;
    /**
     * View helper over mContentView; setTitle and most text reads and writes go through it, so it
     * must exist before setFormHead runs.
     */
    protected ViewHolder mHolder;

    /**
     * Store title from the "title" extra; bindAlbum, onCamera and uploadFile refuse to proceed
     * while it is empty, and getFileName puts it into every object name.
     */
    private String title;
    /**
     * Text last shown in the header by setTitle; getFileName also overwrites it with title as a
     * side effect.
     */
    private String mTitle = "";
    /**
     * Requested together at startup under code 321; the result handlers only examine index 0,
     * coarse location.
     */
    private String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAPTURE_AUDIO_OUTPUT,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Every photo added so far, across all picks; storeInspectAdd reads each entry's upload flag
     * from here.
     */
    List<Album> mAlbumList;
    /**
     * Display copy of mAlbumList with one empty Album appended as the add-photo cell; rebuilt on
     * every bindContentList call.
     */
    List<Album> mAlbumList1;
    /**
     * The go-to-settings prompt, kept so onActivityResult can dismiss it once permission is
     * granted.
     */
    private AlertDialog dialog;
    private PublishContentHelper publishContentHelper;
    private RecyclerView recyclerview;
    RecyclerViewAdapterAlbum adapterAlbum;

    /**
     * Store id from the "id" extra, 0 when absent, posted as storeId.
     */
    private int mStoreId;
    /**
     * Current member, taken from AppData and refreshed by memberInfo on each resume; saving is
     * refused while it is null.
     */
    private Member mMember;

    private RecyclerView recyclerview_category;
    RecyclerViewAdapterReportCategory adapterReportCategory;
    /**
     * Top-level category whose children are currently listed.
     */
    ReportCategory mReportCategory;
    /**
     * Children of the selected top-level category; their checked flags decide reportCategoryIds on
     * save. Each child fetch replaces the list, so checks made under a previous parent are
     * dropped.
     */
    List<ReportCategory> mReportCategoryList;
    MyListView lv_punish;
    ListViewAdapter_ReportCategory mAdapter;

    /**
     * Set from the location callback; exactly 0.0 in either one is treated as no position, and
     * save is refused.
     */
    double lat,lng;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    public static int REQUEST_CODE_LOCATION = 1;

    /**
     * Filled by bindRegion from the reverse geocode; district and township go into object names
     * and the picture watermark, and stay null until that result arrives.
     */
    String address,province,city,district,citycode,adcode,towncode,township;
    TabLayout tableLayout;
    /**
     * Last reverse-geocode result; once it is non-null, pictures are posted with a watermark query
     * instead of plain URLs.
     */
    RegeoInfo mRegeoInfo;
    private ListView lv_video;
    /**
     * Last raw fix; its address parts are posted only when its error code reports success.
     */
    AMapLocation mAmapLocation;
    /**
     * Replaced by a new client on every initOSS call, and every upload calls initOSS first.
     */
    public OSS mOss;

    /**
     * Registered in onCreate. The callback turns the returned data Uri into a path and uploads it
     * under the kind passed to ResultContract.
     */
    ActivityResultLauncher audioLauncher;
    ActivityResultLauncher videoLauncher;
    /**
     * OSS object names of uploaded audio and video. Entries are added only on upload success and
     * joined into the "voice" and "video" fields on save.
     */
    List<String> audioPathList = new ArrayList<>();
    List<String> videoPathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration of result launchers must happen during creation, before the activity
        // starts, which is why initActivityResultLauncher is called right after setContentView.
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_store_inspect_add, null);
        setContentView(mContentView);
        initActivityResultLauncher();
        // Asks for all permissions at once; the outcome is handled in onRequestPermissionsResult
        // under code 321.
        startRequestPermission();
        CommFunAndroid.fullScreenStatuBar(this);
        AndroidBug5497Workaround.assistActivity(this);
        publishContentHelper = PublishContentHelper.of(mContentView);
        // Must be created before setFormHead below, which writes the header through mHolder.
        mHolder = ViewHolder.get(this, mContentView);
        lv_video = findViewById(R.id.lv_video);

        setFormHead("新增走访记录");
        View btn_back = mHolder.getView(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreInspectAddActivity.this.finish();
                }
            });
        }

        // A non-empty title extra replaces the generic header; a missing one leaves the generic
        // header and blocks every media upload later.
        Intent intent = this.getIntent();
        if (intent != null) {
            mStoreId = intent.getIntExtra("id",0);
            title = intent.getStringExtra("title");
            if (CommFun.notEmpty(title)) {
                setFormHead("新增" +title + "走访记录");
            }
        }
        // Snapshot only; onResume calls memberInfo to replace it with the server copy.
        mMember = AppData.getMember();

        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();

        // With null it adds no photos and draws the grid with just the add cell; when title is
        // empty it only shows a message and the grid stays unbound.
        bindAlbum(null);
        // Any failure here is printed and the screen keeps running without a fix, so lat and lng
        // stay 0.0 and saving is refused later.
        try {
            initLocation();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        initRatingBar();
        // Starts the category chain: top-level list, then the first entry's children.
        reportCategoryList();

        // Prefills team members from the "teamMembers" preference; storeInspectAdd falls back to
        // the same key when the field is left empty.
        String sharedPreferences = CommFunAndroid.getSharedPreferences("teamMembers");
        if (CommFun.notEmpty(sharedPreferences)) {
            mHolder.setText(R.id.et_teamMembers,sharedPreferences);
        }
    }

    private void bindTabLayout() {
        tableLayout = findViewById(R.id.tabLayout);
    }

    /**
     * Posts an empty request to the member info endpoint. Only a code of 200 with both a model and
     * a member replaces mMember; anything else keeps the previous value.
     */
    public void memberInfo() {
        PageData pd = new PageData();
        ApiUtils.postRequest(Const.memberInfo, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null && 200 == response.getCode()) {
                    MemberModel memberModel = response.getDataVO(MemberModel.class);
                    if (memberModel != null) {
                        Member member = memberModel.getMember();
                        if (member == null) {
                            return;
                        }
                        mMember = member;
                    }
                }
            }
        });
    }

    /**
     * Both launchers follow the same path: a null result, as from a cancelled pick, is ignored;
     * otherwise the data Uri is resolved to a file path by PickUtils and passed to uploadFile with
     * a kind string.
     */
    private void initActivityResultLauncher() {
        audioLauncher = registerForActivityResult(new ResultContract("audio"), new ActivityResultCallback<Intent>() {
            @Override
            public void onActivityResult(Intent mResult) {
                if (mResult == null) {
                    return;
                }
                Uri uri = mResult.getData();
                String fileName = PickUtils.getFileName(StoreInspectAddActivity.this, uri);
                String path = PickUtils.getPath(StoreInspectAddActivity.this, uri);
                // The kind string decides which path list receives the object name when the upload
                // succeeds.
                StoreInspectAddActivity.this.uploadFile("audio",path);
            }
        });
        videoLauncher = registerForActivityResult(new ResultContract("video"), new ActivityResultCallback<Intent>() {
            @Override
            public void onActivityResult(Intent mResult) {
                if (mResult == null) {
                    return;
                }
                Uri uri = mResult.getData();
                String fileName = PickUtils.getFileName(StoreInspectAddActivity.this, uri);
                String path = PickUtils.getPath(StoreInspectAddActivity.this, uri);
                StoreInspectAddActivity.this.uploadFile("video",path);
            }
        });
    }

    /**
     * Mirrors the bar into tv_score as a truncated integer, for example 3.5 becomes "3";
     * storeInspectAdd reads the score back from that text, not from the bar.
     */
    private void initRatingBar() {
        ratingBar = findViewById(R.id.rating);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                mHolder.setText(R.id.tv_score,((int)v)+"");
            }
        });
    }

    /**
     * Configures a single high-accuracy fix with address data and registers this activity as
     * listener, so the result arrives in onLocationChanged.
     */
    private void initLocation() throws Exception{
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);

        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Assigned in initRatingBar.
     */
    RatingBar ratingBar;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the member each time the screen returns to the foreground, for example after a
        // login elsewhere.
        memberInfo();
    }

    /**
     * Sets the header text and always shows the back button.
     */
    protected void setFormHead(String str) {
        setTitle(str);
        setBtnBack(true);
    }

    /**
     * Null or empty text is ignored, keeping both the shown header and mTitle unchanged.
     */
    protected void setTitle(String str) {
        if (CommFun.isNullOrEmpty(str) == false) {
            mTitle = str;
            mHolder.setText(R.id.tv_form_title, str);
        }
    }

    protected void setBtnBack(boolean isVisible) {
        if (isVisible) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    /**
     * Fetches the first page of up to 30 children of parentId and rebinds the checkable list with
     * them. A null response leaves the current list in place.
     */
    public void reportCategoryChildList(int parentId) {
        PageData postData = new PageData();
        postData.put("parentId", parentId);
        postData.put("pageNum", 1);
        postData.put("pageSize", 30);
        ApiUtils.postRequest(Const.reportCategoryList, postData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuccess, ResponseList response) {
                super.onSuccess(isSuccess, response);
                if (response == null) {
                    return;
                }
                ResponseData responseData = response.getData();
                // The TypeToken keeps the element type that erasure would lose, so Gson builds
                // ReportCategory objects.
                mReportCategoryList = responseData.getList(new TypeToken<List<ReportCategory>>() {
                }.getType());
                bindChildList(mReportCategoryList);
            }
        });
    }

    /**
     * Creates a new adapter for the given list on every fetch. A tap flips the checked flag on the
     * item object itself, which is how storeInspectAdd later finds the selections.
     */
    private void bindChildList(List<ReportCategory> mReportCategoryList) {
        lv_punish = findViewById(R.id.lv_punish);
        mAdapter = new ListViewAdapter_ReportCategory(this,mReportCategoryList);
        lv_punish.setAdapter(mAdapter);
        lv_punish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = parent.getItemAtPosition(position);
                if (itemAtPosition != null && itemAtPosition instanceof ReportCategory) {
                    ReportCategory item = (ReportCategory) itemAtPosition;
                    boolean checked = item.isChecked();
                    item.setChecked(!checked);
                }
                // Redraws the rows so the flipped check mark shows.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads up to 30 top-level categories under the fixed parent id 52 and binds them; a null
     * response binds nothing.
     */
    public void reportCategoryList() {
        PageData postData = new PageData();
        postData.put("parentId", 52);
        postData.put("pageNum", 1);
        postData.put("pageSize", 30);
        ApiUtils.postRequest(Const.reportCategoryList, postData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuccess, ResponseList response) {
                super.onSuccess(isSuccess, response);
                if (response != null) {
                    ResponseData responseData = response.getData();
                    List<ReportCategory> reportCategoryList = responseData.getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());
                    bindReportCategoryList(reportCategoryList);
                }
            }
        });
    }

    /**
     * Loads up to 30 top-level categories from the store report category endpoint instead, with no
     * parent id, and binds them the same way.
     */
    public void storeReportCategoryList() {
        PageData postData = new PageData();
        postData.put("pageNum", 1);
        postData.put("pageSize", 30);
        ApiUtils.postRequest(Const.storeReportCategoryList, postData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuccess, ResponseList response) {
                super.onSuccess(isSuccess, response);
                if (response != null) {
                    ResponseData responseData = response.getData();
                    List<ReportCategory> reportCategoryList = responseData.getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());
                    bindReportCategoryList(reportCategoryList);
                }
            }
        });
    }

    /**
     * When the list has entries, the first one is preselected and its children are fetched at
     * once, so a child list appears without a tap. A null or empty list skips that step.
     */
    private void bindReportCategoryList(List<ReportCategory> reportCategoryList) {
        if (reportCategoryList != null && reportCategoryList.size() > 0) {
            mReportCategory = reportCategoryList.get(0);
            if (mReportCategory != null) {
                reportCategoryChildList(mReportCategory.getId());
            }
        }
        recyclerview_category = findViewById(R.id.recyclerview_category);
        adapterReportCategory = new RecyclerViewAdapterReportCategory(reportCategoryList);

        // Four columns of top-level categories.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager manager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview_category.setLayoutManager(layoutManager);
        recyclerview_category.setAdapter(adapterReportCategory);
        adapterReportCategory.setOnItemClickListener(new RecyclerViewAdapterReportCategory.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Marks the tapped cell, makes it the current category and replaces the child list
                // with its children.
                adapterReportCategory.setSelectedIndex(position);
                ReportCategory reportCategory = reportCategoryList.get(position);
                mReportCategory = reportCategory;
                if (reportCategory != null) {
                    reportCategoryChildList(reportCategory.getId());
                }
            }
        });
    }

    /**
     * Opens the photo source popup over the content view. The camera path goes through onCamera
     * and ImagePicker; the album path goes through TakePhoto with the given limit, and its results
     * return in takeSuccess.
     */
    private void showPhotoSelectPopupWindow(int limit) {
        PhotoSelectPopupWindow photoPopupWindow = new PhotoSelectPopupWindow(this);
        photoPopupWindow.showPopupWindow(mContentView);
        photoPopupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                //拍照
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                //从相册中选择
                publishContentHelper.onClick(2,getTakePhoto(), limit);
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
        // Album picks from TakePhoto arrive here and are turned into Album entries and uploads by
        // bindAlbum.
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        bindAlbum(images);
    }

    /**
     * Appends the new albums to mAlbumList, rebuilds mAlbumList1 as a copy plus one empty add
     * cell, and attaches a fresh adapter on a three-column grid. Example: 2 existing photos plus 1
     * new gives 3 in mAlbumList and 4 cells.
     */
    private void bindContentList(List<Album> mAlbumList) {
        this.mAlbumList.addAll(mAlbumList);
        recyclerview = findViewById(R.id.recyclerview);
        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(this.mAlbumList);
        // This pathless Album is the add cell the click handler looks for.
        mAlbumList1.add(new Album());
        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager manager2 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Album album = mAlbumList1.get(position);
                if (album == null) {
                    return;
                }
                // only the trailing empty item opens the picker
                if (!CommFun.isNullOrEmpty(album.getPath())) {
                    return;
                }
                // The size includes the add cell, so the cap is 9 photos. Example: 4 photos give a
                // size of 5 and a limit of 5; 9 photos give a size of 10 and a limit of 0, so the
                // tap does nothing.
                int limit = 10 - mAlbumList1.size();
                if (limit < 1) {
                    return;
                }

                showPhotoSelectPopupWindow(limit);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }

    /**
     * Requires title. For each image it uses the compressed path to derive the file name and
     * suffix and the OSS key from getFileName, starts the upload immediately, and then appends all
     * new entries to the grid.
     */
    private void bindAlbum(ArrayList<TImage> images) {
        if (CommFun.isNullOrEmpty(this.title)) {
            MessageBox.show("店铺获取失败");
            return;
        }
        String pinYin = HanziToPinyin.getPinYin(this.title);
        List<Album> albumList = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                TImage tImage = images.get(i);
                String compressPath = tImage.getCompressPath();
                Album theAlbum = new Album();
                // Example: "/x/IMG_1.jpg" gives the name "IMG_1.jpg" and the suffix ".jpg", dot
                // included. The path must contain a '.', otherwise lastIndexOf gives -1 and
                // substring(-1) throws.
                String filename = compressPath.substring(compressPath.lastIndexOf("/") + 1);
                String fileSuffix = compressPath.substring(compressPath.lastIndexOf("."));
                String fileNameFix = getFileName(compressPath);
                theAlbum.setFileName(filename);
                theAlbum.setFileSuffix(fileSuffix);
                theAlbum.setPath(compressPath);
                theAlbum.setRelativePath(fileNameFix);
                Log.d(TAG, "bindAlbum: "+ JsonConvertor.toJson(theAlbum));
                albumList.add(theAlbum);
                // The upload is asynchronous; the album's upload flag flips only on OSS success,
                // so saving before then leaves this photo out.
                uploadImg(theAlbum);
            }
        }
        bindContentList(albumList);
    }

    /**
     * Lays images out two per image_show row. The loop stops before the last index so pairs never
     * run past the end. Example: 5 images give rows (0,1) and (2,3), and the odd branch adds image
     * 4 alone. 0 images add nothing.
     */
    private void showImg(ArrayList<TImage> images) {
        LinearLayout ll_album = findViewById(R.id.ll_album);
        int length = images.size();
        for (int i =0;i< length - 1;i = i + 2) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = inflate.findViewById(R.id.imgShow1);
            ImageView imgShow2 = inflate.findViewById(R.id.imgShow2);
            TImage timage1 = images.get(i);
            Glide.with(this).load(new File(timage1.getCompressPath())).into(imgShow1);
            TImage timage2 = images.get(i + 1);
            Glide.with(this).load(new File(timage2.getCompressPath())).into(imgShow2);
            ll_album.addView(inflate);
        }
        boolean odd = (images.size()) % 2 == 1;
        if (odd) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = inflate.findViewById(R.id.imgShow1);
            TImage timage1 = images.get(images.size() - 1);
            Glide.with(this).load(new File(timage1.getCompressPath())).into(imgShow1);
            ll_album.addView(inflate);

            String compressPath = images.get(images.size() - 1).getCompressPath();
            File file = new File(images.get(images.size() - 1).getCompressPath());
            int angle = readPictureDegree(compressPath);
            int localOrientation = getOrientation(this, Uri.fromFile(file));

            int borderMargin = 800;
            RequestOptions bitmapTransform1 = RequestOptions.bitmapTransform(new RoundedCorners(borderMargin));
            // Shows a message when the last image's file is not on disk; the row has already been
            // added.
            if (file.exists() == false) {
                MessageBox.show("文件不存在");
            }
        }
    }

    /**
     * Sends the file as "image" to the image upload endpoint. Only a head status of 100 with
     * parsed image info leads to a thumbnail being added through addAlbum; other responses are
     * ignored.
     */
    private void uploadImg(File file) {
        PageData pd = new PageData();
        pd.put("image",file);
        ApiHelper.requestSystem(ApiUrl.imageUpload,pd,new ApiCallBack(){
            @Override
            public void onSuccess(boolean isSucc, Response response) {
                super.onSuccess(isSucc, response);
                if (response == null) {
                    return;
                }
                ResponseHead head = response.getHead();
                ResponseBody body = response.getBody();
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
        });
    }

    /**
     * Builds a square thumbnail whose side is the width of the existing img_album view, with a
     * 10dp start margin and the URL as tag. A long press asks for confirmation and then removes
     * the view.
     */
    private void addAlbum(LinearLayout ll_album, String imgUrl) {
        LinearLayout.LayoutParams llLp = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        ImageView img_album = ll_album.findViewById(R.id.img_album);
        LinearLayout.LayoutParams llLp2 = (LinearLayout.LayoutParams) img_album.getLayoutParams();

        ImageView imageView = new ImageView(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(llLp2.width,llLp2.width);
        layoutParams.setMarginStart(CommFunAndroid.dip2px(10));
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setTag(imgUrl);

        mHolder.setImageURL(imageView, imgUrl, 60, 60,10);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(StoreInspectAddActivity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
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
                dialog.show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Inserting at childCount - 1 keeps whatever view is currently last at the end of the row.
        ll_album.addView(imageView,ll_album.getChildCount() - 1);
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Any other value, including a missing
     * tag or a mirrored orientation, yields 0, as does an IOException, which is printed.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e(TAG, "readPictureDegree: orientation-------->"+orientation);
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
        Log.e(TAG, "readPictureDegree: degree-origin------->"+degree);
        return degree;
    }

    /**
     * Reads the orientation column for the Uri: it returns that value when exactly one row
     * matches, -1 for any other row count, and 0 when the query returns no cursor.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            int i =  cursor.getInt(0);
            cursor.close();
            return i;
        }

        return 0;
    }

    public void ll_albumClick(View view) {

    }

    /**
     * Layout click handler; the chosen file comes back through the audio launcher callback set up
     * in initActivityResultLauncher.
     */
    public void btnChooseAudioClick(View view) {
        audioLauncher.launch(true);
    }

    public void btnChooseVideoClick(View view) {
        videoLauncher.launch(true);
    }

    /**
     * Layout click handler for saving; all validation is in storeInspectAdd.
     */
    public void btnSaveClick(View view) {
        storeInspectAdd();
    }

    /**
     * Delegates to StoreUtils with the "storeInspect" category, the title, district and township.
     * The assignment also copies title into mTitle, and the value passed is title. district and
     * township are null until the reverse geocode arrives.
     */
    private String getFileName(String path) {
        return StoreUtils.getFileName(path,"storeInspect", this.mTitle = this.title, this.district, this.township);
    }

    /**
     * Builds an OSS image-processing query with two white text watermarks in the bottom-right
     * corner: the current date and time 10px up, and district+township 50px up. Both texts are
     * Base64 encoded and then made URL-safe. Example: "ab+/==" becomes "ab-_". Null district and
     * township concatenate to "nullnull".
     */
    private String getWatermarkParam() {
        String location = district + township;
        String s1 = utils.Base64Util.encode(location.getBytes());
        s1 = s1.replace("+", "-").replace("/", "_").replace("=","");

        String currentDate = CommFun.getDateString("yyyy-MM-dd HH:mm");
        String s = Base64Util.encode(currentDate.getBytes());
        s = s.replace("+", "-").replace("/", "_").replace("=","");

        String format = String.format("x-oss-process=image/watermark,text_%s,t_90,g_se,x_10,y_10,size_30,color_ffffff,shadow_50/watermark,text_%s,t_90,g_se,x_10,y_50,size_30,color_ffffff,shadow_50", s, s1);
        return format;
    }

    /**
     * Validates in this order: member present, then content or pictures, then position, then team
     * members. It then posts a single JSON record and closes the screen on success.
     */
    private void storeInspectAdd() {
        if (mMember == null) {
            MessageBox.show("当前用户未登录");
            return;
        }
        // Only albums whose upload finished are included. Each becomes IMGURL_PRE plus its key
        // followed by ','. Once a reverse-geocode result exists, each becomes key?watermark
        // followed by ';' instead. Example without geocode: keys a.jpg and b.jpg give
        // "PREa.jpg,PREb.jpg" after trimming.
        String inspectPic = "";
        if(mAlbumList != null && mAlbumList.size() > 0) {
            Log.d(TAG, "showContentAdd: "+JsonConvertor.toJson(mAlbumList));
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mAlbumList.size(); i++) {
                Album album = mAlbumList.get(i);
                if (album != null) {
                    if (album.isUpload() == false) {
                        continue;
                    }

                    String str =  Const.IMGURL_PRE + album.getRelativePath() +",";
                    if (mRegeoInfo != null) {
                        String watermarkParam = getWatermarkParam();
                        str =  Const.IMGURL_PRE + album.getRelativePath() +"?" + watermarkParam +";";
                    }
                    stringBuilder.append(str);
                }
            }
            inspectPic = stringBuilder.toString();
            if (CommFun.notEmpty(inspectPic)) {
                // Drops the final separator, whether ',' or ';'.
                inspectPic = inspectPic.substring(0,inspectPic.length() - 1);
            }
            Log.d(TAG, "showContentAdd: pics"+":" + inspectPic);
        }
        // The score comes from the tv_score text, not the rating bar. Empty text stays 0, and
        // other text goes through toInt32 with 0 as fallback.
        String tv_score_value = mHolder.getViewText(R.id.tv_score);
        int tv_score_value_int = 0;
        if (CommFun.notEmpty(tv_score_value)) {
            tv_score_value_int = CommFun.toInt32(tv_score_value,0);
        }
        String content = mHolder.getViewText(R.id.et_content);
        String handleResult = mHolder.getViewText(R.id.et_handleResult);

        // Field text wins; the stored "teamMembers" preference is used only when the field is
        // empty, and nothing is written back here.
        String teamMemb = CommFunAndroid.getSharedPreferences("teamMembers");
        String teamMembers = mHolder.getViewText(R.id.et_teamMembers);
        if (CommFun.notEmpty(teamMembers)) {
            teamMemb = teamMembers;
        }

        // A record needs at least text or one uploaded picture.
        if (CommFun.isNullOrEmpty(content) && CommFun.isNullOrEmpty(inspectPic)) {
            MessageBox.show("请输入内容或上传图片");
            return;
        }
        // Exact 0.0 means the location callback has not set the coordinate, so a visit is never
        // posted without a position.
        if (0.0 == lat || 0.0 == lng) {
            MessageBox.show("未获取到位置信息");
            return;
        }
        if (CommFun.isNullOrEmpty(teamMemb) && CommFun.isNullOrEmpty(teamMemb)) {
            MessageBox.show("未填写队伍成员");
            return;
        }
        PageData postData = new PageData();
        postData.put("storeId",mStoreId);
        postData.put("memberId",mMember.getId());
        // Fixed record type 1.
        postData.put("type",1);

        postData.put("content",content);
        postData.put("handleResult",handleResult);
        postData.put("score",tv_score_value_int);
        postData.put("pics",inspectPic);
        // The same picture string is sent under both "pics" and "pic".
        postData.put("pic",inspectPic);

        // Unlike pics, these keep their trailing ';'. Example: ["a.mp3"] gives "PREa.mp3;".
        String audioStr = getStrFromStringList(audioPathList);
        String videoStr = getStrFromStringList(videoPathList);
        postData.put("voice",audioStr);
        postData.put("video",videoStr);

        postData.put("latitude",lat);
        postData.put("longitude",lng);
        // Longitude first, the same "lng,lat" order used for the reverse-geocode request.
        String location = String.format("%s,%s", lng, lat);
        postData.put("location",location);
        // Team members are sent in the remark field.
        postData.put("remark",teamMemb);
        // These address parts come from the raw fix, not the reverse geocode; township here is the
        // fix's street value.
        if (mAmapLocation != null) {
            if (mAmapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                postData.put("province", mAmapLocation.getProvince());//省信息
                postData.put("city", mAmapLocation.getCity());//城市信息
                postData.put("district", mAmapLocation.getDistrict());//城区信息
                postData.put("township", mAmapLocation.getStreet());//街道信息
                postData.put("address", mAmapLocation.getAddress());//地址信息
            }
        }
        // Joins the ids and titles of checked children, in list order, trimming the trailing
        // comma. Example: ids 3 and 7 checked give "3,7". Only children of the currently selected
        // parent can appear.
        String categoryIds = "";
        String categoryTitles = "";
        if (mReportCategoryList != null) {
            for (int i = 0; i < mReportCategoryList.size(); i++) {
                ReportCategory reportCategory = mReportCategoryList.get(i);
                if (reportCategory != null) {
                    if (reportCategory.isChecked()) {
                        categoryIds += (reportCategory.getId() +",");
                        categoryTitles += (reportCategory.getTitle() +",");
                    }
                }
            }
        }
        if (categoryIds.endsWith(",")) {
            categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
        }
        if (categoryTitles.endsWith(",")) {
            categoryTitles = categoryTitles.substring(0, categoryTitles.length() - 1);
        }

        postData.put("reportCategoryIds",categoryIds);
        postData.put("reportCategoryTitles",categoryTitles);

        postData.put("isShare",0);
        postData.put("asJson",true);
        ApiUtils.postRequest(Const.systemstoreInspect, postData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                // Code 200 confirms and closes the screen; any other code shows the server message
                // and keeps the form open for another try.
                if (200 == response.getCode()) {
                    MessageBox.show("发布成功");
                    StoreInspectAddActivity.this.finish();
                } else {
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Uploads the album's local file under its key with a freshly built client and CRC64
     * verification. Success sets the album's upload flag, which decides inclusion on save; failure
     * shows a message and leaves the flag false.
     */
    private void uploadImg(Album album) {
        String objectName = album.getRelativePath();
        String localFilePath = album.getPath();

        initOSS();
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("lanvivik", objectName, localFilePath);

        // 进度设置，可以在这里修改进度，以丰富您的进度条
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress is only logged; nothing on screen reflects it.
                long i = currentSize * 100 / totalSize;
            }
        });
        // 发送请求
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
                // Runs on the OSS callback thread; the flag is only read later, when save is
                // tapped.
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                String msg = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    msg = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    msg = serviceException.toString();
                }
                Log.e(TAG, "onFailure: " + msg, clientException);
                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * Prefixes each non-empty entry with IMGURL_PRE and ends it with ';'. Example: ["x", "", "y"]
     * gives "PREx;PREy;". An empty list gives "".
     */
    private String getStrFromStringList(List<String> audioPathList) {
        String result = "";
        for (String str :
                audioPathList) {
            if (StringUtils.isEmpty(str)) {
                continue;
            }
            str =  Const.IMGURL_PRE + str +";";
            result += (str);
        }
        return result;
    }

    /**
     * One row map per path: the path under "url" and the fixed status "0".
     */
    List<Map<String,String>> getVideoMapList(List<String> videoPathList) {
        List<Map<String,String>> f1 = new ArrayList<>();
        for (String s :
                videoPathList) {
            Map<String, String> m = new HashMap<>();
            m.put("url",s);
            m.put("status","0");
            f1.add(m);
        }
        return f1;
    }

    /**
     * Rebuilds the whole video list from videoPathList, binding url to tv_url and status to
     * tv_status.
     */
    private void bindVideoList() {
        List<Map<String, String>> videoMapList = getVideoMapList(videoPathList);
        SimpleAdapter simpleAdapter = new SimpleAdapter(
                this,
                videoMapList,
                R.layout.list_item_video,
                new String[]{"url","status"},
                new int[]{R.id.tv_url,R.id.tv_status});
        lv_video.setAdapter(simpleAdapter);
    }

    /**
     * The first argument is the media kind, "audio" or "video". The client is built before the
     * title check, so an empty title returns after initOSS has already run. The object key comes
     * from getFileName, like photos.
     */
    private void uploadFile(String audio, String localFilePath) {
        initOSS();
        File file = new File(localFilePath);

        if (CommFun.isNullOrEmpty(this.title)) {
            MessageBox.show("店铺获取失败");
            return;
        }
        String pinYin = HanziToPinyin.getPinYin(this.title);
        String fileNameFix = getFileName(localFilePath);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("lanvivik", fileNameFix, localFilePath);

        // 进度设置，可以在这里修改进度，以丰富您的进度条
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long i = currentSize * 100 / totalSize;
            }
        });
        // 发送请求
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // OSS callbacks arrive off the UI thread, so the path lists and the ListView are
                // updated on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Another kind string would still be uploaded, but no list would record
                        // it, so it would not be posted.
                        if ("audio".equals(audio)) {
                            audioPathList.add(fileNameFix);
                        } else if ("video".equals(audio)) {
                            // Only video has a visible list, so only video triggers a rebind.
                            videoPathList.add(fileNameFix);
                            StoreInspectAddActivity.this.bindVideoList();
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                String msg = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    msg = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    msg = serviceException.toString();
                }
                Log.e(TAG, "onFailure: " + msg, clientException);
                // On failure nothing is added to the path lists, so the file is left out of the
                // saved record.
                MessageBox.show("上传失败");
            }
        });
    }

    //OSS初始化
    public void initOSS() {
        // Builds a client that takes temporary STS credentials from Const.stsServer, with 15 s
        // connect and socket timeouts, at most 5 concurrent requests and 2 retries. Each call
        // replaces mOss.
        String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
        // 使用STS的方式初始化OSSClient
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
     * 开始请求权限
     */
    private void startRequestPermission() {
        // Code 321 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    /**
     * 显示提示对话框
     */
    private void showDialogTipUserGoToAppSettting() {

        // Non-cancelable prompt: the positive button opens app settings, and the negative one
        // closes this screen. It is kept in dialog for later dismissal.
        dialog = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许支付宝使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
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
        // Opens this app's system details page under code 123; onActivityResult rechecks the
        // permission on return.
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivityForResult(intent, 123);
    }

    /**
     * Requires title. It starts the ImagePicker camera with oval, square 400x400 crop options, and
     * a taken photo is renamed, uploaded and appended to the grid.
     */
    public void onCamera(View view) {
        if (CommFun.isNullOrEmpty(this.title)) {
            MessageBox.show("店铺获取失败");
            return;
        }
        String pinYin = HanziToPinyin.getPinYin(this.title);
        ImagePicker.getInstance().startCamera(this, false,new PickCallback() {
            @Override
            public void cropConfig(ActivityBuilder activityBuilder) {
                activityBuilder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400,400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1,1);
            }

            /**
             * 选择图片回调
             *
             * @param imageUri 图片Uri
             */
            @Override
            public void onPickImage(Uri imageUri) {
                // Local list shadowing the field; bindContentList appends its contents to the
                // field.
                List<Album> mAlbumList = new ArrayList<>();
                String path = imageUri.getPath();

                File file = new File(path);

                if (file.exists()) {
                    // Replaces the picker's fixed "pickImageResult" name with a yyyyMMddHHmmss
                    // timestamp so successive photos get distinct files and keys. A path without
                    // that text stays unchanged.
                    String renamePath = path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
                    File toFile = new File(renamePath);
                    file.renameTo(toFile);

                    Album theAlbum = new Album();
                    String filename = renamePath.substring(renamePath.lastIndexOf("/") + 1);
                    String fileSuffix = renamePath.substring(renamePath.lastIndexOf("."));
                    String fileNameFix = getFileName(renamePath);
                    theAlbum.setFileName(filename);
                    theAlbum.setFileSuffix(fileSuffix);
                    theAlbum.setPath(renamePath);
                    theAlbum.setRelativePath(fileNameFix);
                    Log.d(TAG, "bindAlbum: "+ JsonConvertor.toJson(theAlbum));
                    mAlbumList.add(theAlbum);
                    // The upload is started before the grid rebind, and the album shows
                    // immediately while its upload flag is still false.
                    uploadImg(theAlbum);
                    bindContentList(mAlbumList);
                }
            }

            @Override
            public void onCropImage(Uri imageUri) {

            }

            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Forwarded first so camera results reach the ImagePicker callback.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, result);

        // Returning from app settings: if coarse location is still denied the prompt is shown
        // again, otherwise any prompt is dismissed and success is toasted.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can handle its own permission requests.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                // Only grantResults[0] is checked; an empty array, as in a cancelled request,
                // is skipped.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A true rationale means the user denied without choosing not to be asked
                    // again, and the screen simply closes.
                    boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[0]);
                    if (showRequestPermission) {
                        //权限没有开启，并且没有选择“不再提示”
                        this.finish();
                    } else {
                        //不知道是因为没有授权，还是因为“不再提示”，还是因为系统权限策略设置不允许申请权限，弹框提示用户
                        showDialogTipUserGoToAppSettting();
                    }
                } else {
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 定位监听  高德 API
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The fix and its coordinates are stored before the error code is checked, and the reverse
        // geocode is requested with "lng,lat" either way; a failed fix is only logged.
        mAmapLocation = aMapLocation;
        lat = aMapLocation.getLatitude();
        lng = aMapLocation.getLongitude();
        String lngLat = String.format("%s,%s", lng, lat);
        amapRegeo(lngLat);

        if (aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(
                        aMapLocation.getLatitude(),
                        aMapLocation.getLongitude()
                );
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Formats a readable report of the fix. On success it also shows province, city, district and
     * street in tv_location and stores the coordinates; on failure it logs the code and message.
     */
    private void resolveAMapLocation(AMapLocation amapLocation) {
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                sb.append("定位成功" + "\n");
                sb.append("定位类型: " + amapLocation.getLocationType() + "\n");//获取当前定位结果来源
                sb.append("经    度    : " + amapLocation.getLatitude() + "\n");//获取纬度
                sb.append("纬    度    : " + amapLocation.getLongitude() + "\n");//获取经度
                sb.append("精    度    : " + amapLocation.getAccuracy() + "米" + "\n");//获取精度信息
                sb.append("省信息    : " + amapLocation.getProvince() + "\n");//省信息
                sb.append("城市信息  : " + amapLocation.getCity() + "\n");//城市信息
                sb.append("城市编码  : " + amapLocation.getCityCode() + "\n");//城市编码
                sb.append("城区信息  : " + amapLocation.getDistrict() + "\n");//城区信息
                sb.append("详细信息  : " + amapLocation.getAddress() + "\n");//地址信息，详细
                // Fix timestamp in milliseconds, shown as local date and time.
                sb.append("定位时间  : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(amapLocation.getTime())) + "\n");//定位时间

                String address = amapLocation.getAddress();
                String country = amapLocation.getCountry();
                String province = amapLocation.getProvince();
                String city = amapLocation.getCity();
                String district = amapLocation.getDistrict();
                String street = amapLocation.getStreet();
                String streetNum = amapLocation.getStreetNum();
                String cityCode = amapLocation.getCityCode();
                String adCode = amapLocation.getAdCode();
                String poiName = amapLocation.getAoiName();
                String poiProvince = amapLocation.getProvince();
                String poiCity = amapLocation.getCity();
                String poiDistrict = amapLocation.getDistrict();

                String readableAddress = String.format("%s%s%s%s", amapLocation.getProvince(), amapLocation.getCity(), amapLocation.getDistrict(), amapLocation.getStreet());
                mHolder.setText(R.id.tv_location,readableAddress);
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();

            } else {
                //定位失败
                sb.append("定位失败" + "\n");
                sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
                sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());

            }
        }
    }

    /**
     * Posts "lng,lat" to the backend reverse-geocode endpoint. On code 200 the parsed result is
     * stored, which turns on picture watermarking even if bindRegion then rejects it, and the
     * region fields are bound.
     */
    public void amapRegeo(String lngLat) {
        PageData postData = new PageData();
        postData.put("location", lngLat);
        ApiUtils.postRequest(Const.amapRegeo, postData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null) {
                    if (200 == response.getCode()) {
                        RegeoInfo regeoInfo = response.getDataVO(RegeoInfo.class);
                        mRegeoInfo = regeoInfo;

                        bindRegion(regeoInfo);
                    }
                }

            }
        });
    }

    /**
     * Accepts only infocode "10000". It shows the formatted address and stores province, the first
     * city entry if any, district, the codes and township; district and township later feed object
     * names and the watermark.
     */
    private void bindRegion(RegeoInfo regeoInfo) {
        if (regeoInfo != null) {
            if ("10000".equals(regeoInfo.getInfocode())) {
                Regeocode regeocode = regeoInfo.getRegeocode();
                if (regeocode != null) {
                    String formatted_address = regeocode.getFormatted_address();
                    address = regeocode.getFormatted_address();
                    mHolder.setText(R.id.tv_location,formatted_address);
                    AddressComponent addressComponent = regeocode.getAddressComponent();
                    if (addressComponent != null) {
                        province = addressComponent.getProvince();
                        List<String> city1 = addressComponent.getCity();
                        if (city1 != null && city1.size() > 0) {
                            city = city1.get(0);
                        }
                        district = addressComponent.getDistrict();
                        citycode = addressComponent.getCitycode();
                        adcode = addressComponent.getAdcode();
                        towncode = addressComponent.getTowncode();
                        township = addressComponent.getTownship();

                        mHolder.setText(R.id.tv_province,province);
                        mHolder.setText(R.id.tv_district,district);
                    }
                    mHolder.setText(R.id.tv_location,formatted_address);
                }
            }
        }
    }
}
