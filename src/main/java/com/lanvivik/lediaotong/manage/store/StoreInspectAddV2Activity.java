/*
 * Builds and submits one store visit record made of photos, audio, video, a location, a rating,
 * checked report categories and team members. Photos come from the camera or the gallery, are
 * uploaded to OSS at once and are marked when done; audio and video are picked through launchers
 * and sent by resumable upload on worker threads, and the handler carries their progress back to
 * the UI thread. A one-shot AMap fix or a point chosen on the map feeds amapRegeo, whose result
 * fills the region fields that also go into object names and photo watermarks. storeInspectAdd
 * reads the form, checks it and posts it. The store title from the intent must be present before
 * any photo can be added.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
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
import api.model.MemberModel;
import api.model.ReportCategory;
import api.model.Response;
import api.model.ResponseBody;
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
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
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
import com.lanvivik.lediaotong.amap.AmapChooseLocationActivity;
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
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AppData;
import model.PageData;

import org.devio.takephoto.app.TakePhoto;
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
import utils.file.FileUtils;

/**
 * Extends TakePhotoActivity so gallery picks arrive in takeSuccess, takeFail and takeCancel, and
 * implements AMapLocationListener so the client built in initLocation reports its fix to
 * onLocationChanged(AMapLocation).
 */
public class StoreInspectAddV2Activity extends TakePhotoActivity implements AMapLocationListener {
    /**
     * Log tag shared by instance methods and the static readPictureDegree.
     */
    private static final String TAG = "StoreInspectAddActivity";
    /**
     * Set by setTitle to the header text, then replaced with the store title each time getFileName
     * builds an object name.
     */
    private String mTitle = "";
    /**
     * Taken from AppData in onCreate and refreshed by memberInfo on every onResume;
     * storeInspectAdd stops when it is null and sends its id as memberId.
     */
    private Member mMember;
    /**
     * Store id from the "id" extra, 0 when absent; used in the default category query and in the
     * submitted record.
     */
    private int mStoreId;
    /**
     * Store category from the intent, 0 when absent; only sent by the default category query.
     */
    private int storeCategoryId;
    /**
     * Store title from the intent; bindAlbum, onCamera and uploadFile stop with a message while it
     * is empty, and it feeds the header and every object name.
     */
    private String title;

    private RecyclerView recyclerview;
    private RecyclerView recyclerview_category;
    RecyclerViewAdapterAlbum adapterAlbum;
    RecyclerViewAdapterReportCategory adapterReportCategory;
    /**
     * Every photo picked so far, in pick order; storeInspectAdd reads it and keeps only the albums
     * whose upload finished.
     */
    List<Album> mAlbumList;
    /**
     * Copy of mAlbumList plus one empty Album at the end, which the grid shows as the add tile;
     * rebuilt on every bindContentList call.
     */
    List<Album> mAlbumList1;

    protected ViewHolder mHolder;
    private View mContentView;
    private PublishContentHelper publishContentHelper;

    /**
     * The report category last tapped in the grid, or the first one loaded by
     * bindReportCategoryList.
     */
    ReportCategory mReportCategory;
    /**
     * Child categories from the last reportCategoryChildList response; their checked flags,
     * toggled in bindChildList, decide reportCategoryIds at submit time, and each new load
     * replaces the list and so drops earlier checks.
     */
    List<ReportCategory> mReportCategoryList;

    /**
     * Last device fix; storeInspectAdd takes province, city, district, street and address from it
     * when its error code is 0.
     */
    AMapLocation mAmapLocation;
    /**
     * Last reverse geocode payload; when it is non-null, storeInspectAdd appends watermark
     * parameters to every photo URL.
     */
    RegeoInfo mRegeoInfo;
    MyListView lv_punish;
    ListViewAdapter_ReportCategory mAdapter;
    private MyListView lv_video;
    private AlertDialog dialog;
    public static int REQUEST_CODE_LOCATION = 1;

    /**
     * Region fields start null, are filled by onLocationChanged(AMapLocation) and then overwritten
     * by bindRegion; district and township feed object names and the watermark text.
     */
    String province;
    String city;
    String district;
    String township;
    String address;
    String citycode;
    String adcode;
    String towncode;
    /**
     * Zero in either coordinate means no position yet and blocks submission; both the device fix
     * and the map picker write them.
     */
    double lat, lng;
    /*
        动态权限申请
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAPTURE_AUDIO_OUTPUT,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Created in initLocation; both permission callbacks start it again once location permission
     * is granted.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    TabLayout tableLayout;
    RatingBar ratingBar;
    /**
     * Object locations of finished audio uploads, added from OSS callback threads and joined with
     * commas into "voice" at submit time.
     */
    List<String> audioPathList = new ArrayList<>();
    /**
     * Object locations of finished video uploads; joined into "video" at submit time and shown by
     * bindVideoList.
     */
    List<String> videoPathList = new ArrayList<>();
    /**
     * Replaced by every initOSS call, so each upload runs on a freshly built client.
     */
    public OSS mOss;

    /**
     * Launchers must be registered before the activity reaches STARTED, which is why onCreate
     * registers them before anything else.
     */
    ActivityResultLauncher audioLauncher;
    ActivityResultLauncher videoLauncher;
    ActivityResultLauncher<Intent> mapLauncher;
    /**
     * Built with the activity on the main thread, so upload threads post here to touch views: what
     * 1 puts the "text" string into tv_progress, what 2 shows the success text and rebuilds the
     * video list.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // The "text" key is set with putString by uploadBigFile; a message without it
                // would give null here.
                CharSequence text = msg.getData().getCharSequence("text");
                mHolder.setText(R.id.tv_progress, text.toString());
            } else if (msg.what == 2) {
                mHolder.setText(R.id.tv_progress, "上传成功");
                // Runs on the main thread because it replaces the ListView adapter.
                bindVideoList();
            }
            // Returning false lets the Handler's own handleMessage run too, and for a plain
            // Handler that does nothing.
            return false;
        }
    });
    /**
     * Set once the user confirms a point in the map picker; never reset in this class.
     */
    boolean isChooseAddress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept so PublishContentHelper, the ViewHolder and the photo popup can
        // all use the same tree.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_store_inspect_add, null);
        setContentView(mContentView);
        // Registration comes first; see the note on the launcher fields.
        initActivityResultLauncher();
        // Asks for every entry in permissions with code 321; the answer arrives in
        // onRequestPermissionsResult, where location is started again if granted.
        startRequestPermission();
        CommFunAndroid.fullScreenStatuBar(this);

        AndroidBug5497Workaround.assistActivity(this);
        publishContentHelper = PublishContentHelper.of(mContentView);
        // mHolder must exist before setFormHead, because setTitle and setBtnBack write through it.
        mHolder = ViewHolder.get(this, mContentView);
        lv_video = findViewById(R.id.lv_video);
        // A default header that is replaced below when the intent carries a non-empty title.
        setFormHead("新增走访记录");
        View btn_back = mHolder.getView(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreInspectAddV2Activity.this.finish();
                }
            });
        }
        Intent intent = this.getIntent();
        if (intent != null) {
            // Missing extras give 0 for both ids and null for the title.
            mStoreId = intent.getIntExtra("id", 0);
            storeCategoryId = intent.getIntExtra("storeCategoryId", 0);
            title = intent.getStringExtra("title");

            if (CommFun.notEmpty(title)) {
                setFormHead("新增" + title + "走访记录");
            }
        }
        mMember = AppData.getMember();
        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();

        // With null images this only builds the grid with the add tile; if the title is empty it
        // shows a message and returns before any grid is built.
        bindAlbum(null);
        try {
            // Failures while building the AMap client are printed and swallowed, so the page opens
            // without a fix and lat/lng stay 0 until a map point is chosen.
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initRatingBar();

        // Parent 0 selects the store-scoped query, which sends storeId and storeCategoryId instead
        // of a type.
        reportCategoryChildList(0);

        // Prefills team members from shared preferences; the field's text takes priority at submit
        // time.
        String teamMembers = CommFunAndroid.getSharedPreferences("teamMembers");
        if (CommFun.notEmpty(teamMembers)) {
            mHolder.setText(R.id.et_teamMembers, teamMembers);
        }
    }

    private void bindTabLayout() {
        // Only looks up the tab layout; it gets no tabs or listeners here.
        tableLayout = findViewById(R.id.tabLayout);
    }

    /**
     * Replaces mMember only when the response code is 200 and both model and member are non-null,
     * so a failed or empty call keeps the previous member.
     */
    public void memberInfo() {
        PageData pd = new PageData();
        ApiUtils.postRequest(Const.memberInfo, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean successed, Response response) {
                super.onSuccess(successed, response);
                if (response == null) {
                    return;
                }
                if (200 == response.getCode()) {
                    MemberModel model = (MemberModel) response.getDataVO(MemberModel.class);
                    if (model != null) {
                        Member member = model.getMember();
                        if (member == null) {
                            return;
                        }
                        mMember = member;
                    }
                }
            }
        });
    }

    private void initActivityResultLauncher() {
        // The "audio" and "video" launchers use the same ResultContract with different type
        // strings; a null result means the pick was cancelled.
        audioLauncher = registerForActivityResult(new ResultContract("audio"), new ActivityResultCallback<Intent>() {
            @Override
            public void onActivityResult(Intent result) {
                if (result == null) {
                    return;
                }
                Uri uri = result.getData();
                // Converts the content Uri to a file path, since the OSS request works on paths.
                String mFilePath = PickUtils.getPath(StoreInspectAddV2Activity.this, uri);
                PickUtils.getFileName(StoreInspectAddV2Activity.this, uri);
                // A new thread is needed because uploadBigFile blocks in waitUntilFinished until
                // the upload ends.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Checked SDK exceptions are only printed; OSS-side failures reach the
                            // user through the handler's failure text instead.
                            uploadBigFile("audio", mFilePath);
                        } catch (ClientException e) {
                            e.printStackTrace();
                        } catch (ServiceException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        videoLauncher = registerForActivityResult(new ResultContract("video"), new ActivityResultCallback<Intent>() {
            @Override
            public void onActivityResult(Intent result) {
                if (result == null) {
                    return;
                }
                Uri uri = result.getData();
                String mFilePath = PickUtils.getPath(StoreInspectAddV2Activity.this, uri);
                PickUtils.getFileName(StoreInspectAddV2Activity.this, uri);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            uploadBigFile("video", mFilePath);
                        } catch (ClientException e) {
                            e.printStackTrace();
                        } catch (ServiceException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        // The map result is accepted only with data present and result code exactly 1, so
        // RESULT_OK (-1) or a cancel leaves the current location unchanged.
        mapLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getData() == null) {
                    return;
                }
                if (result.getResultCode() != 1) {
                    return;
                }
                Intent result1 = result.getData();
                if (result1 == null) {
                    return;
                }
                if(result1 == null){
                    return;
                }
                // A missing extra gives 0, which keeps the submit check failing.
                lat = result1.getDoubleExtra("lat", 0);
                lng = result1.getDoubleExtra("lng", 0);

                String title = result1.getStringExtra("title");
                String city = result1.getStringExtra("city");
                String adName = result1.getStringExtra("adName");
                String snippet = result1.getStringExtra("snippet");
                isChooseAddress = true;
                // The label is built as city + district name + snippet + place title from the
                // picker's extras.
                mHolder.setText(R.id.tv_location, city + adName + snippet + title);
                // Calls the private no-argument overload, which reverse-geocodes the picked point,
                // not the AMap listener method.
                onLocationChanged();
            }
        });
    }


    /**
     * Sends longitude first: lng 120.15 and lat 30.28 become "120.15,30.28".
     */
    private void onLocationChanged() {
        String lngLat = String.format("%s,%s", lng, lat);
        amapRegeo(lngLat);
    }

    private void initRatingBar() {
        ratingBar = findViewById(R.id.rating);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates, so 3.5 stars shows and submits as 3.
                int score = (int) rating;
                mHolder.setText(R.id.tv_score, score + "");
            }
        });
    }

    /**
     * Asks for a single high-accuracy fix with address data; the listener is attached before
     * startLocation so the result cannot be missed.
     */
    private void initLocation() throws Exception {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);//只定位1次
        mLocationOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the member on every return to the page.
        memberInfo();
    }

    /**
     * Sets the header and always shows the back button.
     */
    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);
    }

    /**
     * Overload taking String; an empty title is ignored, so the previous header stays.
     */
    protected void setTitle(String title) {
        if (CommFun.isNullOrEmpty(title)) {
            return;
        }
        mTitle = title;
        this.mHolder.setText(R.id.tv_form_title, title);
    }

    protected void setBtnBack(boolean isShow) {
        if (isShow) {
            this.mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            this.mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    /**
     * Parent 0 asks for the store's categories by storeId and storeCategoryId; any other value
     * asks by type; only the first 30 rows are requested.
     */
    public void reportCategoryChildList(int parentId) {

        PageData pd = new PageData();
        if (parentId != 0) {
            pd.put("type", parentId);
        } else {
            pd.put("storeId", mStoreId);
            pd.put("storeCategoryId", storeCategoryId);
        }
        pd.put("pageNum", 1);
        pd.put("pageSize", 30);
        ApiUtils.getRequest(Const.storeReportCategoryList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean successed, ResponseList list) {
                super.onSuccess(successed, list);
                if (list == null) {
                    return;
                }
                // Overwrites the list, so checks on the previous list are lost.
                mReportCategoryList = list.getRows(new TypeToken<List<ReportCategory>>() {
                }.getType());
                bindChildList(mReportCategoryList);
            }
        });
    }

    private void bindChildList(List<ReportCategory> categoryList) {
        // A new adapter and click listener are set on each load.
        lv_punish = findViewById(R.id.lv_punish);
        //将准备好的数据通过adapter与listView关联
        mAdapter = new ListViewAdapter_ReportCategory(this, categoryList);
        lv_punish.setAdapter(mAdapter);
        lv_punish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if (object != null && object instanceof ReportCategory) {
                    ReportCategory child = (ReportCategory) object;
                    // Tapping toggles the item; checking a level-3 item shows ll_report_now, and
                    // unchecking any item hides it whatever else stays checked.
                    child.setChecked(!child.isChecked());
                    if (child.isChecked()) {
                        if (child.getLevel() != null && child.getLevel() == 3) {
                            mHolder.setVisibility_VISIBLE(R.id.ll_report_now);
                        }
                    } else {
                        mHolder.setVisibility_GONE(R.id.ll_report_now);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads report types as a plain data list and passes them to bindReportCategoryList, which
     * also loads the first type's children.
     */
    public void storeReportTypeList() {
        PageData pd = new PageData();
        pd.put("pageNum", 1);
        pd.put("pageSize", 30);
        ApiUtils.getRequest(Const.storeReportTypeList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean successed, Response response) {
                super.onSuccess(successed, response);
                if (response != null) {
                    List<ReportCategory> reportCategoryList = response.getDataVO(new TypeToken<List<ReportCategory>>() {
                    }.getType());
                    bindReportCategoryList(reportCategoryList);
                }
            }
        });
    }

    /**
     * Same as storeReportTypeList but by POST, reading the rows from the paged data block.
     */
    public void storeReportCategoryList() {
        PageData pd = new PageData();
        pd.put("pageNum", 1);
        pd.put("pageSize", 30);
        ApiUtils.postRequest(Const.storeReportCategoryList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean successed, ResponseList list) {
                super.onSuccess(successed, list);
                if (list != null) {
                    List<ReportCategory> reportCategoryList = list.getData().getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());
                    bindReportCategoryList(reportCategoryList);
                }
            }
        });
    }

    /**
     * With a non-empty list, the first entry becomes mReportCategory and its children are loaded
     * at once; the grid is then built in four columns.
     */
    private void bindReportCategoryList(List<ReportCategory> reportCategoryList) {
        if (reportCategoryList != null) {
            if (reportCategoryList.size() > 0) {
                mReportCategory = reportCategoryList.get(0);
                if (mReportCategory != null) {
                    int parentId = mReportCategory.getId();
                    reportCategoryChildList(parentId);
                }
            }
        }
        recyclerview_category = findViewById(R.id.recyclerview_category);
        adapterReportCategory = new RecyclerViewAdapterReportCategory(reportCategoryList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview_category.setLayoutManager(gridLayoutManager);
        recyclerview_category.setAdapter(adapterReportCategory);
        adapterReportCategory.setOnItemClickListener(new RecyclerViewAdapterReportCategory.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Marks the tapped cell and loads that category's children, replacing
                // mReportCategoryList.
                adapterReportCategory.setSelectedIndex(position);
                ReportCategory reportCategory = reportCategoryList.get(position);
                mReportCategory = reportCategory;
                if (reportCategory != null) {
                    int parentId = reportCategory.getId();
                    reportCategoryChildList(parentId);
                }
            }
        });
    }

    /**
     * sizeLimit reaches only the gallery path; the camera path adds one photo.
     */
    private void showPhotoSelectPopupWindow(int sizeLimit) {
        PhotoSelectPopupWindow window = new PhotoSelectPopupWindow(this);
        window.showPopupWindow(mContentView);
        window.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // Camera photos go through ImagePicker and onCamera, not TakePhoto.
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                TakePhoto takePhoto = getTakePhoto();
                // Gallery picks come back through takeSuccess.
                publishContentHelper.onClick(2, takePhoto, sizeLimit);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        //用户取消选择照片或拍照时会调用到这里
    }

    @Override
    public void takeFail(TResult result, String msg) {
        //失败时进入这里
        super.takeFail(result, msg);

    }

    @Override
    public void takeSuccess(TResult result) {
        // The superclass call runs first, then the compressed images go to bindAlbum, which
        // uploads and shows them.
        super.takeSuccess(result);

        ArrayList<TImage> images = result.getImages();
        bindAlbum(images);
    }

    private void bindContentList(List<Album> albumList) {
        // Appends the new photos, then rebuilds the display copy and a new adapter from scratch.
        mAlbumList.addAll(albumList);
        recyclerview = findViewById(R.id.recyclerview);
        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        // The empty Album is the add tile; it has no path, which is how the click handler tells it
        // apart.
        mAlbumList1.add(new Album());
        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Album album = mAlbumList1.get(position);
                if (album != null) {
                    // Only the add tile opens the picker; tapping a photo does nothing.
                    if (CommFun.isNullOrEmpty(album.getPath())) {
                        // mAlbumList1 counts the tile, so 3 photos give 10 - 4 = 6 more, and 9
                        // photos give 0 and the picker stays closed, capping the grid at 9 photos.
                        int sizeLimit = 10 - mAlbumList1.size();
                        if (sizeLimit >= 1) {
                            showPhotoSelectPopupWindow(sizeLimit);
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        });
    }

    private void bindAlbum(ArrayList<TImage> images) {
        // Object names need the store title, so without it nothing is added.
        if (CommFun.isNullOrEmpty(title)) {
            MessageBox.show("店铺获取失败");
            return;
        }
        String pinyin = HanziToPinyin.getPinYin(title);

        List<Album> albumList = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                TImage image = images.get(i);
                // The compressed copy is what gets shown and uploaded.
                String compressPath = image.getCompressPath();
                Album album = new Album();
                // For ".../a.jpg" this gives "a.jpg" and ".jpg"; the path must contain a '.',
                // since lastIndexOf returns -1 otherwise and substring(-1) throws.
                String fileName = compressPath.substring(compressPath.lastIndexOf("/") + 1);
                String fileSuffix = compressPath.substring(compressPath.lastIndexOf("."));
                // The object name comes from getFileName and becomes both the OSS key and the
                // relative path used in the submitted URL.
                String newFileName = getFileName(compressPath);
                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(compressPath);
                album.setRelativePath(newFileName);
                Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                albumList.add(album);
                // Upload starts before the grid shows the photo; the album is marked when it
                // completes.
                uploadImg(album);
            }
        }
        bindContentList(albumList);
    }

    private void showImg(ArrayList<TImage> images) {
        LinearLayout ll_album = findViewById(R.id.ll_album);
        int i, size;
        size = images.size();
        // Lays images out two per row: for 5 images i takes 0 and 2, pairing (0,1) and (2,3), and
        // the odd branch adds image 4.
        for (i = 0; i < size - 1; i += 2) {
            //两列显示,相邻的两张图放在同一个布局中
            View view = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            //获得布局中的两个ImageView
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            // Each row layout holds two ImageViews.
            ImageView imgShow2 = view.findViewById(R.id.imgShow2);
            //设置图片
            Glide.with(this).load(new File(images.get(i).getCompressPath())).into(imgShow1);
            Glide.with(this).load(new File(images.get(i + 1).getCompressPath())).into(imgShow2);
            //将布局添加到页面上
            ll_album.addView(view);
        }
        //奇数图片的显示
        if (images.size() % 2 == 1) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            Glide.with(this).load(new File(images.get(images.size() - 1).getCompressPath())).into(imgShow1);
            ll_album.addView(view);

            // For the last odd image this also reads its EXIF degree and MediaStore orientation,
            // and warns if the file is missing.
            String filePath = images.get(images.size() - 1).getCompressPath();

            File file = new File(filePath);
            int degree = readPictureDegree(filePath);
            int orientation = getOrientation(this, Uri.fromFile(file));
            RoundedCorners roundedCorners = new RoundedCorners(800);
            RequestOptions.bitmapTransform(roundedCorners);
            if (!file.exists()) {
                MessageBox.show("文件不存在");
            }
        }

    }

    /**
     * Overload taking a File: posts it to the image upload endpoint and, when the head status is
     * 100, adds a thumbnail of the returned URL to ll_album.
     */
    private void uploadImg(File file) {
        PageData pd = new PageData();
        pd.put("image", file);
        ApiHelper.requestSystem(ApiUrl.imageUpload, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean successed, Response jsonResponse) {
                super.onSuccess(successed, jsonResponse);
                if (jsonResponse == null) {
                    return;
                }
                ResponseHead head = jsonResponse.getHead();
                jsonResponse.getBody();
                // Status 100 is the success value checked here; any other status leaves the album
                // unchanged.
                if (head.getResponse_status() == 100) {
                    ResponseBody body = jsonResponse.getData(ResponseBody.class);
                    if (body == null) {
                        return;
                    }
                    ImageInfo imageInfo = body.getData(ImageInfo.class);
                    if (imageInfo != null) {
                        String imgUrl = imageInfo.getImgUrl();
                        LinearLayout ll_album = mHolder.getView(R.id.ll_album);
                        addAlbum(ll_album, imgUrl);
                    }
                }
            }
        });
    }

    /**
     * Builds a square thumbnail whose side is the width of the img_album view's layout params,
     * with a 10 dp start margin.
     */
    private void addAlbum(LinearLayout ll_album, String imgUrl) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        ImageView img_album = ll_album.findViewById(R.id.img_album);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) img_album.getLayoutParams();
        ImageView img = new ImageView(this);
        int width = layoutParams3.width;
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, width);
        int margin_start = CommFunAndroid.dip2px(10);
        layoutParams1.setMarginStart(margin_start);
        img.setLayoutParams(layoutParams1);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setTag(imgUrl);
        // Loads the URL through the ViewHolder helper with the sizes and radius given.
        mHolder.setImageURL(img, imgUrl, 60, 60, 10);
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press asks for confirmation and then removes only this view; the photo
                // lists are not touched.
                ConfirmDialog dialog = new ConfirmDialog(StoreInspectAddV2Activity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        if (img.getTag() != null) {
                            String tag = img.getTag().toString();
                        }
                        ll_album.removeView(img);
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
        // Inserts before the last child, so whatever view is last stays last.
        ll_album.addView(img, ll_album.getChildCount() - 1);
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        // Only 90, 180 and 270 rotations are mapped; normal, flipped or unreadable files give 0.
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

    public static int getOrientation(Context context, Uri photoUri) {
        // Asks the content resolver for the ORIENTATION column of this Uri.
        Cursor cursor = context.getContentResolver().query(
                photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                null,
                null,
                null);

        // No cursor gives 0; a cursor with other than exactly one row gives -1.
        if (cursor == null) {
            return 0;
        }

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        cursor = null;
        return orientation;
    }

    public void btnChooseAudioClick(View view) {
        // The Boolean input is handed to ResultContract, and the picked file arrives in the audio
        // callback.
        audioLauncher.launch(true);
    }

    public void btnChooseVideoClick(View view) {
        // Same flow as audio, with the "video" type.
        videoLauncher.launch(true);
    }

    public void btnChooseMapClick(View view) {
        // The result comes back through mapLauncher.
        Intent intent = new Intent(StoreInspectAddV2Activity.this, AmapChooseLocationActivity.class);
        mapLauncher.launch(intent);
    }


    public void ll_albumClick(View view) {

    }

    public void btnSaveClick(View view) {
        // All checks live in storeInspectAdd, which may stop with a message.
        storeInspectAdd();
        return;
    }

    private String getFileName(String path) {
        String type = "storeInspect";
        // Also replaces mTitle, the header text field, with the store title.
        mTitle = title;
        // District and township hold whatever the last fix or geocode gave, and are null before
        // either arrives.
        String newFileName = StoreUtils.getFileName(path, type, mTitle, district, township);
        return newFileName;
    }

    private String getWatermarkParam() {
        // Region text for the second watermark line, taken at submit time.
        String address = district + township;
        // Text is base64 made URL-safe: '+' becomes '-', '/' becomes '_' and padding is dropped,
        // so "ab" encodes to "YWI=" and is sent as "YWI".
        String addressPinyin = Base64Util.encode(address.getBytes()).replace("+", "-").replace("/", "_").replace("=", "");
        // The time is taken when the record is submitted, not when the photo was taken.
        String currentTime = CommFun.getDateString("yyyy-MM-dd HH:mm");
        String currentTimePinyin = Base64Util.encode(currentTime.getBytes()).replace("+", "-").replace("/", "_").replace("=", "");
        // Two text watermarks in the south-east corner, both 10 px from the right: the time 10 px
        // from the bottom and the region 50 px from the bottom, in white size 30 with a shadow.
        return String.format("x-oss-process=image/watermark,text_%s,t_90,g_se,x_10,y_10,size_30,color_ffffff,shadow_50/watermark,text_%s,t_90,g_se,x_10,y_50,size_30,color_ffffff,shadow_50", currentTimePinyin, addressPinyin);
    }

    /*
        发店走访记录
     */
    private void storeInspectAdd() {
        // Nothing is sent without a member, because memberId comes from it.
        if (mMember == null) {
            MessageBox.show("当前用户未登录");
            return;
        }
        String pics = "";
        StringBuilder sb = new StringBuilder();

        // Builds pics from the albums whose OSS upload finished, in pick order.
        if (mAlbumList != null) {
            if (mAlbumList.size() > 0) {
                Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
                for (int i = 0; i < mAlbumList.size(); i++) {
                    Album album = mAlbumList.get(i);
                    if (album != null) {
                        if (album.isUpload()) {
                            // Each URL is the image prefix plus the object name, ended with ';'.
                            String url = Const.IMGURL_PRE + album.getRelativePath() + ";";
                            // With any geocode result on hand, the URL gets "?" and the watermark
                            // query instead.
                            if (mRegeoInfo != null) {
                                String watermarkParam = getWatermarkParam();
                                url = Const.IMGURL_PRE + album.getRelativePath() + "?" + watermarkParam + ";";
                            }
                            sb.append(url);
                        }
                    }
                }
                // The trailing ';' is cut, so two albums a and b give "PRE a;PRE b" with PRE the
                // image prefix.
                pics = sb.toString();
                if (CommFun.notEmpty(pics)) {
                    pics = pics.substring(0, pics.length() - 1);
                }
                Log.d(TAG, "showContentAdd: pics:" + pics);
            }
        }

        //reportBy,reportWay,reportTo,contact,mobile,score,content
        String reportBy = mHolder.getViewText(R.id.et_reportBy);
        String reportWay = mHolder.getViewText(R.id.et_reportWay);
        String reportTo = mHolder.getViewText(R.id.et_reportTo);
        String contact = mHolder.getViewText(R.id.et_contact);
        String mobile = mHolder.getViewText(R.id.et_mobile);
        // Score comes from the text the rating bar wrote; empty or unparsable text gives 0.
        String sScore = mHolder.getViewText(R.id.tv_score);
        int score = 0;
        if (CommFun.notEmpty(sScore)) {
            score = CommFun.toInt32(sScore, 0);
        }

        String content = mHolder.getViewText(R.id.et_content);
        String handleResult = mHolder.getViewText(R.id.et_handleResult);

        String teamMembers = CommFunAndroid.getSharedPreferences("teamMembers");
        // A non-empty field value overrides the stored team members; the field value is not saved
        // back to preferences here.
        String tMembers = mHolder.getViewText(R.id.et_teamMembers);
        if (CommFun.notEmpty(tMembers)) {
            teamMembers = tMembers;
        }


        // Needs text or at least one finished photo; photos still uploading do not count.
        if (CommFun.isNullOrEmpty(content) && CommFun.isNullOrEmpty(pics)) {
            MessageBox.show("请输入内容或上传图片");
            return;
        }
        // A zero coordinate means no fix or pick yet.
        if (0.0 == lat || 0.0 == lng) {
            MessageBox.show("未获取到位置信息");
            return;
        }
        // The remark field carries team members and must not be empty.
        if (CommFun.isNullOrEmpty(teamMembers) && CommFun.isNullOrEmpty(teamMembers)) {
            MessageBox.show("未填写队伍成员");
            return;
        }

        PageData pd = new PageData();

        pd.put("storeId", mStoreId);
        pd.put("memberId", mMember.getId());
        pd.put("type", 1);
        pd.put("content", content);
        pd.put("handleResult", handleResult);
        pd.put("score", score);
        // The same joined URL string is sent under both "pics" and "pic".
        pd.put("pics", pics);
        pd.put("pic", pics);
        // Audio and video are sent as comma-joined object locations; an empty list gives an empty
        // string.
        String voice = getStrFromStringList(audioPathList);
        String video = getStrFromStringList(videoPathList);
        pd.put("voice", voice);
        pd.put("video", video);


        pd.put("reportBy", reportBy);
        pd.put("reportWay", reportWay);
        pd.put("reportTo", reportTo);
        pd.put("contact", contact);
        pd.put("mobile", mobile);


        pd.put("latitude", lat);
        pd.put("longitude", lng);
        // Location is sent as "lng,lat", like the geocode request.
        pd.put("location", String.format("%s,%s", lng, lat));
        pd.put("remark", teamMembers);//队员
        // Region names come from the device fix, not from a map pick, when its error code is 0;
        // township is then replaced with the field value from the last geocode whenever a fix
        // exists.
        if (mAmapLocation != null) {
            if (mAmapLocation.getErrorCode() == 0) {
                pd.put("province", mAmapLocation.getProvince());//省
                pd.put("city", mAmapLocation.getCity());//市
                pd.put("district", mAmapLocation.getDistrict());//区
                pd.put("township", mAmapLocation.getStreet());//镇
                pd.put("address", mAmapLocation.getAddress());//地址
            }
            pd.put("township", township);
        }

        String reportCategoryIds = "";
        String reportCategoryTitles = "";

        if (mReportCategoryList != null) {
            // Joins the checked children: ids 3 and 7 give "3,7", with the titles joined the same
            // way.
            for (int i = 0; i < mReportCategoryList.size(); i++) {
                ReportCategory child = mReportCategoryList.get(i);
                if (child != null && child.isChecked()) {
                    reportCategoryIds += child.getId() + ",";
                    reportCategoryTitles += child.getTitle() + ",";
                }
            }
        }
        // Drops the trailing comma; with nothing checked both strings stay empty.
        if (reportCategoryIds.endsWith(",")) {
            reportCategoryIds = reportCategoryIds.substring(0, reportCategoryIds.length() - 1);
        }
        if (reportCategoryTitles.endsWith(",")) {
            reportCategoryTitles = reportCategoryTitles.substring(0, reportCategoryTitles.length() - 1);
        }

        pd.put("reportCategoryIds", reportCategoryIds);
        pd.put("reportCategoryTitles", reportCategoryTitles);
        pd.put("isShare", 0);
        pd.put("asJson", true);

        ApiUtils.postRequest(Const.systemstoreInspect, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean successed, Response response) {
                super.onSuccess(successed, response);
                // A code of 200 closes the page; any other code shows the server message and keeps
                // the form.
                if (200 == response.getCode()) {
                    MessageBox.show("发布成功");
                    StoreInspectAddV2Activity.this.finish();
                } else {
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }

    /**
     * Overload taking an Album: a single PUT to the fixed bucket keyed by the album's relative
     * path, read from its local path.
     */
    private void uploadImg(Album album) {
        String objectName = album.getRelativePath();
        String uploadFilePath = album.getPath();
        // A new client is built for this upload.
        initOSS();
        PutObjectRequest put = new PutObjectRequest("lanvivik", objectName, uploadFilePath);
        // 异步上传时可以设置进度回调
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress is computed and logged only; nothing on screen shows photo progress.
                long progress = currentSize * 100 / totalSize;
            }
        });
        OSSAsyncTask task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
                // storeInspectAdd includes only albums marked here. A photo whose upload has not
                // finished, or has failed (told as it fails), is left out of "pics".
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String errMsg = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    errMsg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    errMsg = serviceException.toString();
                }
                Log.e(TAG, "onFailure: " + errMsg, clientExcepion);

                // Failure leaves the album unmarked, so the photo stays in the grid but is left
                // out of pics.
                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * Joins non-empty entries with commas: ["a", "", "b"] gives "a,b", and an empty list gives "".
     */
    private String getStrFromStringList(List<String> voicePathList) {
        String voices = "";
        for (String pic : voicePathList) {
            if (!StringUtils.isEmpty(pic)) {
                voices += pic + ",";
            }
        }
        if (CommFun.notEmpty(voices)) {
            voices = voices.substring(0, voices.length() - 1);
        }
        return voices;
    }

    /**
     * Shows each URL from its last '_' onward, URL-decoded: ".../x_clip%20one.mp4" becomes "_clip
     * one.mp4"; a URL without '_' makes substring(-1) throw.
     */
    List<Map<String, String>> getVideoMapList(List<String> videoUrls) throws UnsupportedEncodingException {
        List<Map<String, String>> videoMapList = new ArrayList<>();
        for (String url : videoUrls) {
            Map<String, String> map = new HashMap<>();
            String substring = url.substring(url.lastIndexOf("_"));
            String decode = URLDecoder.decode(substring, "UTF-8");//解码
            map.put("url", decode);
            // Every entry shows status "0".
            map.put("status", "0");
            videoMapList.add(map);
        }
        return videoMapList;
    }

    private void bindVideoList() {
        // Count and list are rebuilt from videoPathList each time.
        mHolder.setText(R.id.tv_video_count, videoPathList.size() + "");
        List<Map<String, String>> videoMapList = null;
        try {
            videoMapList = getVideoMapList(videoPathList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Maps the "url" and "status" keys to tv_url and tv_status in each row.
        SimpleAdapter adapter = new SimpleAdapter(this, videoMapList, R.layout.list_item_video, new String[]{"url", "status"}, new int[]{R.id.tv_url, R.id.tv_status});
        lv_video.setAdapter(adapter);
    }

    /*
    文件上传
     */
    private void uploadFile(String fileType, String uploadFilePath) {
        initOSS();
        // Only the path string is passed on; the File object is not used further.
        File file = new File(uploadFilePath);
        if (CommFun.isNullOrEmpty(title)) {
            MessageBox.show("店铺获取失败");
            return;
        }
        String pinyin = HanziToPinyin.getPinYin(title);
        // Object name as for photos: store title, district and township through getFileName.
        String finalObjectName = getFileName(uploadFilePath);
        // Uploads to the "lanvivik" bucket. Audio names go to audioPathList and video names to
        // videoPathList only when the upload succeeds.
        PutObjectRequest put = new PutObjectRequest("lanvivik", finalObjectName, uploadFilePath);
        // 异步上传时可以设置进度回调
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // As in the photo upload, progress is only logged.
                long progress = currentSize * 100 / totalSize;
            }
        });
        OSSAsyncTask task = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                if ("audio".equals(fileType)) {
                    audioPathList.add(finalObjectName);
                } else if ("video".equals(fileType)) {
                    videoPathList.add(finalObjectName);
                    bindVideoList();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String errMsg = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    errMsg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    errMsg = serviceException.toString();
                }
                Log.e(TAG, "onFailure: " + errMsg, clientExcepion);

                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * Resumable upload for audio and video to the fixed bucket; it blocks the calling thread until
     * the task ends, so it must not run on the main thread.
     */
    private void uploadBigFile(String fileType, String uploadFilePath) throws ClientException, ServiceException, IOException {
        initOSS();
        String mimeType = uploadFilePath.substring(uploadFilePath.lastIndexOf("."));
        // Same object naming as photos.
        String objectName = getFileName(uploadFilePath);
        ResumableUploadRequest request = new ResumableUploadRequest("lanvivik", objectName, uploadFilePath);
        //可设置此次上传回调，可以获得上传进度等信息
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Progress goes to the handler as what 1 with the current and total sizes in
                // readable form.
                Message msg = new Message();
                msg.what = 1;
                String currentSize1 = FileUtils.getPrintSize(currentSize);
                String totalSize1 = FileUtils.getPrintSize(totalSize);
                msg.getData().putString("text", "正在上传: " + currentSize1 + " / " + totalSize1);
                handler.sendMessage(msg);
            }
        });
        OSSAsyncTask resumableTask = mOss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.d("resumableUpload", "success!");
                // Audio and video store the full returned location, unlike photos, which store a
                // relative name.
                String fileName = result.getLocation().substring(result.getLocation().lastIndexOf("/"));
                Message msg = new Message();
                msg.what = 1;
                msg.getData().putString("text", "上传成功" + result.getLocation());
                // Video and audio uploads are recorded here. what = 2 makes the handler show the
                // success text and rebuild the video list; audio keeps what = 1, so the handler
                // only prints the location.
                if ("video".equals(fileType)) {
                    videoPathList.add(result.getLocation());
                    msg.what = 2;
                } else if ("audio".equals(fileType)) {
                    audioPathList.add(result.getLocation());
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Either exception may be null; the one that is set is logged.
                Log.e("resumableUpload", "failure", clientExcepion != null ? clientExcepion : serviceException);
                Message msg = new Message();
                msg.what = 1;
                msg.getData().putString("text", "上传失败");
                handler.sendMessage(msg);
            }
        });
        // Blocks until success or failure has been reported, which keeps the worker thread alive
        // for the whole upload.
        resumableTask.waitUntilFinished();
    }

    /**
     * 初始化OSS客户端
     */
    public void initOSS() {
        // Credentials come from the STS server, which hands out temporary keys, so no fixed keys
        // are needed here.
        String appServerHostPort = Const.stsServer;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(appServerHostPort);
        ClientConfiguration conf = new ClientConfiguration();
        // 15 s timeouts, at most 5 concurrent requests and 5 retries per request.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(5); // 失败后最大重试次数
        // Built with the application context so the client does not hold the activity.
        mOss = new OSSClient(getApplicationContext(), Const.ossEndpoint, credentialProvider, conf);
    }


    private void startRequestPermission() {
        // Request code 321 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    private void showDialogTipUserGoToAppSettting() {
        // Not cancelable: the user must open settings or leave the page.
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
                        // Cancel closes the activity.
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 123 is matched in onActivityResult to check permission again on return.
        startActivityForResult(intent, 123);
    }

    /*********************************拍照与照片选取*********************************************/
    public void onCamera(View v) {
        // Object names need the store title, so the camera does not open without it.
        if (CommFun.isNullOrEmpty(title)) {
            MessageBox.show("店铺获取失败");
            return;
        }
        String pinyin = HanziToPinyin.getPinYin(title);
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void cropConfig(ActivityBuilder builder) {
                // Crop settings for the picker; with startCamera(false) the photo arrives in
                // onPickImage.
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400, 400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1);
            }

            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void onPickImage(Uri imageUri) {
                List<Album> albumList = new ArrayList<>();
                String path = imageUri.getPath();
                File file = new File(path);
                // Nothing happens if the captured file is missing.
                if (file.exists()) {
                    // Replaces "pickImageResult" in the path with a 14-digit timestamp, so each
                    // capture gets a distinct local file name.
                    String newPath = path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
                    file.renameTo(new File(newPath));

                    Album album = new Album();
                    String fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
                    String fileSuffix = newPath.substring(newPath.lastIndexOf("."));
                    // Built from the new path, so the object name and suffix match the renamed
                    // file.
                    String newFileName = getFileName(newPath);
                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(newPath);
                    album.setRelativePath(newFileName);
                    Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                    albumList.add(album);
                    // Upload starts first, then the single photo is appended to the grid.
                    uploadImg(album);
                    bindContentList(albumList);
                }
            }

            @Override
            public void onCropImage(Uri imageUri) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results must reach ImagePicker, or onPickImage is never called.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);

        //从应用设置界面返回后再次检查权限
        if (requestCode == 123) {
            // Only location permission, the first entry, is checked again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //再次判断是否获得 android 6.0 动态权限
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager
                        .PERMISSION_GRANTED) {
                    //未被授权, 弹窗提示
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    // With permission now granted, the one-shot fix is asked for again.
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the camera's own permission requests are resolved.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == 321) {
            // Only the first result, coarse location, decides the outcome.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A plain denial closes the page; a denial with don't-ask-again, where no
                    // rationale is shown, leads to the settings dialog.
                    if (shouldShowRequestPermissionRationale(permissions[0])) {
                        finish();
                    } else {
                        //用户选择了拒绝并勾选了不再提醒
                        showDialogTipUserGoToAppSettting();
                    }
                } else {//同意了权限申请
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    if (mlocationClient != null) {
                        mlocationClient.startLocation();
                    }
                }
            }
        }
    }

    /**
     * 定位完成时调用
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Keeps the fix even on error; coordinates are copied either way and later decide whether
        // submit is allowed.
        mAmapLocation = aMapLocation;

        lat = aMapLocation.getLatitude();
        lng = aMapLocation.getLongitude();
        if (mAmapLocation.getErrorCode() == 0) {
            province = mAmapLocation.getProvince();
            city = mAmapLocation.getCity();
            district = mAmapLocation.getDistrict();
            // The street stands in for township until bindRegion supplies the geocoded township.
            township = mAmapLocation.getStreet();
            address = mAmapLocation.getAddress();
        }
        String lngLat = String.format("%s,%s", lng, lat);
        // Every fix is reverse-geocoded on the server, which overwrites the region fields once it
        // returns.
        amapRegeo(lngLat);
        if (aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                LatLng location = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
            } else {
                // Failures are logged with the SDK error code and message.
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }

    }

    /**
     * 输出高德的定位信息
     */
    private void resolveAMapLocation(AMapLocation location) {
        // On a successful fix, writes province, city, district and street into tv_location and
        // copies the coordinates; on failure it only logs.
        if (location != null) {
            if (location.getErrorCode() == 0) {

                //定位成功回调信息，设置相关消息
                int locationType = location.getLocationType();//获取当前定位结果来源
                double latitude = location.getLatitude();//获取纬度
                double longitude = location.getLongitude();//获取经度
                float accuracy = location.getAccuracy();//获取精度信息
                String province = location.getProvince();//省
                String city = location.getCity();//市
                String cityCode = location.getCityCode();//城市编码
                String district = location.getDistrict();//区
                String address = location.getAddress();//地址
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                Date date = new Date(location.getTime());
                String time = df.format(date);


                String country = location.getCountry();//国家
                String province1 = location.getProvince();//省
                String city1 = location.getCity();//市
                String district1 = location.getDistrict();//区
                String street = location.getStreet();//街道
                String streetNum = location.getStreetNum();//门牌号
                String cityCode1 = location.getCityCode();//城市编码
                String adCode1 = location.getAdCode();//地区编码
                String aoiName = location.getAoiName();//获取当前定位点的AOI信息

                String province2 = location.getProvince();//省
                String city2 = location.getCity();//城市
                String district2 = location.getDistrict();//区县

                String address2 = String.format("%s%s%s%s", location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet());
                mHolder.setText(R.id.tv_location, address2);

                lat = location.getLatitude();//获取纬度
                lng = location.getLongitude();//获取经度
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    }

    /**
     * Posts "lng,lat" to the reverse geocode endpoint; on code 200 the payload is kept even before
     * bindRegion checks it, so photo URLs get watermarks from then on.
     */
    public void amapRegeo(String location) {
        PageData pd = new PageData();
        pd.put("location", location);
        ApiUtils.postRequest(Const.amapRegeo, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean successed, Response responseVO) {
                super.onSuccess(successed, responseVO);
                if (responseVO == null) {
                    return;
                }
                if (200 == responseVO.getCode()) {
                    RegeoInfo regeoInfo = (RegeoInfo) responseVO.getDataVO(RegeoInfo.class);
                    mRegeoInfo = regeoInfo;
                    bindRegion(regeoInfo);
                }
            }
        });
    }

    private void bindRegion(RegeoInfo regeoInfo) {
        if (regeoInfo == null) {
            return;
        }
        // Only infocode "10000" is used; any other value leaves region fields and labels as they
        // were.
        if (!"10000".equals(regeoInfo.getInfocode())) {
            return;
        }
        Regeocode regeocode = regeoInfo.getRegeocode();
        if (regeocode == null) {
            return;
        }
        String formatted_address = regeocode.getFormatted_address();
        if (!isChooseAddress) {
            mHolder.setText(R.id.tv_location, formatted_address);
        }
        // The formatted address replaces the one from the device fix.
        address = regeocode.getFormatted_address();
        mHolder.setText(R.id.tv_location, formatted_address);
        AddressComponent addressComponent = regeocode.getAddressComponent();
        if(addressComponent == null){
            return;
        }
        province = addressComponent.getProvince();
        // City arrives as a list and only its first entry is used; an empty list keeps the
        // previous city.
        List<String> city2 = addressComponent.getCity();
        if(city2!=null){
            if(city2.size()>0){
                this.city = city2.get(0);
            }
        }
        this.district = addressComponent.getDistrict();
        this.citycode = addressComponent.getCitycode();
        this.adcode = addressComponent.getAdcode();
        this.towncode = addressComponent.getTowncode();
        // Geocoded township replaces the street-based value and is what storeInspectAdd sends.
        this.township = addressComponent.getTownship();

        // Shows province and district; tv_location is set again to the formatted address.
        mHolder.setText(R.id.tv_province, province);
        mHolder.setText(R.id.tv_district, district);
        mHolder.setText(R.id.tv_location, formatted_address);

    }
}
