/*
 * Shows one bonus task's details and collects the user's entry for it: a text body, photos, videos
 * and the current location. Task data is fetched once on creation and reloaded after sign-up, and
 * its signed-up flag decides whether the sign-up or the submit button is shown. Photos and videos
 * are uploaded to object storage as soon as they are picked. Uploaded photos are tracked in a
 * shared album list and finished video URLs in a string list, and submit reads both. A one-shot
 * location fix fills lat/lng and a reverse-geocoded address, and both sign-up and submit refuse to
 * run while either coordinate is still 0.0.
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

/**
 * The layout named here is attached by the xUtils injection in onCreate, which also binds the
 * annotated views and the click handlers below.
 */
@ContentView(R.layout.activity_bonus_task_detail)
public class BonusTaskDetailActivity extends TakePhotoActivity implements EasyPermissions.PermissionCallbacks,AMapLocationListener {

    private static final String TAG = "BonusTaskDetailActivity";

    /**
     * Task id read from the launching intent's "bonusTaskId" extra; it is 0 when the extra is
     * absent, and every request in this class uses it.
     */
    private int mBonusTaskId;
    private View mContentView;
    /**
     * 管理用的ViewHolder
     */
    protected ViewHolder mHolder;

    /**
     * Helper built over the decor view; the gallery option of the photo popup uses it to pick
     * several images through TakePhoto.
     */
    private PublishContentHelper publishContentHelper;

    ListViewAdapter_BonusTaskStep adapterBonusTaskStep;
    @ViewInject(R.id.lv_bonus_task_step)
    private ListView lvBonusTaskStep;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Every photo added so far, whether its upload has finished or not; a failed upload removes
     * its entry, and submit reads only this list.
     */
    List<Album> mAlbumList;
    /**
     * Display copy of mAlbumList with one empty Album appended as the "add photo" tile; it is
     * rebuilt on every bind, so positions from the grid index into this list.
     */
    List<Album> mAlbumList1;

    RecyclerViewAdapterAlbum adapterAlbum;

    /**
     * Location URLs of finished video uploads, appended from the upload callback and joined with
     * commas by submit.
     */
    List<String> videoPathList = new ArrayList<>();

    @ViewInject(R.id.lv_video)
    private MyListView lv_video;

    ActivityResultLauncher videoLauncher;

    /**
     * Upload threads post here to reach the UI: what 1 shows the message's "text" in
     * tv_progress_upload, and what 2 redraws the video list. A what-2 message skips the text
     * branch, so a successful video upload changes the list but not the progress label.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                String text=msg.getData().getCharSequence("text").toString();
                mHolder.setText(R.id.tv_progress_upload,text);
            }else if(msg.what==2) {
                bindVideoList();
            }

            return false;
        }
    });

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;


    /**
     * Request code for storage permission, kept apart from RC_LOCATION (1) so the permission
     * callbacks can tell the two cases apart.
     */
    static final int STORAGE_CALL_BACK_CODE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must run before init, because bindAlbum(null) already uses the injected
        // recyclerview and progressBar.
        org.xutils.x.view().inject(this);

        init();
        initView();

        loadData();
    }

    private void init() {
        // The decor view is kept both as the ViewHolder root and as the popup anchor.
        mHolder = ViewHolder.get(this, mContentView = this.getWindow().getDecorView());
        publishContentHelper = PublishContentHelper.of(mContentView);

        mBonusTaskId = getIntent().getIntExtra("bonusTaskId", 0);

        mAlbumList=new ArrayList<>();

        mAlbumList1=new ArrayList<>();
        // Binding with null adds no photos, so the grid starts with the add tile alone.
        bindAlbum(null);

        // The location request starts right away, so a fix may already be present when the user
        // taps sign-up.
        initLocation();
        initActivityResultLauncher();
    }

    private void initView() {
        CommFunAndroid.fullScreenStatuBar(this);
        mHolder.setText(R.id.tv_form_title, "任务详情");
    }

    /**
     * Registered during onCreate, as ActivityResultLauncher registration requires. The picked
     * video's path is resolved on the main thread, and the upload runs on a new thread because
     * uploadBigFile blocks until the transfer ends.
     */
    private void initActivityResultLauncher(){
        videoLauncher=registerForActivityResult(new ResultContract("video"), new ActivityResultCallback<Intent>() {
            @Override
            public void onActivityResult(Intent intent) {
                // A null intent means the picker returned nothing, so no upload starts.
                if(intent==null){
                    return;
                }
                //从getData()获取选中视频的uri
                Uri uri=intent.getData();
                String videoSelectPath= PickUtils.getPath(BonusTaskDetailActivity.this,uri);
                String fileNmae=PickUtils.getFileName(BonusTaskDetailActivity.this,uri);

                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        // Upload exceptions are only printed, so a failure here leaves the UI
                        // unchanged.
                        try {
                            uploadBigFile("video",videoSelectPath);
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

    private void loadData(){
        getBonusTaskDetail(mBonusTaskId);
    }

    /**
     * GET on the bonus-task URL with the id appended. Only a non-null response with code 200 is
     * bound, and any other result leaves the screen as it was.
     */
    private void getBonusTaskDetail(int bonusTaskId){
        String url= Const.bonusTask+bonusTaskId;
        PageData postData=new PageData();
        ApiUtils.getRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response data) {
                super.onSuccess(isSuccess, data);
                if(data!=null){
                    if(200==data.getCode()){
                        BonusTask bonusTask=(BonusTask)data.getDataVO(BonusTask.class);
                        bindBonusTask(bonusTask);

                    }
                }
            }
        });
    }

    /**
     * Turns the images returned by TakePhoto into Album entries and starts one upload per image.
     * Each key is "bonusTask/<yyyyMMdd>/images/<order no><suffix>". For "/sdcard/DCIM/a.jpg" the
     * file name is "a.jpg" and the suffix ".jpg". Each original path must contain a '.', since the
     * suffix is cut at its last dot.
     */
    private void bindAlbum(ArrayList<TImage> images) {

        List<Album> albumList=new ArrayList<>();

        if (images!=null) {
            for (int i = 0; i < images.size(); i++) {
                TImage tImage = images.get(i);
                String path = tImage.getOriginalPath();
                String releaseId = tImage.getCompressPath();

                Album album = new Album();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String fileSuffix = path.substring(path.lastIndexOf("."));

                String relativePath = "bonusTask/" + CommFun.getDateString("yyyyMMdd") + "/" + "images" + "/" + CommFun.getOrderNo() + fileSuffix;
                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(path);
                album.setRelativePath(relativePath);

                Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                albumList.add(album);

                // The upload starts before the grid is rebound, and the entry joins mAlbumList at
                // once with its upload flag unset until the success callback sets it.
                uploadImg(album);
            }
        }
        bindContentList(albumList);
    }


    /**
     * Appends the new albums to mAlbumList and rebuilds the display list and a fresh adapter each
     * time, so the grid always shows all photos plus the trailing add tile.
     */
    private void bindContentList(List<Album> albumList) {

        mAlbumList.addAll(albumList);
        mAlbumList1=new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        mAlbumList1.add(new Album());

        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        RecyclerView.LayoutManager layoutManager1 = new GridLayoutManager(this,3);
        // This staggered manager is built but never attached; the three-column grid above is the
        // one in use.
        StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(layoutManager1);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Album album=mAlbumList1.get(position);
                if(album!=null){
                    String path=album.getPath();
                    // Only the add tile has an empty path, so taps on real photos do nothing. The
                    // remaining room is 10 minus the display size. With 3 photos the display holds
                    // 4 items, so 6 more may be chosen. At 9 photos the count is 0 and no picker
                    // opens, which caps the album at 9.
                    if(CommFun.isNullOrEmpty(path)) {
                        int numberCanBeChosen=10-mAlbumList1.size();
                        if(numberCanBeChosen>=1){
                            showPhotoSelectPopupWindow(numberCanBeChosen);
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View v, int position) {
            }
        });
    }


    /**
     * 显示文件来源选择PopupWindow
     */
    private void showPhotoSelectPopupWindow(int numberCanBeChosen) {
        // The camera option always adds a single photo, while the gallery option passes the
        // remaining count on as the selection limit.
        PhotoSelectPopupWindow photoSelectPopupWindow = new PhotoSelectPopupWindow(BonusTaskDetailActivity.this);
        //显示PopupWindow
        photoSelectPopupWindow.showPopupWindow(mContentView);
        photoSelectPopupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {

            @Override
            public void onTakePhotoClick() {
                // 启动相机程序
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                // 获取本地图片
                publishContentHelper.onClick(2, getTakePhoto(), numberCanBeChosen);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    public void onCamera(View view) {
        // Camera capture through ImagePicker. A denied permission is shown as the library's
        // message.
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                // Square 400x400 oval crop settings for this picker.
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400, 400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1,1);
            }

            @Override
            public void onPickImage(Uri imageUri) {
                List<Album> albumList = new ArrayList<>();
                String path=imageUri.getPath();
                File file=new File(path);
                if(file.exists()){
                    String outPath=path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
                    file.renameTo(new File(outPath));

                    Album album = new Album();
                    String fileName = outPath.substring(outPath.lastIndexOf("/") + 1);
                    String fileSuffix = outPath.substring(outPath.lastIndexOf("."));

                    String relativePath = "collection/" +  CommFun.getOrderNo() + fileSuffix;
                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(outPath);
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
        });
    }


    /**
     * Fills the header, reward, description, progress, steps and button state from the fetched
     * task; a null task changes nothing.
     */
    private void bindBonusTask(BonusTask bonusTask) {
        if(bonusTask!=null){
            String progress=String.format("完成进度：%d/%d",bonusTask.getCompletedCount(),bonusTask.getTotalCount());

            Integer scorePrice=bonusTask.getScorePrice();
            String scoreName=bonusTask.getScoreName();
            String scoreUnitName=bonusTask.getScoreUnitName();
            // The unit name, when present, replaces the score name in the reward text.
            scoreName=scoreUnitName!=null?scoreUnitName:scoreName;

            Integer scorePriceMin=bonusTask.getScorePriceMin();
            Integer scorePriceMax=bonusTask.getScorePriceMax();

            String score=String.format("奖励：%d %s",scorePrice,scoreName);
            // A positive min or max switches the reward to a range. For example, min 5 and max 20
            // give "奖励：5~20 <name>", and the single price is then not shown.
            if(0<scorePriceMin|| 0<scorePriceMax){
                score=String.format("奖励：%d~%d %s",scorePriceMin,scorePriceMax,scoreName);
            }

            BonusTaskItemBar bonusTaskItemBar=mHolder.getView(R.id.bonusTaskItemBar);
            bonusTaskItemBar.setData(bonusTask);


            mHolder
                    .setText(R.id.tv_title, bonusTask.getTitle())
                    .setText(R.id.tv_score, score)
                    .setText(R.id.tv_des, bonusTask.getDescription())
            .setText(R.id.tv_progress,progress)
            ;

            if(bonusTask.getContentHint()!=null){
                EditText editText=mHolder.getView(R.id.et_content);
                editText.setHint(bonusTask.getContentHint());
            }

            // Integer percent of completed over total. For 3 of 8 it gives 300/8 = 37.
            progressBar.setProgress(100*bonusTask.getCompletedCount()/bonusTask.getTotalCount());
            bindBonusTaskStep(bonusTask.getBonusTaskStepList());

            // Only an explicit TRUE counts as signed up, so a null flag shows the sign-up button.
            Boolean isSignUp=bonusTask.getSignUp();
            if(isSignUp!=null&&isSignUp){
                mHolder
                        .setVisibility_GONE(R.id.btn_signUp)
                        .setVisibility_VISIBLE(R.id.btn_submit);
            }else{
                mHolder
                        .setVisibility_VISIBLE(R.id.btn_signUp)
                        .setVisibility_GONE(R.id.btn_submit);
            }
        }
    }

    /**
     * A new adapter is built per bind, so a reload replaces the step list.
     */
    private void bindBonusTaskStep(List<BonusTaskStep> list) {
        adapterBonusTaskStep=new ListViewAdapter_BonusTaskStep(this,list);
        lvBonusTaskStep.setAdapter(adapterBonusTaskStep);
    }

    @Event(value = R.id.btn_chooseVideo)
    public void btnChooseVideoClick(View view) {
        // Opens the video picker registered in initActivityResultLauncher; the upload starts in
        // its callback.
        videoLauncher.launch(true);
    }

    @Event(value = R.id.btn_signUp)
    private void btn_signUpClick(View view) {
        if(checkLocation()){
            signUp();
        }
    }
    @Event(value = R.id.btn_submit)
    private void btn_submitClick(View view) {
        if(checkData()){
            submit();
        }
    }

    /**
     * 0.0 in either coordinate is read as "no fix yet". The permission check then starts locating
     * again, and false means the user has to tap sign-up once more after the fix arrives.
     */
    private boolean checkLocation() {
        if(0.0==lat||0.0==lng){
            checkLocationPermission();
            return false;
        }
        return true;
    }

    /**
     * Submit needs a location fix and non-empty content text. It does not ask again for location,
     * it only reports the missing fix.
     */
    private boolean checkData() {
        if(0.0==lat||0.0==lng){
            MessageBox.show("未获取到定位信息");
            return false;
        }

        if(CommFun.isNullOrEmpty(mHolder.getViewText(R.id.et_content))){
            MessageBox.show("请填写内容");
            return false;
        }

        return true;
    }

    /**
     * POSTs the task id to the sign-up endpoint. Code 200 reloads the task so the submit button
     * replaces sign-up. Code 401 shows the message, opens the login screen and closes this one.
     * Any other code only shows the message, and a null response is ignored.
     */
    private void signUp() {
        String url= Const.bonusTaskSignup;
        PageData postData =new PageData();
        postData.put("id",mBonusTaskId);
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response data) {
                super.onSuccess(isSuccess, data);
                if(data!=null){
                    if(200==data.getCode()){
                        MessageBox.show("报名成功");
                        loadData();//重新加载
                    }else if(401==data.getCode()){
                        MessageBox.show(data.getMsg());

                        Intent intent = new Intent(BonusTaskDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();

                    }else{
                        MessageBox.show(data.getMsg());
                    }
                }
            }
        });
    }
    /**
     * Joins the non-empty strings with commas. ["a", "", "b"] gives "a,b", and an empty or
     * all-empty list gives "".
     */
    private String getStrFromStringList(List<String> list){
        String str="";
        for (String s:list){
            if(!StringUtils.isEmpty(s)){
                str+=s+",";
            }
        }
        if(CommFun.notEmpty(str)){
            str=str.substring(0,str.length()-1);
        }
        return str;
    }

    /**
     * Builds the submit body from the task id, coordinates, address label, content, photo URLs and
     * video URLs, then POSTs it. Response codes are handled as in signUp, except that 200 closes
     * the screen.
     */
    private void submit() {
        PageData postData=new PageData();

        String content=mHolder.getViewText(R.id.et_content);

        // The address is the one reverse geocoding wrote into tv_address.
        String address=mHolder.getViewText(R.id.tv_address);

        postData.put("bonusTaskId",mBonusTaskId);
        postData.put("lat",lat);
        postData.put("lng",lng);
        postData.put("address",address);
        postData.put("content",content);

        StringBuilder sb=new StringBuilder();
        // With no photos, pics is sent as an empty string rather than left out.
        if(mAlbumList!=null&&mAlbumList.size()>0){
            Log.d(TAG, "showContentAdd: " + JsonConvertor.toJson(mAlbumList));
            for (int i=0;i<mAlbumList.size();i++){
                Album album=mAlbumList.get(i);
                // Only uploaded albums are sent, and one still uploading stops the submit. Each
                // URL is IMGURL_PRE plus the object key, separated by ';' with the trailing one
                // removed.
                if(album!=null&&album.isUpload()){
                    sb.append(Const.IMGURL_PRE+album.getRelativePath()+";");
                }else if(album!=null){
                    MessageBox.show("图片上传中，请稍后提交");
                    return;
                }
            }
            String pics=sb.toString();
            if(CommFun.notEmpty(pics)){
                pics=pics.substring(0,pics.length()-1);
            }
            Log.d(TAG, "showContentAdd: pics:" + pics);
            postData.put("pics",pics );
        }else{
            postData.put("pics","" );
        }
        // Videos are joined with ',' while photos above are joined with ';'.
        postData.put("videos",getStrFromStringList(videoPathList));

        String url= Const.bonusTaskSubmit;
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response data) {
                super.onSuccess(isSuccess, data);
                if(data!=null){
                    if(200==data.getCode()){
                        MessageBox.show("提交成功");
                        BonusTaskDetailActivity.this.finish();
                    }else if(401==data.getCode()){
                        MessageBox.show(data.getMsg());

                        Intent intent = new Intent(BonusTaskDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();

                    }else{
                        MessageBox.show(data.getMsg());
                    }
                }
            }
        });
    }

    /**
     * One row per video for the SimpleAdapter: the URL-decoded address under "url" and the fixed
     * status "0" under "status", keys that match the adapter's from-array. UTF-8 is a charset
     * every Java platform supports, so the declared exception does not arise for this name.
     */
    List<Map<String,String>> getVideoMapList(List<String> videoPathList) throws UnsupportedEncodingException {
        List<Map<String,String>> list=new ArrayList<>();
        String status="0";
        for (String videoPath:videoPathList){
            Map<String,String> map=new HashMap<>();
            videoPath= URLDecoder.decode(videoPath, "UTF-8");
            map.put("url",videoPath);
            map.put("status",status);

            list.add(map);
        }
        return list;
    }

    /**
     * Runs on the main thread through handler message 2. It refreshes the count label and rebuilds
     * the list adapter from the whole videoPathList.
     */
    private void bindVideoList(){

        mHolder.setText(R.id.tv_video_count, ""+videoPathList.size());

        List<Map<String,String>> videoMapList = null;
        try {
            videoMapList = getVideoMapList(videoPathList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SimpleAdapter adapterVideo=new SimpleAdapter(this, videoMapList,R.layout.list_item_video,new String[]{"url","status"},new int[]{R.id.tv_url,R.id.tv_status});
        lv_video.setAdapter(adapterVideo);
    }

    public OSS mOss;
    /**
     * Builds a new OSS client that takes STS credentials from the configured server. Each upload
     * calls this first, so mOss always points at the most recently built client.
     */
    public void initOSS(){
        // 使用STS的方式初始化OSSClient。
        String stsServer = Const.stsServer;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个。
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次。
        mOss = new OSSClient(getApplicationContext(), Const.ossEndpoint, credentialProvider, conf);
    }

    /**
     * Resumable upload of one local file under
     * "bonusTask/<yyyyMMdd>/videos/<yyyyMMddHHmmssSSS><suffix>". waitUntilFinished blocks the
     * calling thread until the transfer ends, which is why the caller runs this on its own thread.
     * Progress and results reach the UI only through handler messages.
     */
    private void uploadBigFile(String fileType,String videoSelectPath) throws ClientException, ServiceException, IOException {
        initOSS();
        // 带进度的断点续传上传
        String fileSuffix = videoSelectPath.substring(videoSelectPath.lastIndexOf("."));
        String objectKey = "bonusTask/" + CommFun.getDateString("yyyyMMdd") + "/videos/" + CommFun.getDateString("yyyyMMddHHmmssSSS") + fileSuffix;

        ResumableUploadRequest resumableUploadRequest=new ResumableUploadRequest("lanvivik",objectKey,videoSelectPath);
        resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // Each progress tick posts a what-1 message with both sizes in readable form.
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                Message msg=new Message();
                msg.what=1;
                String curSize= FileUtils.getPrintSize(currentSize);
                String totSize=FileUtils.getPrintSize(totalSize);
                msg.getData().putString("text","正在上传: "+curSize+" / "+totSize);
                handler.sendMessage(msg);
            }
        });

        mOss.asyncResumableUpload(resumableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.d("resumableUpload", "success!");
                // The result's location is the full object URL, and that URL is what gets stored
                // and later submitted.
                String url=result.getLocation();
                String serverFileName=url.substring(url.lastIndexOf("/"));//服务器上的文件名

                Message msg=new Message();
                msg.what=1;
                msg.getData().putString("text","上传成功"+url);
                // Only "video" adds the URL to the list and switches the message to what 2 so the
                // list is redrawn; any other type just posts the success text.
                if("audio".equals(fileType)) {
                }else if("video".equals(fileType)) {
                    videoPathList.add(url);
                    msg.what=2;
                }
                handler.sendMessage(msg);

            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                // Either exception may be null, so whichever one is present is logged and the
                // label shows the failure text.
                Log.e("resumableUpload", "failure", clientException != null ? clientException : serviceException);
                Message msg=new Message();
                msg.what=1;
                msg.getData().putString("text","上传失败");
                handler.sendMessage(msg);
            }
        }).waitUntilFinished();
    }

    /**
     * Uploads one image to the object key stored on the album, with a CRC64 check. Success sets
     * the album's upload flag, which submit() relies on. Failure is told and drops the album, and
     * submit() stops while an upload is still running.
     */
    private void uploadImg(Album album){
        // The album's relative path doubles as the object key, and submit later joins it with
        // IMGURL_PRE.
        String objectKey = album.getRelativePath();
        String uploadFilePath = album.getPath();

        initOSS();
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("lanvivik", objectKey, uploadFilePath);

        // 异步上传时可以设置进度回调
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

                // Integer percent of the bytes sent; for 512 of 2048 it is 25.
                long percent=100*currentSize/totalSize;
            }
        });

        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "BonusTaskDetailActivity";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: "+ JsonConvertor.toJson(result));
                // Set on the SDK callback thread; submit reads this flag to tell uploaded photos
                // from pending ones.
                album.setUpload(true);
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String msgError="";
                // Either exception may be null, and when both are present the service one's text
                // wins.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    msgError=clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    msgError=serviceException.toString();
                }
                Log.e(TAG, "onFailure: "+msgError,clientExcepion);
                // A failed photo is dropped, so the submit waits only for uploads still running.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removal runs on the UI thread, where submit reads the same list. The
                        // display list and grid are not rebuilt here, so the failed photo's tile
                        // stays visible until the next bind.
                        mAlbumList.remove(album);
                    }
                });
                MessageBox.show("上传失败");
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        ArrayList<TImage> images = result.getImages();
        bindAlbum(images);


    }

    /**
     * Both stay 0.0 until the first fix, and 0.0 is the "not located" value that signUp and submit
     * check.
     */
    double lat;
    double lng;
    /**
     * Filled from reverse geocoding. submit sends the tv_address text rather than these fields.
     */
    String address;
    String province;
    String city;
    String district;
    String citycode;
    String adcode;
    String township;
    String towncode;

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;


    /**
     * Requests a single high-accuracy fix with address data, with this activity as the listener. A
     * client construction error is rethrown unchecked and ends the activity. Each call builds a
     * new client.
     */
    private void initLocation() {
        Log.d(TAG, "initLocation: ");
        // 初始化定位
        try {
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只获取一次当前位置
        mLocationOption.setOnceLocation(true);

        //获取地址信息
        mLocationOption.setNeedAddress(true);

        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        Log.d(TAG, "onLocationChanged() called with: amapLocation = [" + amapLocation + "]");

        // Coordinates are stored before geocoding, so the buttons work even if the address lookup
        // never returns.
        lat=amapLocation.getLatitude();
        lng=amapLocation.getLongitude();

        LocationUtils locationUtils=new LocationUtils();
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
        // Reverse geocoding reports back through the listener above; its error case leaves the
        // address label as it was.
        locationUtils.amapRegeo();
    }

    /**
     * Stores the administrative and township parts. Only the full address is shown, and submit
     * reads it from that label.
     */
    private void bindLocationInfo(LocationInfo locationInfo) {
        if(locationInfo!=null){
            /**
             * 地址的省市区信息
             */
            province=locationInfo.getProvince();
            city=locationInfo.getCity();
            district=locationInfo.getDistrict();
            citycode=locationInfo.getCitycode();
            adcode=locationInfo.getAdcode();


            /**
             * 地址的乡镇信息
             */
            township=locationInfo.getTownship();
            towncode=locationInfo.getTowncode();

            address=locationInfo.getAddress();

            mHolder.setText(R.id.tv_address,address);
        }
    }


    /**
     * When permission is asked for and then fully granted, EasyPermissions runs this annotated
     * method again, and it then starts locating.
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void checkLocationPermission() {
        //检查位置信息权限
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //已经同意了定位权限
            initLocation();

        } else {
            // 没有定位权限就请求定位权限
            EasyPermissions.requestPermissions(this, "需开启定位以确保数据真实性，是否开启？", RC_LOCATION, perms);
        }
    }
    public static final int RC_LOCATION = 0x01;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the location grant restarts locating; a storage grant just shows a notice.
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

        // 用户点击拒绝选择不再询问的操作
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "权限已被永久拒绝", Toast.LENGTH_SHORT).show();

            new AppSettingsDialog.Builder(this)
                    .setTitle("权限已被永久拒绝")
                    .setRationale("该应用需要此权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("确定")
                    .setNegativeButton("取消")
                    .build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 将请求结果传递EasyPermission库处理
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions needs the raw result forwarded so it can call the granted and denied
        // callbacks and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
