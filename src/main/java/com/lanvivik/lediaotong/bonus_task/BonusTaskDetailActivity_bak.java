/*
 * Shows one bonus task's detail and lets the user sign up for it or submit a completion report
 * with text, photos, videos and the current location. The task is fetched by id from the intent
 * and bound into the header, progress bar, step list and the sign-up or submit button. Photos from
 * the camera or TakePhoto are put into mAlbumList and uploaded to OSS at once, each flagging its
 * Album when done. Videos are uploaded on a worker thread, and their URLs reach videoPathList and
 * the UI through the main-thread handler. A single AMap fix fills lat/lng and the reverse-geocoded
 * address, which both sign-up and submit need.
 */
package com.lanvivik.lediaotong.bonus_task;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.BonusTask;
import api.model.BonusTaskStep;
import api.model.Response;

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
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_BonusTaskStep;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.lanvivik.lediaotong.manage.store.ResultContract;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;

import custom_view.BonusTaskItemBar;
import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.LocationInfo;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.PickUtils;
import utils.StringUtils;
import utils.ViewHolder;
import utils.amap.LocationUtils;
import utils.file.FileUtils;

@ContentView(R.layout.activity_bonus_task_detail)
public class BonusTaskDetailActivity_bak extends TakePhotoActivity implements
        EasyPermissions.PermissionCallbacks, AMapLocationListener {

    /**
     * Log tag for this screen; the image-upload callback declares its own copy with the same
     * value.
     */
    private final static String TAG = "BonusTaskDetailActivity";
    @ViewInject(R.id.lv_bonus_task_step)
    private ListView lvBonusTaskStep;

    @ViewInject(R.id.lv_video)
    private MyListView lv_video;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    /**
     * Request code for storage permission results; it must differ from RC_LOCATION so the
     * permission callbacks can tell the two apart.
     */
    static final int STORAGE_CALL_BACK_CODE = 0;

    /**
     * Wraps the window decor view, so ids are looked up across the whole screen.
     */
    protected ViewHolder mHolder;

    private View mContentView;

    ListViewAdapter_BonusTaskStep adapterBonusTaskStep;

    /**
     * Task id from the "bonusTaskId" extra, 0 when absent; used in the detail URL, the sign-up
     * body and the submit body.
     */
    private int mBonusTaskId;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    RecyclerViewAdapterAlbum adapterAlbum;
    /**
     * 素材列表
     */
    List<Album> mAlbumList;

    /**
     * Display copy of mAlbumList with an empty Album appended as the "add" cell; rebuilt on every
     * bind so the placeholder never enters mAlbumList.
     */
    List<Album> mAlbumList1;

    /**
     * 视频路径列表
     */
    List<String> videoPathList = new ArrayList<>();

    private PublishContentHelper publishContentHelper;

    /**
     * 更新上传进度及刷新视频列表
     */
    Handler handler = new Handler(new Handler.Callback() {// 通过传入回调实例获得handler对像
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {

                CharSequence text = msg.getData().getCharSequence("text");
                mHolder.setText(R.id.tv_progress_upload, text.toString());
            } else if (msg.what == 2) {
                //绑定视频数据
                bindVideoList();
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    /**
     * 选择视频
     */
    ActivityResultLauncher videoLauncher ;
    /**
     * 高德定位相关
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Latitude and longitude stay 0 until the first fix; checkLocation and checkData read a 0 as
     * "no location yet".
     */
    double lat;
    double lng;
    /**
     * Reverse-geocoded area fields set by bindLocationInfo; only address is also shown on screen.
     */
    String province;
    String city;
    String district;
    String citycode;
    String adcode;
    String township;
    String towncode;
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init, which reads the injected RecyclerView through bindAlbum
        // and bindContentList.
        x.view().inject(this);

        // init reads mBonusTaskId before loadData uses it, so the order of these calls matters.
        init();
        initView();
        loadData();
    }
    /**
     * Builds the view holder and helper, reads the task id, shows an album grid holding only the
     * add cell, starts a location fix and registers the video picker.
     */
    private void init(){
        mHolder = ViewHolder.get(this, mContentView = getWindow().getDecorView());
        publishContentHelper = PublishContentHelper.of(mContentView);
        mBonusTaskId = getIntent().getIntExtra("bonusTaskId", 0);
        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();
        // 绑定素材列表
        bindAlbum(null);

        initLocation();
        initActivityResultLauncher();
    }
    /**
     * Makes the status bar full-screen and sets the form title.
     */
    private void initView() {
        CommFunAndroid.fullScreenStatuBar(this);
        mHolder.setText(R.id.tv_form_title,"任务详情");
    }

    /**
     * Handles the picked video: a null Intent means nothing was chosen; otherwise the Uri is
     * turned into a file path and the upload starts.
     */
    private void initActivityResultLauncher(){
        videoLauncher = registerForActivityResult(new ResultContract("video"), new ActivityResultCallback<Intent>() {
            @Override
            public void onActivityResult(Intent result) {
                if (result == null){
                    return;
                }

                Uri uri = result.getData();
                String mFilePath = PickUtils.getPath(BonusTaskDetailActivity_bak.this,uri);
                String fileNameWithExtension = PickUtils.getFileName(BonusTaskDetailActivity_bak.this,uri);
                // uploadBigFile blocks in waitUntilFinished, so it runs on its own thread rather
                // than on the UI thread; exceptions are only printed.
                new Thread(){
                    //开启一个新的线程开始上传视频文件
                    @Override
                    public void run() {
                        super.run();
                        try {
                            uploadBigFile("video",mFilePath);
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
    }

    /**
     * Reloads the task; also called after a successful sign-up so the buttons switch to submit.
     */
    private void loadData() {
        getBonusTaskDetail(mBonusTaskId);
    }

    /**
     * 获取任务详情
     *
     * @param bonusTaskId
     */
    private void getBonusTaskDetail(int bonusTaskId) {
        // The task id is appended straight to the base path from Const; only a 200 response is
        // bound, and other codes are ignored.
        String url = Const.bonusTask + bonusTaskId;
        ApiUtils.getRequest(url, new PageData(), new ApiCallBack() {
            @Override
            public void onSuccess(boolean simulation, Response response) {
                super.onSuccess(simulation, response);
                if (response != null) {
                    if (200 == response.getCode()) {
                        BonusTask bonusTask = (BonusTask) response.getDataVO(BonusTask.class);
                        bindBonusTask(bonusTask);
                    }
                }
            }
        });
    }

    /**
     * Converts TakePhoto results into Albums using each compressed image path; null input adds
     * nothing but still redraws the grid.
     */
    private void bindAlbum(ArrayList<TImage> images) {
        List<Album> albumList = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i).getCompressPath();
                Album obj = new Album();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                // Everything from the last dot on, e.g. ".jpg"; the path must contain a dot, since
                // lastIndexOf would give -1 and substring would then throw.
                String suffix = path.substring(path.lastIndexOf("."));
                // Object key has the form bonusTask/<yyyyMMdd>/images/<order number><suffix>, so
                // each upload gets a new name whatever the local file is called.
                String relativePath = "bonusTask/" + CommFun.getDateString("yyyyMMdd") + "/images/" + CommFun.getOrderNo() + suffix;
                obj.setFileName(fileName);
                obj.setFileSuffix(suffix);
                obj.setPath(path);
                obj.setRelativePath(relativePath);

                Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(obj));
                albumList.add(obj);

                // The upload is started asynchronously, so the album is listed before its upload
                // finishes. submit() stops while an upload is still running.
                uploadImg(obj);
            }
        }

        // 绑定素材列表
        bindContentList(albumList);
    }

    /**
     * 绑定内容列表
     *
     * @param albumList
     */
    private void bindContentList(List<Album> albumList) {
        // mAlbumList keeps growing across calls; only its display copy and the adapter are
        // recreated.
        mAlbumList.addAll(albumList);
        // 这里直接引用，会因为显示“添加”按钮，修改mAlbumList，导数据有NULL的Album
        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);

        // 增加添加按钮
        mAlbumList1.add(new Album());
        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);

        final int spanCount = 3;
        // 列表布局管理
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        // 瀑布流布局
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL);
        // Grid of three columns; the staggered manager above is built but not attached.
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Album album = mAlbumList1.get(position);
                // The add cell is the entry whose path is empty, so clicks on real photos do
                // nothing.
                if (album != null && CommFun.isNullOrEmpty(album.getPath())) {
                    // 从相册选择
                    int maxAlbumCount = 10;
                    // mAlbumList1 includes the add cell, so with three photos its size is 4 and up
                    // to 6 more may be picked; with nine photos the size is 10, the result is 0
                    // and no popup opens.
                    int maxSelectCount = maxAlbumCount - mAlbumList1.size();
                    if (maxSelectCount >= 1) {
                        showPhotoSelectPopupWindow(maxSelectCount);
                    }
                }
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        });
    }

    /**
     * 显示选择图片弹窗
     */
    private void showPhotoSelectPopupWindow(final int maxSelectCount) {
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this);
        popupWindow.showPopupWindow(mContentView);
        popupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {

                publishContentHelper.onClick(2, getTakePhoto(), maxSelectCount);
            }

            @Override
            public void onCancelClick() {

            }
        });

    }

    /**
     * Opens the camera through ImagePicker; the crop settings ask for a 1:1 oval of 400 by 400.
     */
    public void onCamera(View view) {
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400, 400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1);
            }

            @Override
            public void onPickImage(Uri imageUri) {
                List<Album> albumList = new ArrayList<>();
                // The picked file is renamed so that "pickImageResult" in its path becomes a
                // yyyyMMddHHmmss timestamp, which keeps later captures from reusing one file name.
                String path = imageUri.getPath();
                File file = new File(path);
                if (file.exists()) {
                    String newFilePath = path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
                    file.renameTo(new File(newFilePath));
                    Album obj = new Album();

                    String fileName = newFilePath.substring(newFilePath.lastIndexOf("/") + 1);
                    String suffix = newFilePath.substring(newFilePath.lastIndexOf("."));
                    // Camera photos go under collection/ with an order-number name, unlike gallery
                    // photos, which go under the dated bonusTask path.
                    String relativePath = "collection/" + CommFun.getOrderNo() + suffix;

                    obj.setFileName(fileName);
                    obj.setFileSuffix(suffix);
                    obj.setPath(newFilePath);
                    obj.setRelativePath(relativePath);

                    Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(obj));
                    albumList.add(obj);

                    // Upload starts before the grid is rebound, mirroring bindAlbum; nothing is
                    // added when the file does not exist.
                    uploadImg(obj);
                    // 绑定素材列表
                    bindContentList(albumList);
                }


            }

            @Override
            public void onCropImage(Uri imageUri) {
            }
        });
    }

    /**
     * Fills the header, reward text, progress, step list and action buttons from the fetched task;
     * a null task leaves the screen as it was.
     */
    private void bindBonusTask(BonusTask data) {
        if (data != null) {
            String processStr = String.format("完成进度：%d/%d", data.getCompletedCount(), data.getTotalCount());

            Integer scorePrice = data.getScorePrice();
            String scoreName = data.getScoreName();
            String scoreUnitName = data.getScoreUnitName();
            // A non-null unit name replaces the score name in both reward strings.
            if (scoreUnitName != null){
                scoreName = scoreUnitName;
            }
            Integer scorePriceMin = data.getScorePriceMin();
            Integer scorePriceMax = data.getScorePriceMax();

            String scoreStr = String.format("奖励：%d %s", scorePrice, scoreName);
            String scoreStr1 = String.format("奖励：%d~%d %s", scorePriceMin, scorePriceMax, scoreName);
            // Any positive bound switches the text to a range, e.g. min 5, max 20 and name "分"
            // give "奖励：5~20 分"; otherwise the fixed price is shown.
            if (scorePriceMin > 0 || scorePriceMax > 0) {
                scoreStr = scoreStr1;
            }
            BonusTaskItemBar bonusTaskItemBar = mHolder.getView(R.id.bonusTaskItemBar);
            bonusTaskItemBar.setData(data);
            mHolder.setText(R.id.tv_title, data.getTitle())
                    .setText(R.id.tv_score, scoreStr)
                    .setText(R.id.tv_des, data.getDescription())
                    .setText(R.id.tv_progress, processStr);
            if (data.getContentHint() != null){
                EditText et_content = mHolder.getView(R.id.et_content);
                et_content.setHint(data.getContentHint());
            }

            // Integer percentage: 3 completed of 8 gives 300 / 8 = 37.
            progressBar.setProgress(data.getCompletedCount() * 100 / data.getTotalCount());

            // 绑定子任务
            bindBonusTaskStep(data.getBonusTaskStepList());

            // 已报名显示提交按钮，否则显示报名按钮
            Boolean signUp = data.getSignUp();
            // A null sign-up flag is treated as not signed up.
            if (signUp != null && signUp) {
                mHolder.setVisibility_GONE(R.id.btn_signUp).setVisibility_VISIBLE(R.id.btn_submit);
            } else {
                mHolder.setVisibility_VISIBLE(R.id.btn_signUp).setVisibility_GONE(R.id.btn_submit);
            }
        }
    }

    /**
     * 绑定子任务
     * @param data
     */
    private void bindBonusTaskStep(List<BonusTaskStep> data) {
        // A new adapter is made on each bind, so a reload replaces the whole step list.
        adapterBonusTaskStep = new ListViewAdapter_BonusTaskStep(this, data);
        lvBonusTaskStep.setAdapter(adapterBonusTaskStep);
    }

    @Event(R.id.btnChooseVideo)
    public void btnChooseVideoClick(View view){
        // The true argument is passed to ResultContract; the result arrives in the callback set up
        // in initActivityResultLauncher.
        videoLauncher.launch(true);
    }

    @Event(R.id.btn_signUp)
    private void btn_signUpClick(View view) {

        // Without a fix this asks for permission or relocates instead of signing up, so the user
        // must tap again after the fix arrives.
        if (checkLocation()) {
            signUp();
        }
    }

    @Event(R.id.btn_submit)
    private void btn_submitClick(View view) {
        if (checkData()) {
            submit();
        }
    }

    /**
     * Returns true only when both coordinates are non-zero; otherwise it starts the permission
     * check, which restarts location once permission is held.
     */
    private boolean checkLocation() {
        if (0 == lat
                || 0 == lng
        ) {
            checkLocationPermission();
            return false;
        }

        return true;
    }
    /**
     * Submission needs a location fix and non-empty report text; photos and videos are optional
     * here.
     */
    private boolean checkData() {

        if (0 == lat
                || 0 == lng
        ) {

            MessageBox.show("未获取到定位信息");
            return false;
        }
        // 检测填写的内容是否为空
        if (CommFun.isNullOrEmpty(mHolder.getViewText(R.id.et_content))) {
            MessageBox.show("请填写内容");
            return false;

        }

        return true;
    }
    /**
     * Posts the task id; 200 reloads the detail, 401 sends the user to LoginActivity and closes
     * this screen, and any other code shows the server message.
     */
    private void signUp() {
        String url = Const.bonusTaskSignup;
        PageData pageData = new PageData();
        pageData.put("id", mBonusTaskId);

        ApiUtils.postRequest(url, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean simulation, Response response) {
                super.onSuccess(simulation, response);
                if (response != null) {
                    if (200 == response.getCode()) {
                        MessageBox.show("报名成功");
                        loadData();
                    } else if (401 == response.getCode()) {
                        // token为空或过期
                        MessageBox.show(response.getMsg());

                        Intent lIntent = new Intent(BonusTaskDetailActivity_bak.this, LoginActivity.class);
                        startActivity(lIntent);
                        finish();
                        return;
                    } else {
                        MessageBox.show(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 从字符串列表，生成字符串
     * @param strList
     * @return
     */
    private String getStrFromStringList(List<String> strList){
        // Joins the non-empty strings with commas and drops the last comma, e.g. ["a", "", "b"]
        // gives "a,b,", then "a,b"; an empty list gives "".
        String result = "";
        for(String s:strList){
            if(StringUtils.isEmpty(s) == false){
                result += s + ",";
            }
        }
        if (CommFun.notEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 提交
     */
    private void submit() {
        PageData pageData = new PageData();
        // 内容
        String content = mHolder.getViewText(R.id.et_content);
        // The address is read from tv_address, which bindLocationInfo fills; the
        // address field below is not used here.
        String address = mHolder.getViewText(R.id.tv_address);
        // Coordinates come from the last fix stored by onLocationChanged.
        pageData.put("bonusTaskId", mBonusTaskId);
        pageData.put("lat", lat);
        pageData.put("lng", lng);
        pageData.put("address", address);
        pageData.put("content", content);
        // 图片
        String pics = "";
        if (mAlbumList != null && mAlbumList.size() > 0) {
            StringBuilder picStr = new StringBuilder();
            Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
            // Each uploaded photo becomes Const.IMGURL_PRE plus its object key and a ";"; any
            // photo still uploading aborts the whole submit.
            for (int i = 0; i < mAlbumList.size(); i++) {
                Album album = mAlbumList.get(i);
                if (album != null && album.isUpload()) {
                    picStr.append(Const.IMGURL_PRE + album.getRelativePath() + ";");
                } else if (album != null) {
                    MessageBox.show("图片上传中，请稍后提交");
                    return;
                }
            }
            pics = picStr.toString();
            if (CommFun.notEmpty(pics)) {
                // Drops the trailing ";", so two photos give "<prefix>k1;<prefix>k2", and with no
                // photos pics is sent as "".
                pics = pics.substring(0, pics.length() - 1);
            }
            Log.d(TAG, "showContentAdd: " + "pics:" + pics);
        }
        pageData.put("pics", pics);
        // 视频
        pageData.put("videos", getStrFromStringList(videoPathList));

        // Same response handling as signUp, except success closes the screen instead of reloading.
        ApiUtils.postRequest(Const.bonusTaskSubmit, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean simulation, Response response) {
                super.onSuccess(simulation, response);
                if (response!=null){
                    if (200 == response.getCode()){
                        MessageBox.show("提交成功");
                        finish();
                    }else if (401 == response.getCode()){
                        // token为空或过期
                        MessageBox.show(response.getMsg());

                        Intent lIntent = new Intent(BonusTaskDetailActivity_bak.this, LoginActivity.class);
                        startActivity(lIntent);
                        finish();
                        return;
                    }else {
                        MessageBox.show(response.getMsg());
                    }
                }
            }
        });

    }

    /**
     * 根据视频录像列表，获取视频录像信息列表
     * @param videoList
     * @return
     */
    List<Map<String, String>> getVideoMapList(List<String> videoList) throws UnsupportedEncodingException {
        // Makes one row per video with its URL-decoded address, e.g. "a%20b.mp4" becomes "a
        // b.mp4", and status "0"; UTF-8 is always supported, so the declared exception does not
        // occur in practice.
        List<Map<String, String>> videoMapList = new ArrayList<>();

        for (String s:videoList){
            Map<String,String> videoMap = new HashMap<>();
            String decodeUrl = URLDecoder.decode(s, "UTF-8");
            videoMap.put("url",decodeUrl);
            videoMap.put("status","0");
            videoMapList.add(videoMap);
        }
        return videoMapList;
    }

    /**
     * 绑定视频数据
     */
    private void bindVideoList() {
        // Runs on the UI thread via handler message 2, after each finished video upload.
        mHolder.setText(R.id.tv_video_count, "" + videoPathList.size());
        List<Map<String, String>> videoMapList = null;
        try {
            videoMapList = getVideoMapList(videoPathList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // SimpleAdapter copies each map's "url" and "status" values into tv_url and tv_status of
        // one row.
        SimpleAdapter spAdapter = new SimpleAdapter(this, videoMapList, //数据集合信息
                R.layout.list_item_video, //子项布局id
                new String[]{"url","status"}, //数组---存放的是数据集合中的map key值，用于取数据
                new int[]{R.id.tv_url,R.id.tv_status}); //组件id，用于存放数据
        lv_video.setAdapter(spAdapter);

    }

    /**
     * Replaced by every initOSS call, so each upload builds its own client.
     */
    public OSS mOss;
    public void initOSS() {
        // 在移动端建议使用STS的方式初始化OSSClient
        String stsServer = Const.stsServer;
        // The credential provider gets temporary STS credentials from the server in
        // Const.stsServer rather than holding keys in the app.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        mOss = new OSSClient(getApplicationContext(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
    }

    /**
     * @param fileType 文件类型
     * @param filePath 完整路径
     * @throws ClientException
     * @throws ServiceException
     * @throws IOException
     */
    private void uploadBigFile(final String fileType, String filePath) throws ClientException, ServiceException, IOException {
        // Runs on the worker thread from the video picker; progress and results go back through
        // handler because this thread must not touch views.
        initOSS();

        String bucket = "lanvivik"; //bucket名称
        //获取文件后缀名
        String suffix = filePath.substring(filePath.lastIndexOf("."));
        // The key has the form bonusTask/<yyyyMMdd>/videos/<timestamp to milliseconds><suffix>, so
        // two videos started in the same millisecond would share a key.
        String objectkey = "bonusTask/" + CommFun.getDateString("yyyyMMdd") + "/videos/" + CommFun.getDateString("yyyyMMddHHmmssSSS") + suffix; //文件命名
        ResumableUploadRequest resumableUpload = new ResumableUploadRequest(bucket, objectkey, filePath);
        resumableUpload.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Each progress tick sends a what-1 message with both sizes in readable form, so
                // the label keeps updating during the upload.
                Message msg = new Message();
                msg.what = 1;
                String currentSizeStr = FileUtils.getPrintSize(currentSize);
                String totalSizeStr = FileUtils.getPrintSize(totalSize);
                msg.getData().putString("text", "正在上传: " + currentSizeStr + " / " + totalSizeStr);
                handler.sendMessage(msg);
            }
        });

        //异步上传 上传可暂停
        OSSAsyncTask task = mOss.asyncResumableUpload(resumableUpload, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.d("resumableUpload", "success!");
                // getLocation gives the uploaded object's URL, and that URL is what goes into
                // videoPathList and later into the "videos" field.
                String path = result.getLocation();
                String fileName = path.substring(path.lastIndexOf("/"));
                Message msg = new Message();
                msg.what = 1;
                msg.getData().putString("text", "上传成功" + path);
                if ("video".equals(fileType)) {
                    videoPathList.add(path);
                    // For videos the message becomes what 2, so the handler rebinds the list and
                    // does not show the success text.
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e("resumableUpload", "failure", clientException != null ? clientException : serviceException);
                Message msg = new Message();
                msg.what = 1;
                msg.getData().putString("text", "上传失败");
                handler.sendMessage(msg);
            }
        });

        // Blocks the calling thread until the upload ends, which keeps the worker thread alive for
        // the whole transfer.
        task.waitUntilFinished(); // 可以等待任务完成
    }

    /**
     * Starts an asynchronous single-request upload of the photo to its relative path; the Album
     * passed in is the same object held in mAlbumList, so flags set here are seen by submit.
     */
    private void uploadImg(Album album) {
        String relativePath = album.getRelativePath();
        String path = album.getPath();
        initOSS();
        PutObjectRequest put = new PutObjectRequest("lanvivik", relativePath, path);

        // 使用CRC64校验数据一致性
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress = (long) (100 * currentSize / totalSize);
            }
        });

        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "BonusTaskDetailActivity";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));

                // Marks the photo as done, letting submit include it.
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String exceptionMsg = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    exceptionMsg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    exceptionMsg = serviceException.toString();
                }
                Log.e(TAG, "onFailure: " + exceptionMsg, clientExcepion );
                // A failed photo is dropped, so the submit waits only for uploads still running.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removal runs on the UI thread so it does not change mAlbumList from the
                        // callback thread; the grid copy in mAlbumList1 is not rebuilt here.
                        mAlbumList.remove(album);
                    }
                });
                MessageBox.show("上传失败");
            }
        });

    }

    /**
     * Called by TakePhotoActivity when images are picked; each returned image is bound and
     * uploaded.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        bindAlbum(images);
    }

    /**
     * Requests one high-accuracy fix with address data, reported to this activity's
     * onLocationChanged; a failure to create the client is rethrown unchecked.
     */
    private void initLocation() {
        Log.d(TAG, "initLocation: ");
        //声明AMapLocationClient类对象
        try {
            this.mlocationClient = new AMapLocationClient(this);
        } catch ( Exception e) {

            throw new RuntimeException(e);
        }
        //初始化AMapLocationClientOption对象
        this.mLocationOption = new AMapLocationClientOption();

        //设置定位回调监听器
        this.mlocationClient.setLocationListener(this);
        this.mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        this.mLocationOption.setOnceLocation(true); // 单次定位
        this.mLocationOption.setNeedAddress(true);
        this.mlocationClient.setLocationOption(this.mLocationOption);
        this.mlocationClient.startLocation();

    }

    /**
     * Stores the coordinates, then reverse-geocodes them through LocationUtils; the address
     * reaches the screen only through onLocationInfo, and errors are ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.d(TAG, "onLocationChanged() called with: amapLocation = [" + amapLocation + "]");
            lat = amapLocation.getLatitude();
            lng = amapLocation.getLongitude();
            LocationUtils locationUtils = new LocationUtils();
            locationUtils.setAmapLocation(amapLocation);
            locationUtils.setDialogListener(new LocationUtils.LocationListener(){
                @Override
                public void onError(){

                }

                @Override
                public void onLocationInfo(LocationInfo obj){
                    bindLocationInfo(obj);
                }
            });
                locationUtils.amapRegeo();

    }
    /**
     * Copies the geocoded area fields and shows the address in tv_address, which submit later
     * reads.
     */
    private void bindLocationInfo(LocationInfo obj){
        if (obj != null){

            province = obj.getProvince();
            city = obj.getCity();
            district = obj.getDistrict();
            citycode = obj.getCitycode();
            adcode = obj.getAdcode();
            township = obj.getTownship();
            towncode = obj.getTowncode();
            address = obj.getAddress();
            // 地址
            mHolder.setText(R.id.tv_address,address);
        }
    }

    /**
     * 检测定位权限
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            initLocation();
        } else {
            EasyPermissions.requestPermissions(this, "需开启定位以确保数据真实性，是否开启？",
                    RC_LOCATION, perms);
        }
    }

    /**
     * Request code for location permission, shared by the annotation, the request and both result
     * callbacks.
     */
    public static final int RC_LOCATION = 1;
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case RC_LOCATION:
                // 已同意定位权限
                MessageBox.show("已同意定位权限");
                initLocation();
                break;
            case STORAGE_CALL_BACK_CODE:
                // 已同意存储权限
                MessageBox.show("已同意存储权限");
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case RC_LOCATION:
                // 已拒绝定位权限
                MessageBox.show("已拒绝定位权限");

                break;
            case STORAGE_CALL_BACK_CODE:
                // 已拒绝存储权限
                MessageBox.show("已拒绝存储权限");

                break;
        }
        // When a permission is permanently denied, the system prompt no longer appears, so the
        // dialog sends the user to app settings instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String noPermissionGranted = "权限已被永久拒绝";
            Toast.makeText(this, noPermissionGranted, Toast.LENGTH_SHORT).show();

            new AppSettingsDialog.Builder(this)
                    .setTitle(noPermissionGranted)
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
}
