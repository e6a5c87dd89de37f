/*
 * Screen for filing an on-site inspection of one member: it shows the member passed in as JSON,
 * loads a two-level report category list from the server, uploads photos and videos to OSS as soon
 * as they are chosen, takes one device location fix and reverse-geocodes it, then posts everything
 * to the inspection endpoint. Gallery photos arrive through TakePhoto in takeSuccess and camera
 * photos through ImagePicker in onCamera; both build Album entries that uploadImg sends and
 * bindContentList appends to mAlbumList. Videos go from videoLauncher to a worker thread running
 * uploadBigFile, whose callbacks post to handler, which updates the progress text and the video
 * list built from videoPathList. Location fields (lat, lng, province, city, district, township,
 * address) are first written by onLocationChanged and then overwritten by bindRegion when the
 * geocode reply arrives. onPunishClick reads whatever these fields, the category checks and the
 * upload flags hold at the moment of the tap.
 */
package com.lanvivik.lediaotong.manage.memberInspect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberModel;
import api.model.ReportCategory;
import api.model.Response;
import api.model.ResponseData;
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
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_ReportCategory;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterReportCategory;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.lanvivik.lediaotong.manage.store.ResultContract;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.dialog.ConfirmDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.MemberProfile;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import utils.AndroidBug5497Workaround;
import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.PickUtils;
import utils.StringUtils;
import utils.ViewHolder;
import utils.file.FileUtils;

/**
 * 现场检查
 */
public class MemberInspectAddActivity extends TakePhotoActivity  implements AMapLocationListener {
    private static final String TAG = "MemberInspectAddActivit";
    private RecyclerView recyclerview;
    private RecyclerView recyclerview_category;
    private MyListView lv_video;
    RecyclerViewAdapterAlbum adapterAlbum;
    /**
     * mAlbumList holds every picture added so far; mAlbumList1 is the list the grid shows, rebuilt
     * as a copy of mAlbumList plus one empty Album that acts as the add tile.
     */
    List<Album> mAlbumList;
    List<Album> mAlbumList1;
    ListViewAdapter_ReportCategory mAdapter;
    RecyclerViewAdapterReportCategory adapterReportCategory;
    /**
     * Selected top-level category; onPunishClick refuses to submit while it is null and sends its
     * id and title as the main category.
     */
    ReportCategory mReportCategory;
    /**
     * Child categories of the selected top category; their checked flags, toggled in
     * bindChildList, decide which ids and titles onPunishClick sends.
     */
    List<ReportCategory> mReportCategoryList;
    MyListView lv_punish;
    private PublishContentHelper publishContentHelper;
    private View mContentView;

    private String mTitle = "";
    protected ViewHolder mHolder;
    /**
     * Only read in bindRegion, where false lets the geocoded address be written to tv_location.
     */
    boolean isChooseAddress = false;
    int mMemberId = 0;
    int mAuthState = -1;
    int mExamState = -1;
    private MemberProfile mMemberProfile;
    private Member mMember;
    private MemberModel memberModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_member_inspect_add, null);
        setContentView(mContentView);
        // Must run inside onCreate, because registerForActivityResult has to be called before the
        // activity reaches the started state; btnChooseVideoClick depends on videoLauncher being
        // set here.
        initActivityResultLauncher();
        // The request is asynchronous, so onCreate goes on and starts location before the user has
        // answered; results are passed on to ImagePicker in onRequestPermissionsResult.
        startRequestPermission();
        CommFunAndroid.fullScreenStatuBar(this);
        publishContentHelper = PublishContentHelper.of(mContentView);
        // mHolder must exist before bindMemberModel and setFormHead below, as both write through
        // it.
        mHolder = ViewHolder.get(this, mContentView);

        Intent intent = getIntent();
        String memberModelJson = intent.getStringExtra("memberModelJson");
        // Without the extra, mMember stays null and onPunishClick stops with an error message
        // instead of submitting.
        if (CommFun.notEmpty(memberModelJson)) {
            memberModel = JsonConvertor.fromJson(memberModelJson, MemberModel.class);
            this.bindMemberModel(memberModel);
        }
        setFormHead("现场检查");
        lv_video = findViewById(R.id.lv_video);
        //防止键盘遮挡住ScrollView最下面的内容
        AndroidBug5497Workaround.assistActivity(this);

        View btn_back = mHolder.getView(R.id.btn_back);
        if (btn_back!=null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Shows today's date in the form yyyy-MM-dd; this value is display only and is not sent
        // with the report.
        mHolder.setText(R.id.tv_date, CommFun.getDateString("yyyy-MM-dd"));
        // Starts the asynchronous category load; the grid and child list are bound later from the
        // server reply.
        reportCategoryList();

        // If setting up the client throws, no location callback arrives, so lat and lng stay 0.0
        // and the address fields stay null when the report is sent.
        try {
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();
        // A null image list adds nothing, so this builds the grid with only the add tile.
        bindAlbum(null);

    }
    /**
     * Requested all at once under request code 321 by startRequestPermission.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAPTURE_AUDIO_OUTPUT,
            Manifest.permission.READ_PHONE_STATE,
    };

    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, 321);
    }


    // 定位
    public AMapLocationClient mlocationClient;
    /**
     * Last fix received; onPunishClick sends the province, city, district, township and address
     * fields only when this fix exists and its error code is 0.
     */
    AMapLocation mAmapLocation;
    /**
     * Latitude and longitude default to 0.0 until a fix arrives and are sent with the report
     * whatever their state.
     */
    double lat;
    double lng;
    String province;
    String city;
    String district;
    String township;
    String address;
    /**
     * Reverse-geocode reply stored by amapRegeo; when it holds a regeocode, onPunishClick adds the
     * latitudeCreate, longitudeCreate and locationCreate fields.
     */
    RegeoInfo mRegeoInfo;

    /**
     * 初始化定位对象
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Asks for one high-accuracy fix that includes the address; the result is delivered to
     * onLocationChanged because this activity is registered as the listener.
     */
    private void initLocation() throws Exception {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // With once-location set, the client stops after its first result, so onLocationChanged
        // runs once per startLocation call.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        mlocationClient.startLocation();

    }




    /**
     * 设置标题
     * @param formHead formHead
     */
    protected void setFormHead(String formHead) {
        // Sets the title text and shows the back button in one call.
        this.setTitle(formHead);
        this.setBtnBack(true);
    }

    /**
     * 设置标题
     * @param title 标题
     */
    protected void setTitle(String title) {
        // A null or empty title is ignored, leaving both mTitle and the shown title unchanged.
        if(!CommFun.isNullOrEmpty(title)){
            this.mTitle = title;
            this.mHolder.setText(R.id.tv_form_title, title);
        }
    }

    /**
     * 设置返回键可见
     * @param flag flag
     */
    protected void setBtnBack(boolean flag) {
        // True shows the back button and false removes it from layout with GONE, not just hides
        // it.
        if(flag){
            this.mHolder.setVisibility_VISIBLE(R.id.btn_back);
        }else{
            this.mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }


    /**
     * A null model leaves mMember null, which later blocks submission in onPunishClick.
     */
    private void bindMemberModel(MemberModel memberModel) {
        if (memberModel != null) {
            this.mMember = memberModel.getMember();
            MemberAuth memberAuth = memberModel.getMemberAuth();
            bindMember(mMember);
            bindMemberAuth(memberAuth);
        }
    }
    private void bindMember(Member member) {
        if (member != null) {
            String avatar = member.getAvatar();
            if (CommFun.notEmpty(avatar)) {
                mHolder.setImageURL(R.id.img_avatar, avatar,200, 150, 20);
            }
            String nickname = member.getNickname();
            // String.format turns a null nickname into the literal text "null" after the label.
            nickname = String.format("昵称：%s", nickname);
            mHolder.setText(R.id.tv_nickname, nickname)
                    .setText(R.id.tv_mobile, member.getMobile());
        }
    }

    private void bindMemberAuth(MemberAuth memberAuth) {
        if (memberAuth != null) {
            // onPunishClick reads this text back and strips the "姓名：" prefix to send realname, so
            // changing the prefix here means changing it there too; with no auth record the view
            // keeps its layout text.
            mHolder.setText(R.id.tv_realname, "姓名：" + memberAuth.getRealname());
        }
    }

    /**
     * Fetches the first page of up to 30 categories under parent id 29; the reply goes to
     * bindReportCategoryList, which also triggers the child load.
     */
    public void reportCategoryList() {
        PageData pd = new PageData();
        pd.put("parentId", 29);
        pd.put("pageNum", 1);
        pd.put("pageSize", 30);
        ApiUtils.postRequest(Const.reportCategoryList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList response) {
                super.onSuccess(isSuccess, response);
                // Only a null response is skipped; the data part of a non-null response is used
                // without a check.
                if (response != null) {
                    ResponseData pageData = response.getData();
                    Type listType = new TypeToken<List<ReportCategory>>(){}.getType();
                    List<ReportCategory> reportCategoryList = (List<ReportCategory>) pageData.getList(listType);
                    bindReportCategoryList(reportCategoryList);
                }
            }
        });
    }

    /**
     * Uses the same endpoint as the top-level load but with the chosen parent, and replaces
     * mReportCategoryList with fresh objects, so ticks made under another top category are not
     * sent.
     */
    public void reportCategoryChildList(int parentId) {
        PageData pd = new PageData();
        pd.put("parentId", parentId);
        pd.put("pageNum", 1);
        pd.put("pageSize", 30);
        ApiUtils.postRequest(Const.reportCategoryList, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList response) {
                super.onSuccess(isSuccess, response);
                if (response != null) {
                    ResponseData pageData = response.getData();
                    Type listType = new TypeToken<List<ReportCategory>>(){}.getType();
                    mReportCategoryList = (List<ReportCategory>) pageData.getList(listType);
                    bindChildList(mReportCategoryList);
                }
            }
        });
    }

    /**
     * 显示举报分类
     * @param reportCategoryList
     */
    private void bindReportCategoryList(List<ReportCategory> reportCategoryList) {
        // The first category is preselected and its children loaded, so mReportCategory is set as
        // soon as a non-empty list arrives even if the user taps nothing.
        if (reportCategoryList != null && reportCategoryList.size() > 0) {
            mReportCategory = reportCategoryList.get(0);
            if (mReportCategory != null) {
                reportCategoryChildList(mReportCategory.getId());
            }
        }
        recyclerview_category = findViewById(R.id.recyclerview_category);

        // A new adapter with four columns is made on each call; it is not reused between replies.
        adapterReportCategory = new RecyclerViewAdapterReportCategory(reportCategoryList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview_category.setLayoutManager(gridLayoutManager);
        recyclerview_category.setAdapter(adapterReportCategory);
        adapterReportCategory.setOnItemClickListener(new RecyclerViewAdapterReportCategory.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Indexes the list passed to this method, which the adapter was built from, so
                // position and item always match.
                ReportCategory reportCategory = reportCategoryList.get(position);
                mReportCategory = reportCategory;
                if (reportCategory != null) {
                    reportCategoryChildList(reportCategory.getId());
                }
                // Moves the highlight to the tapped cell after the child load has been started.
                adapterReportCategory.setSelectedIndex(position);
            }
        });
    }
    /**
     * Rebuilds the child list adapter each time new children arrive.
     */
    private void bindChildList(List<ReportCategory> reportCategoryList) {

        lv_punish = (MyListView) findViewById(R.id.lv_punish);
        mAdapter = new ListViewAdapter_ReportCategory(this, reportCategoryList);
        lv_punish.setAdapter(mAdapter);
        lv_punish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = parent.getItemAtPosition(position);
                if (itemAtPosition != null && itemAtPosition instanceof ReportCategory) {
                    // This is the same object held in mReportCategoryList, so toggling it here is
                    // what onPunishClick later sees.
                    ReportCategory reportCategory = (ReportCategory) itemAtPosition;
                    reportCategory.setChecked(!reportCategory.isChecked());
                }
                // Redraws the list so the toggled check mark shows.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Layout click handler for the album area; allows up to 9 pictures in one gallery pick.
     */
    public void ll_albumClick(View v)
    {
        showPhotoSelectPopupWindow(9);
    }

    /**
     * The popup offers the camera, which adds one picture through onCamera, or the gallery, which
     * picks up to max pictures through publishContentHelper.
     */
    private void showPhotoSelectPopupWindow(int max) {
        PhotoSelectPopupWindow mPopWindow = new PhotoSelectPopupWindow(this);
        mPopWindow.showPopupWindow(mContentView);
        mPopWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                // Gallery results come back through TakePhoto into takeSuccess.
                publishContentHelper.onClick(2,getTakePhoto(),max);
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
        // Each selected image becomes an Album, starts its upload and is added to the grid through
        // bindAlbum.
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        bindAlbum(images);
    }
    /**
     * Appends the new albums, then rebuilds mAlbumList1 and a new adapter, so the grid always
     * reflects all of mAlbumList plus the add tile.
     */
    private void bindContentList(List<Album> albumList) {
            mAlbumList.addAll(albumList);

        recyclerview = findViewById(R.id.recyclerview);

        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        // The trailing empty Album has no path; a tap on it is what opens the picker again.
        mAlbumList1.add(new Album());

        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Album album = mAlbumList1.get(position);
                if (album == null) {
                    return;
                }
                // Only the add tile has an empty path, since every picture Album gets a path when
                // built; taps on real pictures do nothing.
                boolean isNull = CommFun.isNullOrEmpty(album.getPath());
                if(isNull)
                {
                    // The add tile counts in the list size, so with 3 pictures the size is 4 and
                    // count is 10 - 4 = 6, keeping the total at 9; with 9 pictures the count is 0
                    // and nothing opens.
                    int count = 10 - mAlbumList1.size();
                    if(count < 1) return;
                    showPhotoSelectPopupWindow(count);
                }
            }
            @Override
            public void onLongClick(View v, int position) {

            }
        });
    }

    /**
     * 绑定内容图片album
     * @param images
     */
    private void bindAlbum(ArrayList<TImage> images) {

        // Each image uses its compressed path, which must contain a "/" and a "." for the file
        // name and suffix; e.g. ".../IMG_1.jpg" gives file name "IMG_1.jpg" and suffix ".jpg".
        List<Album> albumList = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i< images.size();i++)
            {
                String path = images.get(i).getCompressPath();
                Album album = new Album();
                String fileName = path.substring(path.lastIndexOf("/")+1);
                String fileSuffix = path.substring(path.lastIndexOf("."));
                // The OSS key is "mag_content/" plus a value from CommFun.getOrderNo plus the
                // suffix, so it does not depend on the local file name.
                String uploadPath = "mag_content"+"/"+ CommFun.getOrderNo()+ fileSuffix;
                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(path);
                album.setRelativePath(uploadPath);
                Log.d(TAG, "bindAlbum: "+JsonConvertor.toJson(album));
                albumList.add(album);
                // The upload starts before the grid is rebuilt; the album's upload flag is only
                // set later by the success callback.
                uploadImg(album);
            }
        }
        // With null images this is an empty list, which only rebuilds the grid.
        bindContentList(albumList);
    }

    /**
     * Uploads one picture to OSS bucket "lanvivik" under the album's relative path. The album is
     * marked uploaded only in the success callback, and onPunishClick submits only albums marked
     * uploaded, so a picture whose upload failed or is still running is left out of the report.
     */
    private void uploadImg(Album album) {
        String objectName = album.getRelativePath();
        String path = album.getPath();
        // A new OSS client is made on every upload and stored in mOss, so this request uses the
        // client created just before it.
        initOSS();
        //    @param folder 存储空间名称
        //       @param objectName 在存储空间上的文件名
        //        @param uploadPath 需要上传的文件本地地址
        final PutObjectRequest putObjectRequest = new PutObjectRequest("lanvivik", objectName, path);
        // 您可以选择设置开启上传CRC64检验
        putObjectRequest.setCRC64(OSSRequest.CRC64Config.YES);
        // Progress is only logged; nothing is shown for picture uploads.
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                int progress = (int) (100 * currentSize / totalSize);
            }
        });
        mOss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //上传成功
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: "+JsonConvertor.toJson(result));
                // This flag is what makes onPunishClick include the picture in the pic field.
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String info = "";
                // Either exception can be null; a service error, when present, replaces the client
                // error text in info.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    info = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    info = serviceException.toString();
                }
                Log.e(TAG, "onFailure: "+info, clientException);
                // A failed picture stays in the grid and in mAlbumList but is left out of the
                // report.
                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * Created while the activity is built, so it runs on the main thread; upload threads post here
     * so that only this thread touches views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Message 1 writes the text held under "text" into tv_progress; message 2 rebuilds the
            // video list and leaves tv_progress unchanged.
            if (message.what == 1) {
                CharSequence text = message.getData().getCharSequence("text");
                String textStr = text.toString();
                mHolder.setText(R.id.tv_progress,textStr);
            }else if(message.what == 2){
                bindVideoList();
            }
            return false;
        }
    });

    /**
     * Full URLs of videos that finished uploading; they feed both the video list and the
     * comma-joined video field of the report.
     */
    List<String> videoPathList = new ArrayList<>();
    /**
     * Blocks its thread until the upload ends, because of waitUntilFinished below, so it is only
     * called from the worker thread started in initActivityResultLauncher.
     */
    private void uploadBigFile(String fileType,String uploadFilePath) throws ClientException, ServiceException, IOException {
        initOSS();
        // The local path must contain a "." so the suffix, dot included, can be copied to the key.
        String fileSuffix = uploadFilePath.substring(uploadFilePath.lastIndexOf("."));
        // 构造上传请求。
        String objectName = "memberInspect" + "/" + CommFun.getDateString("yyyyMMdd") + "/" + CommFun.getDateString("yyyyMMddHHmmssSSS") + fileSuffix;
        ResumableUploadRequest request = new ResumableUploadRequest("lanvivik", objectName, uploadFilePath);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                Message msg = new Message();
                msg.what = 1;
                String currentSizeDisplay = FileUtils.getPrintSize(currentSize);
                String totalSizeDisplay = FileUtils.getPrintSize(totalSize);
                // Sizes are formatted by FileUtils.getPrintSize and sent as one text line per
                // progress callback.
                msg.getData().putString("text", "正在上传: " + currentSizeDisplay + " / " + totalSizeDisplay);
                handler.sendMessage(msg);
            }
        });
        OSSAsyncTask resumableTask = mOss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                Log.d("resumableUpload", "success!");
                String location = result.getLocation();
                String path = location.substring(location.lastIndexOf("/"));
                Message msg = new Message();
                msg.what = 1;
                msg.getData().putString("text", "上传成功" + location);
                // For "audio" only the success text is shown; for "video" the URL is kept and the
                // message type switches to 2 so the handler refreshes the list instead of showing
                // the text.
                if ("audio".equals(fileType)) {
                }else if ("video".equals(fileType)) {
                    videoPathList.add(location);
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e("resumableUpload", "failure", clientException != null ? clientException : serviceException);
                Message msg = new Message();
                msg.what = 1;
                // On failure the progress view shows the failure text and no URL is kept.
                msg.getData().putString("text", "上传失败");
                handler.sendMessage(msg);
            }
        });
        // 等待上传完成。
        resumableTask.waitUntilFinished();


    }
    /**
     * Joins non-empty strings with ","; e.g. ["a", "", "b"] gives "a,b", and an empty list or one
     * with only empty strings gives "".
     */
    private String getStrFromStringList(List<String> imgPathList) {
        String strPath = "";
        for (String path : imgPathList) {
            if(StringUtils.isEmpty(path)) {
                continue;
            }
            strPath += path + ",";
        }
        // Removes the trailing comma that the loop leaves after the last entry.
        if(CommFun.notEmpty(strPath)){
            strPath = strPath.substring(0,strPath.length()-1);
        }
        return strPath;
    }

    private void bindVideoList() {
        // The count shows how many videos have finished uploading, not how many were chosen.
        mHolder.setText(R.id.tv_video_count,videoPathList.size()+"");
        List<Map<String, String>> videoMapList = null;
        try {
            videoMapList = getVideoMapList(videoPathList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Maps the "url" key to tv_url and the "status" key to tv_status in each row of
        // list_item_video.
        SimpleAdapter adapter = new SimpleAdapter(this, videoMapList, R.layout.list_item_video, new String[]{"url", "status"}, new int[]{R.id.tv_url, R.id.tv_status});
        lv_video.setAdapter(adapter);
    }

    /**
     * Each row shows the part of the uploaded URL from its last "/" onward (the video keys of this
     * screen hold no "_"), URL-decoded as UTF-8, with a fixed status of "0".
     */
    List<Map<String,String>> getVideoMapList(List<String> videoPathList) throws UnsupportedEncodingException {
        List<Map<String,String>> mapList = new ArrayList<>();
        for (String videoPath : videoPathList) {
            Map<String,String> map = new HashMap<>();
            // The kept part starts with the "/", e.g. ".../a%20b.mp4" becomes "/a%20b.mp4" and
            // then "/a b.mp4" after decoding.
            String fileName = videoPath.substring(videoPath.lastIndexOf("/"));
            fileName = URLDecoder.decode(fileName,"UTF-8");
            map.put("url", fileName);
            map.put("status", "0");
            mapList.add(map);
        }
        return mapList;
    }

    public void btnChooseVideoClick(View v) {

        // Opens the video picker; the chosen file is handled by the callback registered in
        // initActivityResultLauncher.
        videoLauncher.launch(true);

    }

    /**
     * Replaced by every initOSS call; each upload method calls initOSS first and then uses this
     * client.
     */
    public OSS mOss;
    public void initOSS() {
        String stsServer = Const.stsServer;
        // Credentials are fetched from the STS server URL in Const.stsServer rather than stored in
        // the app.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        String endpoint = Const.ossEndpoint;
        mOss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * 添加图片到显示容器
     * @param ll_album 容器View
     * @param url 图片地址
     */
    private void addReportCategory(LinearLayout ll_album, String url) {
        LinearLayout.LayoutParams ll_params = null;
        LinearLayout.LayoutParams iv_params = null;

        ll_params = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        ImageView img_album = ll_album.findViewById(R.id.img_album);
        iv_params = (LinearLayout.LayoutParams) img_album.getLayoutParams();
        final ImageView imageView = new ImageView(this);
        ll_params = new LinearLayout.LayoutParams(iv_params.width, iv_params.width);
        ll_params.setMarginStart(CommFunAndroid.dip2px(10));
        imageView.setLayoutParams(ll_params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(url);
        mHolder.setImageURL(imageView, url, 60, 60, 10);

        // 设置长按事件监听器 删除照片
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(MemberInspectAddActivity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        if(imageView.getTag()!=null) {
                            imageView.getTag().toString();
                        }
                        ll_album.removeView(imageView);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();

                return false;
            }
        });

        ll_album.addView(imageView, ll_album.getChildCount() - 1);

    }
    ActivityResultLauncher videoLauncher;
    ActivityResultLauncher audioLauncher;

    /**
     * 初始化回调
     */
    private void initActivityResultLauncher() {

        // The callback gets the picked video as an Intent; a null result returns without starting
        // an upload.
        videoLauncher = registerForActivityResult(
                new ResultContract("video"), new ActivityResultCallback<Intent>() {
                    @Override
                    public void onActivityResult(Intent result) {
                        if (result == null) {
                            return;
                        }
                        Uri uri = result.getData();
                        // The content Uri is turned into a file path that the resumable upload can
                        // read from disk.
                        String mFilePath = PickUtils.getPath(MemberInspectAddActivity.this, uri);
                        String fileName= PickUtils.getFileName(MemberInspectAddActivity.this,uri);


                        // A plain thread is used because uploadBigFile waits until the upload
                        // finishes; exceptions are only printed here, and the screen learns the
                        // outcome from the handler messages.
                        new Thread(){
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
     * Maps the EXIF orientation tag to degrees: 90, 180 and 270 map to themselves, normal gives 0,
     * any other value such as a flip gives 0, and a read error also gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e(TAG, "readPictureDegree: orientation-------->" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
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
     * Queries the MediaStore orientation column for the Uri: a null cursor returns 0, exactly one
     * row returns its value, and any other row count returns -1.
     */
    public static int getOrientation(Context ctx, Uri originalUri) {
        Cursor cursor = ctx.getContentResolver().query(originalUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION},null, null, null);
        if (cursor == null) {
            return 0;
        }
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            int orientation = cursor.getInt(0);
            cursor.close();
            return orientation;
        }
        cursor.close();
        return -1;
    }

    /**
     * Checks run in order, member first and then top category; child categories, pictures and
     * videos are optional and may be sent as empty strings.
     */
    public void onPunishClick(View v) {

        if (mMember == null) {
            MessageBox.show("用户错误");
            return;
        }
        String content = mHolder.getViewText(R.id.et_content);
        if (mReportCategory == null) {
            MessageBox.show("请选择分类");
            return;
        }
        String reportCategoryIds = "";
        String reportCategoryTitles = "";
        if (mReportCategoryList != null) {
            for(int i = 0; i< mReportCategoryList.size();i++)
            {
                ReportCategory reportCategory = mReportCategoryList.get(i);
                if (reportCategory != null && reportCategory.isChecked()) {
                    // Ids and titles are joined in list order; e.g. checked children with ids 31
                    // and 35 give "31,35" once the trailing comma is removed below.
                    reportCategoryIds += reportCategory.getId() + ",";
                    reportCategoryTitles += reportCategory.getTitle() + ",";
                }
            }
        }
        if( reportCategoryIds.endsWith(",") ) {
            reportCategoryIds = reportCategoryIds.substring(0,reportCategoryIds.length()-1);
        }
        if( reportCategoryTitles.endsWith(",") ) {
            reportCategoryTitles = reportCategoryTitles.substring(0,reportCategoryTitles.length()-1);
        }

        String pic = "";
        StringBuilder sb = new StringBuilder();
        if(mAlbumList != null && mAlbumList.size() > 0)
        {
            Log.d(TAG, "showContentAdd: "+ JsonConvertor.toJson(mAlbumList));
            for(int i = 0; i< mAlbumList.size();i++)
            {
                Album a = mAlbumList.get(i);
                // Only pictures whose upload has succeeded are sent, each as Const.IMGURL_PRE plus
                // its relative key.
                if(a!=null && a.isUpload())
                {
                    sb.append(Const.IMGURL_PRE + a.getRelativePath()+";");
                }
            }
            pic = sb.toString();
            if (CommFun.notEmpty(pic)) {
                // Drops the trailing ";", so two uploaded pictures give
                // "<prefix>mag_content/x.jpg;<prefix>collection/y.jpg".
                pic = pic.substring(0, pic.length() - 1);
            }
            Log.d(TAG, "showContentAdd: pics:"+pic);
        }


        String video = "";
        video = getStrFromStringList(videoPathList);

        PageData pd = new PageData();
        pd.put("memberId", mMember.getId());
        pd.put("memberAvatar", mMember.getAvatar());
        pd.put("realname", mHolder.getViewText(R.id.tv_realname).replace("姓名：", ""));
        pd.put("mobile", mMember.getMobile());
        pd.put("reportCategoryId", mReportCategory.getId());
        pd.put("reportCategoryTitle", mReportCategory.getTitle());
        pd.put("reportCategoryIds", reportCategoryIds);
        pd.put("reportCategoryTitles", reportCategoryTitles);
        pd.put("pic", pic);
        pd.put("video", video);
        pd.put("location", mHolder.getViewText(R.id.et_address));
        pd.put("latitude",lat);
        pd.put("longitude",lng);
        pd.put("location",String.format("%s,%s",lng,lat));
        // The create-location fields are only sent once a geocode reply has been stored; they
        // reuse the same lat and lng as the main fields.
        if (mRegeoInfo != null && mRegeoInfo.getRegeocode() != null) {
            pd.put("latitudeCreate",lat);
            pd.put("longitudeCreate",lng);
            pd.put("locationCreate",mRegeoInfo.getRegeocode().getFormatted_address());
        }
        // Address fields depend on the fix's error code, but their values may already have been
        // overwritten by bindRegion with geocoded ones.
        if (mAmapLocation != null && mAmapLocation.getErrorCode() == 0 ) {
            pd.put("province",province);
            pd.put("city",city);
            pd.put("district",district);
            pd.put("township",township);
            pd.put("address",address);
        }
        pd.put("content", content);
        pd.put("status", 0);
        pd.put("asJson", true);
        ApiUtils.postRequest(Const.memberInspect,pd,new ApiCallBack(){
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                // The screen closes only on code 200; the server message is shown in every case,
                // success included.
                if(200 == response.getCode()) {
                    finish();
                }
                MessageBox.show(response.getMsg());
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Latitude and longitude are taken even when the error code is non-zero; the address parts
        // are only copied from a successful fix.
        mAmapLocation = aMapLocation;
        lat = aMapLocation.getLatitude();
        lng = aMapLocation.getLongitude();
        if (mAmapLocation.getErrorCode() == 0) {
            province = aMapLocation.getProvince();
            city = aMapLocation.getCity();
            district = aMapLocation.getDistrict();
            township = aMapLocation.getStreet();
            address = aMapLocation.getAddress();
        }
        // The geocode request takes longitude first, e.g. lng 116.4 and lat 39.9 give
        // "116.4,39.9".
        String location = String.format("%s,%s",lng,lat);
        amapRegeo(location);

        if (aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                LatLng mGPSLatLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
            } else {
                // A failed fix is only logged; the geocode request above has already been sent
                // with whatever coordinates it held.
                String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }


    /**
     * Reverse-geocodes through the app's own server endpoint; on code 200 the reply is stored in
     * mRegeoInfo and its parts bound to the form.
     */
    public void amapRegeo(String location) {
        PageData pd = new PageData();
        pd.put("location",location);
        ApiUtils.postRequest(Const.amapRegeo,pd,new ApiCallBack(){
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if(response != null && 200 == response.getCode()) {
                    RegeoInfo regeoInfo = response.getDataVO(RegeoInfo.class);
                    mRegeoInfo = regeoInfo;
                    bindRegion(regeoInfo);
                }
            }
        });
    }

    private void bindRegion(RegeoInfo regeoInfo) {
        // Only a reply whose infocode equals "10000" is bound; any other reply leaves the fields
        // set by onLocationChanged.
        if (regeoInfo != null && "10000".equals(regeoInfo.getInfocode()) ) {
            Regeocode regeocode = regeoInfo.getRegeocode();
            if (regeocode!=null ) {
                String formatted_address = regeocode.getFormatted_address();
                if(!isChooseAddress) {
                    mHolder.setText(R.id.tv_location, formatted_address);
                }
                // The formatted address replaces the address taken from the fix, so this is the
                // value onPunishClick sends.
                address = regeocode.getFormatted_address();
                mHolder.setText(R.id.tv_location, formatted_address);
                AddressComponent addressComponent = regeocode.getAddressComponent();
                if (addressComponent != null) {
                    province = addressComponent.getProvince();
                    // City comes back as a list; its first element is used, and an empty or null
                    // list leaves the earlier city value in place.
                    List<String> city1 = addressComponent.getCity();
                    if (city1!=null && city1.size()>0) {
                        city = city1.get(0);
                    }
                    district = addressComponent.getDistrict();
                    citycode = addressComponent.getCitycode();
                    adcode = addressComponent.getAdcode();
                    towncode = addressComponent.getTowncode();
                    // Township is overwritten with the geocoded township, replacing the street
                    // name stored by onLocationChanged.
                    township = addressComponent.getTownship();
                    mHolder.setText(R.id.tv_province,province);
                    mHolder.setText(R.id.tv_district,district);
                }
                mHolder.setText(R.id.tv_location, formatted_address);
            }
        }

    }
    String citycode;
    String adcode;
    String towncode;


    public void onCamera(View v) {
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPickImage(@NonNull Uri imageUri) {
                // Camera shots go through the same path as gallery pictures: build an Album, start
                // its upload and append it to the grid.
                List<Album> albumList = new ArrayList<>();
                String path = imageUri.getPath();
                File file = new File(path);
                if (file.exists()) {
                    // Renames the result by replacing "pickImageResult" in its path with the
                    // current time, e.g. ".../pickImageResult.jpg" becomes
                    // ".../<yyyyMMddHHmmss>.jpg"; the album uses the new path.
                    String newPath = path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
                    file.renameTo(new File(newPath));

                    Album album = new Album();
                    String fileName = newPath.substring(newPath.lastIndexOf("/")+1);
                    String fileSuffix = newPath.substring(newPath.lastIndexOf("."));
                    // Camera pictures are stored under "collection/" while gallery pictures go
                    // under "mag_content/"; both are sent the same way in the pic field.
                    String uploadPath = "collection"+"/"+ CommFun.getOrderNo()+ fileSuffix;
                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(newPath);
                    album.setRelativePath(uploadPath);
                    Log.d(TAG, "bindAlbum: "+JsonConvertor.toJson(album));
                    albumList.add(album);
                    uploadImg(album);
                    bindContentList(albumList);
                }

            }

            @Override
            public void onCropImage(Uri imageUri) {

            }

            @Override
            public void onPermissionDenied(@NonNull String[] permissions, @NonNull String message) {
                MessageBox.show(message);
            }

            @Override
            public void cropConfig(@NonNull ActivityBuilder builder) {
                // 设置是否开启多点触摸，以支持双指、三指放大缩小及多指连续放大缩小。
                builder.setMultiTouchEnabled(true)
                        // 设置裁剪框拖动模式：NONE边框不动, ON_TOUCH点中移动, ON点中不动
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        // 设置裁剪形状：RECTANGLE矩形, OVAL椭圆
                        .setCropShape(CropImageView.CropShape.OVAL)
                        // 设置剪裁后的图片大小
                        .setRequestedSize(400, 400)
                        // 矩形框是否固定宽高比
                        .setFixAspectRatio(true)
                        // 设置矩形框初始化宽高比例
                        .setAspectRatio(1, 1);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super lets TakePhotoActivity handle gallery results, and ImagePicker then gets the same
        // result so it can deliver camera shots to onPickImage.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission answers on to ImagePicker after TakePhotoActivity has handled them.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
