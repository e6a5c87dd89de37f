/*
 * Collects a violation report on one screen and posts it to the server: the reporter's phone,
 * checked report categories, an address, coordinates, free text, and any photos and videos already
 * uploaded to OSS storage. On create it fetches the member record and the category list, starts a
 * one-shot AMap location fix, and binds empty photo and video grids. The fix or a map pick fills
 * lat/lng and triggers a server reverse-geocode, which fills the address views and region strings.
 * Each photo from the take-photo flow or the camera picker starts an asynchronous put as soon as
 * it is added. A picked video goes through a blocking resumable upload on a worker thread that
 * reports back through the main-thread handler, and submitClick sends only items whose upload flag
 * is already set.
 */
package com.lanvivik.lediaotong.report;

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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Member;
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
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.lanvivik.lediaotong.manage.store.ResultContract;
import com.lanvivik.lediaotong.manage.store.StoreUtils;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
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
 * Extends the take-photo base activity so gallery picks arrive through takeSuccess, and is itself
 * the AMap location listener registered in initLocation.
 */
public class ReportAddActivity extends TakePhotoActivity implements AMapLocationListener {

    private static final String TAG = "ReportActivity";
    private View mContentView;
    /**
     * Set by setTitle; it is one of the parts passed to StoreUtils.getFileName to build the object
     * key of uploaded videos.
     */
    private String mTitle = "";
    protected ViewHolder mHolder;
    private PublishContentHelper publishContentHelper;
    private static final int RESULT_LOAD_IMAGE = 1;
    public OSS mOss;
    /**
     * Stays -1 until memberInfo receives a member; any value below 1 makes submitClick open the
     * profile screen instead of posting.
     */
    int mAuthState = -1;
    int mExamState = -1;

    MyListView lv_punish;

    /**
     * Null until memberInfo succeeds with a member; submitClick refuses to post while it is null
     * and reads id, avatar and real name from it.
     */
    private Member mMember;

    private RecyclerView recyclerview;
    private RecyclerView recyclerviewVideo;
    ListViewAdapter_ReportCategory mAdapter;
    RecyclerViewAdapterAlbum adapterAlbum;
    RecyclerViewAdapterAlbum adapterVideo;
    /**
     * Every photo added so far, uploaded or not; submitClick reads the upload flag from these same
     * objects, which uploadImg's success callback sets later.
     */
    List<Album> mAlbumList;
    /**
     * Adapter copy of mAlbumList with one path-less Album appended as the add tile; it is rebuilt
     * on each bind, and grid click positions index this list.
     */
    List<Album> mAlbumList1;
    /**
     * Videos that finished uploading, each already flagged uploaded and holding its URL;
     * mVideoList1 is its adapter copy with a trailing add tile.
     */
    List<Album> mVideoList;
    List<Album> mVideoList1;
    /**
     * Filled by reportCategoryList; the checked flag toggled in the list view lives on these
     * objects and is what submitClick reads.
     */
    List<ReportCategory> mReportCategoryList;

    private MemberProfile mMemberProfile;
    ActivityResultLauncher<Intent> mapLauncher;

    List<String> videoPathList = new ArrayList<>();

    ActivityResultLauncher videoLauncher;
    AMapLocation mAmapLocation;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Written by the location fix and by a map pick, whichever came last; both are 0.0 until one
     * arrives.
     */
    double lat;
    double lng;
    /**
     * Region parts set first by the location fix and then overwritten by bindRegion from the
     * reverse-geocode; district and township also feed the video object key.
     */
    String citycode;
    String adcode;
    String province;
    String city;
    String district;
    String township;
    String address;
    String towncode;
    RegeoInfo mRegeoInfo;

    /**
     * Created on the main thread with the activity, so OSS and worker-thread callbacks hand their
     * results here to touch views. what 1 carries status text under "text"; what 2 carries a
     * finished video's URL under "location".
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                String status = msg.getData().getCharSequence("text").toString();
                mHolder.setText(R.id.tv_progress, status);

            } else if (msg.what == 2) {
                String url = msg.getData().getCharSequence("location").toString();
                mHolder.setText(R.id.tv_progress, "上传成功");
                // A finished video becomes an Album already flagged as uploaded, holding only its
                // URL, so submitClick includes it in videoUrl.
                Album album = new Album();
                album.setUpload(true);
                album.setUrl(url);
                List<Album> albumList = new ArrayList<>();
                albumList.add(album);
                bindVideoList(albumList);
            }
            return false;
        }
    });
    /**
     * Set once the user picks a point on the map; bindRegion checks it before writing the
     * formatted address to the location label.
     */
    boolean isChooseAddress = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because PublishContentHelper, the ViewHolder and the photo
        // popup anchor all use it.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_report_add, null);
        setContentView(mContentView);
        CommFunAndroid.fullScreenStatuBar(this);
        publishContentHelper = PublishContentHelper.of(mContentView);
        //实例化，用于View里对应内容的设置
        mHolder = ViewHolder.get(this, mContentView);
        Intent intent = getIntent();
        // Optional address from the caller; it fills the editable address field and may later be
        // replaced by the reverse-geocoded address.
        String location = intent.getStringExtra("location");
        //设置标题
        setFormHead("违规举报");
        initView();
        mHolder.setText(R.id.et_address, location);

        // Both requests are asynchronous; their callbacks fill mMember and the category list after
        // onCreate returns.
        memberInfo();
        reportCategoryList();
        AndroidBug5497Workaround.assistActivity(this);

        // A failure building or starting the AMap client is only printed, leaving lat/lng at 0.0
        // until a map pick sets them.
        try {
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHolder.setText(R.id.tv_date, CommFun.getDateString("yyyy-MM-dd"));

        // The lists must exist before bindAlbum and bindVideoList, which add to them and read
        // their sizes; passing null draws each grid with just the add tile.
        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();

        mVideoList = new ArrayList<>();
        mVideoList1 = new ArrayList<>();
        bindAlbum(null);
        bindVideoList(null);

        initActivityResultLauncher();
    }

    /**
     * Hooks the back button, if the layout has one, to close the screen, and caches the video grid
     * view.
     */
    private void initView() {
        View back = mHolder.getView(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        recyclerviewVideo = (RecyclerView) findViewById(R.id.recyclerviewVideo);
    }

    /**
     * Registers two launchers: one returning a picked video file through ResultContract, and one
     * for a map picker screen.
     */
    private void initActivityResultLauncher() {
        //请注意：registerForActivityResult也需要在Oncreate中初始化，不要写在项目的使用中，否则会引起crash
        videoLauncher = registerForActivityResult(new ResultContract("video"),
              new ActivityResultCallback<Intent>() {
                  @Override
                  public void onActivityResult(Intent data) {
                      // A null intent means the picker closed without a file.
                      if (data == null) {
                          return;
                      }
                      //得到的音频或者视频地址文件，就是data.getData()对应的uri
                      Uri mUri = data.getData();
                      //这里通过getPath方法，从uri中取出地址
                      String mFilePath = PickUtils.getPath(ReportAddActivity.this, mUri);
                      String fileNameStr = PickUtils.getFileName(ReportAddActivity.this, mUri);

                      // uploadBigFile waits until the resumable upload ends, so it runs on its own
                      // thread; the three exception types are only printed.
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

        mapLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The map screen signals a pick with result code 1, not the platform
                        // RESULT_OK, so any other code leaves the location untouched.
                        if (result.getData() != null && result.getResultCode() == 1) {
                            Intent data = result.getData();
                            if (data == null) {
                                return;
                            }
                            if (data == null) {
                                return;
                            }
                            // Missing coordinate extras read as 0.0.
                            lat = data.getDoubleExtra("lat", 0);
                            lng = data.getDoubleExtra("lng", 0);
                            // These locals shadow the fields of the same name, so only lat, lng
                            // and the label change here; the region fields are refreshed when the
                            // reverse-geocode answers.
                            String address = data.getStringExtra("title");
                            String province = data.getStringExtra("city");
                            String district = data.getStringExtra("adName");
                            String township = data.getStringExtra("snippet");

                            // Parts are joined with no separator in city, area, snippet, title
                            // order; a missing extra appears as the text "null" through string
                            // concatenation.
                            String locationAll = province + district + township + address;

                            isChooseAddress = true;
                            mHolder.setText(R.id.tv_location, locationAll);
                            // Calls the no-argument overload below, not the AMap listener, to
                            // reverse-geocode the picked point.
                            onLocationChanged();

                        }

                    }
                });
    }

    /**
     * Puts longitude first: lng 120.1 and lat 30.2 give "120.1,30.2", the order amapRegeo sends to
     * the server.
     */
    private void onLocationChanged() {
        String location = String.format("%s,%s", lng, lat);
        amapRegeo(location);
    }

    /**
     * Declared to throw so onCreate can swallow a failure from the client; the single result comes
     * back through onLocationChanged(AMapLocation).
     */
    private void initLocation() throws Exception {
        //初始化client
        mlocationClient = new AMapLocationClient(ReportAddActivity.this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //返回地址信息
        mLocationOption.setNeedAddress(true);

        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }


    /**
     * Turns each image from the take-photo flow into an Album for its compressed file, starts its
     * upload at once, then adds the batch to the photo grid. Example: compressed path
     * "/c/IMG_1.jpg" gives file name "IMG_1.jpg", suffix ".jpg", and object key "report/" plus a
     * fresh order number plus ".jpg". Null images only rebind the grid.
     */
    private void bindAlbum(ArrayList<TImage> images) {

        List<Album> albumList = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i).getCompressPath();
                Album album = new Album();
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                String fileSuffix = path.substring(path.lastIndexOf("."));
                String relativePath = "report/" + CommFun.getOrderNo() + fileSuffix;
                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(path);
                album.setRelativePath(relativePath);
                Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));
                albumList.add(album);
                // The upload starts before the grid is rebuilt; its flag is set later on an OSS
                // callback thread, so an image can show in the grid while still unsent.
                uploadImg(album);
            }
        }
        bindContentList(albumList);
    }

    /**
     * Appends any new videos to mVideoList, updates the count label, and rebuilds the adapter list
     * and adapter from scratch with a trailing path-less Album as the add tile. onCreate calls it
     * with null, the handler with one uploaded video.
     */
    private void bindVideoList(List<Album> albumList) {
        if (albumList != null) {
            mVideoList.addAll(albumList);
        }
        mHolder.setText(R.id.tv_video_count, mVideoList.size() + "");
        recyclerviewVideo = (RecyclerView) findViewById(R.id.recyclerviewVideo);

        mVideoList1 = new ArrayList<>();
        mVideoList1.addAll(mVideoList);
        Album album = new Album();
        mVideoList1.add(album);
        adapterVideo = new RecyclerViewAdapterAlbum(mVideoList1);

        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(ReportAddActivity.this, 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager
                (3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerviewVideo.setLayoutManager(layoutManager);
        recyclerviewVideo.setAdapter(adapterVideo);
        adapterVideo.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Album album = mVideoList1.get(position);
                // Only the add tile has an empty path, so taps on existing videos do nothing. With
                // three videos the adapter list holds four entries and remain is 6; at nine videos
                // remain is 0 and the picker is not opened.
                if (album != null && CommFun.isNullOrEmpty(album.getPath())) {
                    int remain = 10 - mVideoList1.size();
                    if (remain >= 1) {
                        videoLauncher.launch(true);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

    }

    protected void setFormHead(String str) {
        setTitle(str);
        setBtnBack(true);
    }

    /**
     * 设置标题，同时也会显示出来
     */
    protected void setTitle(String title) {
        // A null or empty title leaves the previous title and label unchanged.
        if (CommFun.isNullOrEmpty(title)) return;
        mTitle = title;
        mHolder.setText(R.id.tv_form_title, title);
    }

    /**
     * 设置是否显示返回按钮
     */
    protected void setBtnBack(final boolean isShow) {
        if (isShow == true)
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        else
            mHolder.setVisibility_GONE(R.id.btn_back);
    }

    /**
     * Fetches the signed-in member; on a 200 answer with a member it stores the member and its
     * states and, when the auth state is below 1, opens the profile screen. The prompt shows only
     * for state 0, so negative states redirect with no message.
     */
    public void memberInfo() {
        PageData pd = new PageData();
        ApiCallBack callBack = new ApiCallBack() {

            @Override
            public void onSuccess(boolean isTrue, Response mResult) {
                super.onSuccess(isTrue, mResult);
                if (mResult != null) {
                    if (200 == mResult.getCode()) {
                        MemberModel memberModel = (MemberModel) mResult.getDataVO(MemberModel.class);
                        if (memberModel != null) {
                            Member member = memberModel.getMember();
                            if (member == null) {
                                return;
                            }
                            mMember = member;
                            if (member != null) {
                                int authState = member.getAuthState();
                                // Exam state is nullable, so mExamState keeps -1 when the server
                                // omits it.
                                Integer examState = member.getExamState();
                                mAuthState = authState;
                                if (examState != null) {
                                    mExamState = examState;
                                }
                                if (mAuthState < 1) {
                                    if (mAuthState == 0) {
                                        MessageBox.show("请先完成实名认证");
                                    }
                                    Intent intent = new Intent(ReportAddActivity.this,
                                          MemberProfileActivity.class);
                                    startActivity(intent);
                                }
                            }

                        }

                    }
                }

            }
        };
        ApiUtils.postRequest(Const.memberInfo, pd, callBack);

    }


    /**
     * Asks for the first page of 30 categories under parent 1 and binds them; no later page is
     * requested here.
     */
    public void reportCategoryList() {
        PageData pd = new PageData();
        pd.put("parentId", 1);
        pd.put("pageNum", 1);
        pd.put("pageSize", 30);
        ApiCallBack callBack = new ApiCallBack() {

            @Override
            public void onSuccess(boolean isTrue, ResponseList mResult) {
                super.onSuccess(isTrue, mResult);
                if (mResult != null) {
                    ResponseData responseData = mResult.getData();
                    // The type token tells getList to build ReportCategory elements.
                    mReportCategoryList = (List<ReportCategory>) responseData.getList(new TypeToken<List<ReportCategory>>() {}.getType());
                    bindReportCategory();
                }

            }
        };
        ApiUtils.postRequest(Const.reportCategoryList, pd, callBack);

    }

    /**
     * Binds a fresh adapter over mReportCategoryList each time the list arrives.
     */
    private void bindReportCategory() {
        List<ReportCategory> categoryList = mReportCategoryList;
        lv_punish = findViewById(R.id.lv_punish);
        mAdapter = new ListViewAdapter_ReportCategory(ReportAddActivity.this, categoryList);
        lv_punish.setAdapter(mAdapter);
        lv_punish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击切换分类的选中状态
                Object item = parent.getItemAtPosition(position);
                if (item != null) {
                    if (item instanceof ReportCategory) {
                        ReportCategory category = (ReportCategory) item;
                        // The flag on the shared category object is the whole selection state; the
                        // adapter is redrawn to show it, and submitClick reads the same flag.
                        category.setChecked(!category.isChecked());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Opens the photo source popup, allowing up to nine gallery picks.
     */
    public void ll_albumClick(View view) {
        showPhotoSelectPopupWindow(9);
    }

    public void albumClick(View view) {

        MessageBox.show("d");
        Intent intent = new Intent(
              Intent.ACTION_PICK,
              android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * 显示图片选择弹出框
     *
     * @param maxCount
     */
    private void showPhotoSelectPopupWindow(int maxCount) {

        // The popup is anchored to the root view. Taking a photo goes through onCamera and its
        // ImagePicker callback; choosing from the gallery goes through PublishContentHelper with
        // the take-photo instance, whose result returns through takeSuccess. maxCount caps gallery
        // picks only.
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(ReportAddActivity.this);
        popupWindow.showPopupWindow(mContentView);
        popupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                publishContentHelper.onClick(2, getTakePhoto(), maxCount);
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

    /**
     * Gallery images arrive here from the base take-photo activity and are added and uploaded
     * through bindAlbum.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        bindAlbum(result.getImages());

    }


    /**
     * This uploads one image to the "lanvivik" bucket under its relative path. A fresh OSS client is
     * built for every call. The album is marked uploaded only in onSuccess, which decides whether
     * submitClick includes it.
     */
    private void uploadImg(Album album) {
        String objectKey = album.getRelativePath();
        String uploadFilePath = album.getPath();
        initOSS();
        PutObjectRequest request = new PutObjectRequest("lanvivik", objectKey, uploadFilePath);
        // Has OSS compute and check a CRC64 of the uploaded data.
        request.setCRC64(OSSRequest.CRC64Config.YES);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress = 100 * currentSize / totalSize;
            }
        });

        // The put is asynchronous and its callbacks run on an SDK thread; the album passed in is
        // the same object held in mAlbumList.
        mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // When both exceptions are present, the service error's text replaces the client
                // error's in msg.
                String msg = "";
                // 请求异常。
                if (clientException != null) {
                    // 本地异常。如网络异常等。
                    clientException.printStackTrace();
                    msg = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常。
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
     * Builds the video object key from the folder "report", the screen title, and the current
     * district and township, so the key depends on whether the location fix or geocode has filled
     * those fields yet.
     */
    private String getFileName(String filePath) {
        return StoreUtils.getFileName(filePath, "report", mTitle, district, township);
    }


    /**
     * Resumable upload of a local file that blocks its thread until the SDK finishes, so callers
     * run it off the main thread; progress and outcome reach the screen as handler messages.
     */
    private void uploadBigFile(String type, String filePath) throws ClientException, ServiceException, IOException {

        initOSS();


        String fileSuffix = filePath.substring(filePath.lastIndexOf("."));
        String ossFilePath = getFileName(filePath);

        // 创建断点上传请求
        ResumableUploadRequest request = new ResumableUploadRequest("lanvivik", ossFilePath, filePath);

        // 设置上传进度回调
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Each update is a new what 1 message whose text shows current and total sizes
                // formatted by FileUtils.getPrintSize.
                Message msg = new Message();
                msg.what = 1;
                String currentBigDecimal = FileUtils.getPrintSize(currentSize);
                String totalBigDecimal = FileUtils.getPrintSize(totalSize);
                msg.getData().putString("text", "正在上传: " + currentBigDecimal + " / " + totalBigDecimal);
                handler.sendMessage(msg);
            }
        });

        // 异步分片上传，waitUntilFinished 方法会阻塞线程直到上传完成
        mOss.asyncResumableUpload(request,
              new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                  @Override
                  public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                      Log.d("resumableUpload", "success!");
                      // Location is the uploaded object's URL; for type "video" the message
                      // switches to what 2 so the handler adds it to the video list, while other
                      // types only update the label.
                      String path = result.getLocation();
                      String fileName = path.substring(path.lastIndexOf("/"));

                      Message msg = new Message();
                      msg.what = 1;
                      msg.getData().putString("text", "上传成功" + path);
                      if ("video".equals(type)) {
                          msg.getData().putString("location", path);
                          msg.what = 2;
                      }

                      handler.sendMessage(msg);
                  }

                  @Override
                  public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                      // Logs whichever exception is present, preferring the client one, and
                      // reports failure on the label; nothing is added to the video list.
                      Log.e("resumableUpload", "failure", clientException != null ? clientException : serviceException);
                      Message msg = new Message();
                      msg.what = 1;
                      msg.getData().putString("text", "上传失败");
                      handler.sendMessage(msg);
                  }
              }).waitUntilFinished();
    }

    /**
     * Builds one map per path with a URL-decoded tail and status "0". The tail starts at the last
     * underscore and keeps it: "a/b_c%20d.mp4" gives "_c d.mp4". The decode with a named charset
     * is what declares UnsupportedEncodingException.
     */
    List<Map<String, String>> getVideoMapList(List<String> videoPathList) throws UnsupportedEncodingException {
        List<Map<String, String>> maplist = new ArrayList<>();
        for (String path : videoPathList) {
            Map<String, String> map = new HashMap<>();
            int index = path.lastIndexOf("_");
            String name = path.substring(index);

            map.put("url", URLDecoder.decode(name, "UTF-8"));
            map.put("status", "0");

            maplist.add(map);
        }
        return maplist;
    }


    /**
     * Adds a thumbnail for path to a strip, square and as wide as the strip's template image, with
     * a 10dp start margin. The path is kept as the view's tag, and a long press asks for
     * confirmation before removing the view.
     */
    private void addAlbum(LinearLayout ll_album, String path) {
        final LinearLayout.LayoutParams llAlbumParams = (LinearLayout.LayoutParams)
              ll_album.getLayoutParams();

        ImageView ivTemplate = ll_album.findViewById(R.id.img_album);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivTemplate.getLayoutParams();
        final ImageView imageView = new ImageView(ReportAddActivity.this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
              params.width, params.width);
        params2.setMarginStart(CommFunAndroid.dip2px(10));
        imageView.setLayoutParams(params2);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        final String filePath = path;
        imageView.setTag(filePath);

        mHolder.setImageURL(imageView, path, 60, 60, 10);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(ReportAddActivity.this, "是否删除？");
                confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        String strUrl = "";
                        if (imageView.getTag() != null) {
                            strUrl = imageView.getTag().toString();
                        }

                        ll_album.removeView(imageView);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                confirmDialog.show();
                return false;
            }
        });
        // Inserting at childCount - 1 keeps the strip's current last child at the end.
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

            // Only the three pure rotation tags map to a degree; normal, flipped, transposed or
            // unknown orientations, and a failed read, all return 0.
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
     * Reads the orientation column the media store keeps for a photo URI. Returns 0 when the query
     * gives no cursor, -1 when it finds anything but exactly one row, and otherwise the stored
     * value.
     */
    public static int getOrientation(Context context, Uri photoUri) {

        Cursor cursor = context.getContentResolver().query(photoUri,
              new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor != null) {

            if (cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            int i = cursor.getInt(0);
            cursor.close();
            cursor = null;
            return i;

        } else {

            return 0;
        }
    }


    /**
     * Joins the non-empty strings with commas and strips the trailing one: ["a", "", "b"] gives
     * "a,b"; an empty or all-empty list gives "".
     */
    private String getStrFromStringList(List<String> strList) {
        String str = "";
        for (String pic : strList) {
            if (StringUtils.isEmpty(pic) == false) {
                str += pic + ",";
            }
        }
        if (CommFun.notEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Checks member, auth state and phone in that order, stopping at the first failure, then
     * builds the form and posts it. Category ids and titles are comma-joined; photo and video URLs
     * are semicolon-joined. Only items whose upload has already succeeded are sent, so uploads
     * still running are left out.
     */
    public void submitClick(View view) {

        if (mMember == null) {
            MessageBox.show("用户错误");
            return;
        }
        // Same redirect as memberInfo: state 0 gets a prompt, and any state below 1 opens the
        // profile screen and stops the submit.
        if (mAuthState < 1) {
            if (mAuthState == 0) {
                MessageBox.show("请先完成实名认证");
            }
            Intent intent = new Intent(ReportAddActivity.this,
                  MemberProfileActivity.class);
            startActivity(intent);
            return;
        }

        String mobile = mHolder.getViewText(R.id.et_mobile);
        if (CommFun.isNullOrEmpty(mobile)) {
            MessageBox.show("请输入联系人电话");
            return;
        }


        List<ReportCategory> list = mReportCategoryList;
        String categoryIdStr = "";
        String categoryTitleStr = "";
        if (mReportCategoryList != null) {
            // Example: with categories 3 and 7 checked, ids build as "3,7," and titles likewise,
            // and the trailing commas are cut below. With none checked both stay empty strings.
            for (int i = 0; i < mReportCategoryList.size(); i++) {
                ReportCategory category = mReportCategoryList.get(i);
                if (category != null) {
                    if (category.isChecked()) {
                        categoryIdStr += category.getId() + ",";
                        categoryTitleStr += category.getTitle() + ",";
                    }
                }
            }

        }


        if (categoryIdStr.endsWith(",")) {
            categoryIdStr = categoryIdStr.substring(0, categoryIdStr.length() - 1);
        }

        if (categoryTitleStr.endsWith(",")) {
            categoryTitleStr = categoryTitleStr.substring(0, categoryTitleStr.length() - 1);
        }

        StringBuilder pics = new StringBuilder();
        String picsStr = "";
        if (mAlbumList != null && mAlbumList.size() > 0) {
            for (int i = 0; i < mAlbumList.size(); i++) {
                Album album = mAlbumList.get(i);
                if (album != null) {
                    boolean bo = album.isUpload();
                    if (bo) {
                        // Photos are sent as the URL prefix plus the object key; two uploaded
                        // photos give prefix+"report/a.jpg;"+prefix+"report/b.jpg" once the last
                        // semicolon is cut.
                        String imglUrl = Const.IMGURL_PRE + album.getRelativePath();
                        pics.append(imglUrl + ";");

                    }
                }
            }
            picsStr = pics.toString();

            if (CommFun.notEmpty(picsStr)) {
                picsStr = picsStr.substring(0, picsStr.length() - 1);
            }

            Log.d(TAG, "showContentAdd: pics:" + picsStr);

        }

        StringBuilder videos = new StringBuilder();
        String videosStr = "";

        if (mVideoList != null && mVideoList.size() > 0) {
            for (int i = 0; i < mVideoList.size(); i++) {
                Album album = mVideoList.get(i);
                if (album != null) {
                    boolean bo = album.isUpload();
                    if (bo) {
                        // Videos already hold a full URL from the upload result, so it is used as
                        // is.
                        videos.append(album.getUrl() + ";");
                    }
                }
            }
            videosStr = videos.toString();

            if (CommFun.notEmpty(videosStr)) {
                videosStr = videosStr.substring(0, videosStr.length() - 1);
            }
        }




        PageData pd = new PageData();

        // The coordinates are those the location fix or the map pick set in lat/lng.
        String latitude = String.valueOf(lat);
        String longitude = String.valueOf(lng);
        pd.put("memberId", mMember.getId());
        pd.put("memberAvatar", mMember.getAvatar());
        pd.put("realname", mMember.getRealname());
        pd.put("mobile", mobile);
        pd.put("categoryId", categoryIdStr);
        pd.put("categoryTitle", categoryTitleStr);

        // The editable address and the location label are sent as separate fields; bindRegion may
        // have filled both.
        pd.put("location", mHolder.getViewText(R.id.et_address));
        pd.put("latitude", latitude);
        pd.put("longitude", longitude);
        pd.put("locationCreate", mHolder.getViewText(R.id.tv_location));
        pd.put("content", mHolder.getViewText(R.id.et_content));
        pd.put("imageUrl", picsStr);
        pd.put("videoUrl", videosStr);
        pd.put("status", 0);

        ApiCallBack callBack = new ApiCallBack() {

            @Override
            public void onSuccess(boolean isTrue, Response mResult) {
                super.onSuccess(isTrue, mResult);
                // On code 200 the screen closes; the server's message is shown whether or not the
                // post succeeded.
                if (200 == mResult.getCode()) {
                    finish();
                }
                MessageBox.show(mResult.getMsg());

            }
        };
        ApiUtils.postRequest(Const.reportAdd, pd, callBack);

    }

    /**
     * Same single put as the Album overload, but it builds no client and marks nothing uploaded;
     * it uses whatever client the last initOSS call left in mOss.
     */
    private void uploadImg(String objectKey, String uploadFilePath) {
        PutObjectRequest request = new PutObjectRequest("lanvivik", objectKey, uploadFilePath);
        request.setCRC64(OSSRequest.CRC64Config.YES);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress = 100 * currentSize / totalSize;
            }
        });

        mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                String msg = "";
                // 请求异常。
                if (clientException != null) {
                    // 本地异常。如网络异常等。
                    clientException.printStackTrace();
                    msg = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常。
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
     * Builds a new OSS client that gets temporary credentials from the STS server and replaces any
     * earlier client in mOss; each upload path calls it first.
     */
    public void initOSS() {
        //STS临时授权模式
        String Endpoint = Const.ossEndpoint;
        String stsServer = Const.stsServer;
        OSSAuthCredentialsProvider oSSAuthCredentialsProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        //创建一个oss实例对象
        mOss = new OSSClient(getApplicationContext(), Endpoint, oSSAuthCredentialsProvider, conf);
    }

    /**
     * Starts the camera through ImagePicker. A captured file that exists on disk becomes an Album
     * keyed "collection/" plus an order number plus its suffix, starts uploading, and joins the
     * photo grid. The crop settings ask for a 400 by 400 oval with a fixed 1:1 ratio.
     */
    public void onCamera(View view) {

        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPickImage(Uri uri) {
                File file;
                List<Album> albumList = new ArrayList<>();
                // The URI's path is used directly as a file path, so only URIs pointing to an
                // existing file pass; others are dropped with no message.
                String path = uri.getPath();
                file = new File(path);
                if (file.exists()) {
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
                    uploadImg(album);
                    bindContentList(albumList);
                }

            }

            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void onCropImage(Uri uri) {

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
        });

    }

    /**
     * Appends the albums to mAlbumList and rebuilds the photo grid adapter from a copy with a
     * trailing empty Album as the add tile.
     */
    private void bindContentList(List<Album> albumList) {
        mAlbumList.addAll(albumList);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        Album album = new Album();
        mAlbumList1.add(album);
        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);

        GridLayoutManager layoutManager = new GridLayoutManager(ReportAddActivity.this, 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager
              (3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Album album = mAlbumList1.get(position);
                if (album != null && CommFun.isNullOrEmpty(album.getPath())) {
                    // With four photos the adapter list holds five entries and remain is 5, which
                    // becomes the popup's pick cap; at nine photos remain is 0 and the popup does
                    // not open.
                    int remain = 10 - mAlbumList1.size();
                    if (remain >= 1) {
                        showPhotoSelectPopupWindow(remain);
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

    }

    /**
     * The base class runs first so the take-photo flow sees its results; the same result then goes
     * to ImagePicker so camera captures reach the PickCallback in onCamera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将回调分配给 ImagePicker
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Permission answers go to the base class and then to ImagePicker, which needs them to
     * continue a camera request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions,
              grantResults);
    }

    /**
     * Handles the single AMap fix. lat and lng are copied even from a failed fix and a
     * reverse-geocode is requested either way; region fields are taken only from a fix with error
     * code 0.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        this.mAmapLocation = aMapLocation;
        lat = aMapLocation.getLatitude();
        lng = aMapLocation.getLongitude();
        if (mAmapLocation.getErrorCode() == 0) {
            province = mAmapLocation.getProvince();
            city = mAmapLocation.getCity();
            district = mAmapLocation.getDistrict();
            township = mAmapLocation.getStreet();
            address = mAmapLocation.getAddress();
        }

        String location = String.format("%s,%s", lng, lat);
        amapRegeo(location);

        if (mAmapLocation != null) {
            if (mAmapLocation != null
                  && mAmapLocation.getErrorCode() == 0) {

                LatLng mLoc = new LatLng(mAmapLocation.getLatitude(), mAmapLocation.getLongitude());

            } else {

                // A failed fix is only logged with its code and text.
                Log.e("AmapErr", "定位失败," + mAmapLocation.getErrorCode() + ": " +
                      mAmapLocation.getErrorInfo());
            }
        }
    }


    /**
     * Sends "lng,lat" to the server's reverse-geocode endpoint; a 200 answer is stored in
     * mRegeoInfo and bound to the address views, and other answers change nothing.
     */
    public void amapRegeo(String location) {
        PageData pd = new PageData();
        pd.put("location", location);
        ApiCallBack callBack = new ApiCallBack() {

            @Override
            public void onSuccess(boolean isTrue, Response mResult) {
                super.onSuccess(isTrue, mResult);
                if (mResult != null) {
                    if (200 == mResult.getCode()) {
                        RegeoInfo regeoInfo1 = (RegeoInfo) mResult.getDataVO(RegeoInfo.class);
                        mRegeoInfo = regeoInfo1;
                        bindRegion(regeoInfo1);
                    }
                }

            }
        };

        ApiUtils.postRequest(Const.amapRegeo, pd, callBack);

    }

    /**
     * 高德地图地址解析数据
     *
     * @param regeoInfo
     */
    private void bindRegion(RegeoInfo regeoInfo) {
        // Only geocode data with info code "10000" is bound; any other code or a missing regeocode
        // leaves views and fields as they were.
        if (regeoInfo != null && "10000".equals(regeoInfo.getInfocode())) {
            Regeocode regeocode = regeoInfo.getRegeocode();
            if (regeocode != null) {
                String formatted_address = regeocode.getFormatted_address();
                // The formatted address fills both the location label and the editable address
                // field.
                mHolder.setText(R.id.tv_location, formatted_address).setText(R.id.et_address,
                      formatted_address);

                if (isChooseAddress == false) {
                    mHolder.setText(R.id.tv_location, formatted_address);
                }

                // Fields set here overwrite those from the location fix, so getFileName uses the
                // geocoded district and township once this has run.
                address = regeocode.getFormatted_address();

                AddressComponent addressComponent = regeocode.getAddressComponent();
                if (addressComponent != null) {
                    province = addressComponent.getProvince();
                    List<String> cityStr = addressComponent.getCity();
                    // City comes as a list; only its first entry is kept, and a null or empty list
                    // leaves the previous city.
                    if (cityStr != null && cityStr.size() > 0) {
                        city = cityStr.get(0);
                    }
                    district = addressComponent.getDistrict();
                    citycode = addressComponent.getCitycode();
                    adcode = addressComponent.getAdcode();
                    towncode = addressComponent.getTowncode();
                    township = addressComponent.getTownship();

                    mHolder.setText(R.id.tv_province, province);
                    mHolder.setText(R.id.tv_district, district);
                }
            }
        }
    }
}
