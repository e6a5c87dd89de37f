/*
 * Lets a member file an on-site inspection report made of a top category, checked subcategories,
 * photos, an address and coordinates. onCreate binds the member passed as JSON in the intent, then
 * loads the top categories. The first top category is picked automatically and its subcategories
 * are fetched. It also asks for one location fix, which is reverse-geocoded into the address
 * fields. Each photo from the camera or gallery is uploaded to Alibaba Cloud OSS at once and
 * flagged when the upload completes. Async callbacks fill mReportCategory, mReportCategoryList,
 * mAlbumList, lat/lng and regeoInfo, and onPunishClick reads them all to post the report.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.Member;
import api.model.MemberAuth;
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
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_ReportCategory;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterReportCategory;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.google.gson.reflect.TypeToken;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.dialog.ConfirmDialog;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.MemberProfile;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import utils.AndroidBug5497Workaround;
import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;

public class PunishV2Activity extends TakePhotoActivity implements TencentLocationListener {
    protected ViewHolder mHolder;
    /**
     * recyclerview shows the photo grid and recyclerview_category shows the top-category grid;
     * both are looked up again each time their lists are rebound.
     */
    private RecyclerView  recyclerview, recyclerview_category;

    /**
     * Wraps the inflated content view and starts gallery picking through TakePhoto, whose results
     * return in takeSuccess.
     */
    private PublishContentHelper publishContentHelper;
    private View  mContentView;
    private String mTitle = "";
    private MemberProfile mMemberProfile;
    /**
     * Member data decoded from the intent extra; onPunishClick reads its auth record for the real
     * name it sends.
     */
    private MemberModel memberModel;

    private Member mMember;
    int mMemberId=0;
    int mAuthState=-1;
    int mExamState=-1;
    ListViewAdapter_ReportCategory mAdapter;
    MyListView lv_punish;
    /**
     * Currently selected top category: the first one loaded by default, replaced on each tap in
     * the category grid, and required before submit.
     */
    ReportCategory mReportCategory;
    /**
     * Subcategories of the selected top category, replaced on every child-list load, so only
     * checks made on the most recent list are sent.
     */
    List<ReportCategory> mReportCategoryList;
    /**
     * Every photo added so far, in order; upload flags on these entries decide whether submit can
     * go ahead, and failed uploads are removed from here.
     */
    List<Album> mAlbumList;
    /**
     * Display copy of mAlbumList with one extra empty Album at the end that acts as the add-photo
     * tile.
     */
    List<Album> mAlbumList1;
    RecyclerViewAdapterAlbum adapterAlbum;
    RecyclerViewAdapterReportCategory adapterReportCategory;
    protected UiSettings mUiSettings;
    private TencentLocationManager locationManager;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private MyLocationStyle locationStyle;
    private static final String TAG = "PunishActivity";
    /**
     * Latitude of the last good location fix; it stays 0.0 if no fix arrives before submit.
     */
    double lat;
    double lng;
    /**
     * Result of the last successful reverse geocode; at submit it adds the creation coordinates
     * and address.
     */
    RegeoInfo regeoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated by hand and kept in mContentView because the holder,
        // PublishContentHelper and the photo popup all need the same root view.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(PunishV2Activity.this);
        mContentView = inflater.inflate(R.layout.activity_punish, null);
        setContentView(mContentView);
        CommFunAndroid.fullScreenStatuBar(PunishV2Activity.this);
        publishContentHelper = PublishContentHelper.of(mContentView);

        //初始化holder
        mHolder = ViewHolder.get(this,mContentView);
        // The member is optional here; without it mMember stays null and onPunishClick refuses to
        // submit.
        String memberModelJson = getIntent().getStringExtra("memberModelJson");
        if(CommFun.notEmpty(memberModelJson))
        {
            memberModel= JsonConvertor.fromJson(memberModelJson,MemberModel.class);
            bindMemberModel(memberModel);
        }

        //设置标题
        setFormHead("现场检查");
        //hold住键盘
        AndroidBug5497Workaround.assistActivity(PunishV2Activity.this);

        View btnBack = mHolder.getView(R.id.btn_back);
        if (btnBack != null) btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PunishV2Activity.this.finish();
            }
        });

        String formatDate = CommFun.getDateString("yyyy-MM-dd");
        mHolder.setText(R.id.tv_date,formatDate);

        //记录分类列表
        reportCategoryList();

        initLocation();

        // Both album lists must exist before bindAlbum, because bindContentList appends to
        // mAlbumList and copies it.
        mAlbumList=new ArrayList<Album>();
        mAlbumList1=new ArrayList<Album>();
        // With null images no upload starts; this only draws the grid holding the single add-photo
        // tile.
        bindAlbum(null);

    }

    private void initLocation() {
        //低功耗定位：仅定位一次
        this.locationManager = TencentLocationManager.getInstance(this);
        //设置坐标系：1 为腾讯坐标系 GCJ02
      this.locationManager.setCoordinateType(1);
        Looper mMainLooper= Looper. getMainLooper();
        // Requests one fix, not periodic updates, and delivers it on the main looper to
        // onLocationChanged, so the UI work there runs on the UI thread.
        locationManager.requestSingleFreshLocation(null, this, mMainLooper);

    }

    /**
     * 设置标题
     */
    protected void setFormHead(String title){
        // Title and back button are set through the holder, so the holder must exist before this
        // is called.
        setTitle(title);
        setBtnBack(true);
    }
    protected void setTitle(String title)
    {
        // An empty title leaves both mTitle and the header text unchanged.
        if(!CommFun.isNullOrEmpty(title)) {
            mTitle=title;
            mHolder.setText(R.id.tv_form_title,title);
        }
    }

    protected void setBtnBack(boolean isShowBtnBack)
    {
        if(isShowBtnBack)
        {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        }else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }
    /**
     * Splits the model into the member record, which fills avatar, nickname and mobile and is
     * later required for submit, and the auth record, which gives the real name.
     */
    private void bindMemberModel(MemberModel memberModel) {
        if(memberModel!=null) {

            mMember=memberModel.getMember();
            MemberAuth mMemberAuth=memberModel.getMemberAuth();
            bindMember(mMember);
            bindMemberAuth(mMemberAuth);
        }
    }
    private void bindMember(Member member) {
        if(member!=null) {
            String avatar = member.getAvatar();
            if (CommFun.notEmpty(avatar)) {
                // The avatar is loaded only when a URL is present, so an empty value keeps the
                // layout's default image.
                mHolder.setImageURL(R.id.img_avatar,avatar,200,150,20);
            }
            String nickname=String.format("昵称：%s",member.getNickname());
            mHolder.setText(R.id.tv_nickname,nickname).setText(R.id.tv_mobile,member.getMobile());
        }
    }
    private void bindMemberAuth(MemberAuth memberAuth) {

        if(memberAuth!=null) {
            String realname=memberAuth.getRealname();
            mHolder.setText(R.id.tv_realname,"姓名："+realname);
        }
    }

    //region 分类
    public void reportCategoryList() {

        // 异步请求接口数据
        PageData requestBody=new PageData();
        // Asks for the first page of up to 30 categories under parent id 29; the answer goes to
        // bindReportCategoryList.
        requestBody.put("parentId",29);
        requestBody.put("pageNum",1);
        requestBody.put("pageSize",30);

        ApiUtils.postRequest(Const.reportCategoryList, requestBody, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList response) {
                super.onSuccess(isSuccess, response);

                // A null response leaves the category grid unbuilt and mReportCategory null, which
                // blocks submit.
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
     * Loads the first 30 subcategories of the given category id and puts them in the checkable
     * list.
     */
    public void reportCategoryChildList(int id) {

        // 异步请求接口数据
        PageData requestBody=new PageData();
        requestBody.put("parentId",id);
        requestBody.put("pageNum",1);
        requestBody.put("pageSize",30);

        ApiUtils.postRequest(Const.reportCategoryList, requestBody, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList response) {
                super.onSuccess(isSuccess, response);

                if (response != null) {
                    ResponseData responseData = response.getData();
                    // The subcategory field is overwritten here, so any checks made on the
                    // previous list are no longer seen at submit.
                    mReportCategoryList = responseData.getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());
                    bindChildList(mReportCategoryList);
                }
            }
        });
    }

    private void bindReportCategoryList(List<ReportCategory> reportCategoryList) {

        // Selecting the first category and loading its children by default means a subcategory
        // list appears without a tap.
        if(reportCategoryList!=null&&reportCategoryList.size()>0){
            mReportCategory=reportCategoryList.get(0);
            if(mReportCategory!=null){
                reportCategoryChildList(mReportCategory.getId());
            }
        }





        recyclerview_category = (RecyclerView) findViewById(R.id.recyclerview_category);

       adapterReportCategory = new RecyclerViewAdapterReportCategory( reportCategoryList);


        // Four columns per row; a new adapter and listener are set each time the list is bound.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager layoutManager2=new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview_category.setLayoutManager(layoutManager);

        recyclerview_category.setAdapter(adapterReportCategory);

        adapterReportCategory.setOnItemClickListener(new RecyclerViewAdapterReportCategory.OnItemClickListener() {
           @Override
            public void onClick(View view, int position) {
                // The position indexes the same list given to the adapter, so the tapped item
                // matches what is drawn.
                ReportCategory reportCategory=reportCategoryList.get(position);
                mReportCategory=reportCategory;
                if(mReportCategory!=null){
                    reportCategoryChildList(mReportCategory.getId());
                }

           }
        });
    }
    //endregion 分类

    //region 子分类

    private void bindChildList(List<ReportCategory> reportCategoryList) {

        // A new adapter is made for each loaded child list, replacing the old one and its check
        // state.
        lv_punish = (MyListView)findViewById(R.id.lv_punish);
         mAdapter = new ListViewAdapter_ReportCategory(this, reportCategoryList);

        lv_punish.setAdapter(mAdapter);

        lv_punish.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object obj = parent.getItemAtPosition(position);

                // Tapping toggles the item's checked flag in place; onPunishClick later gathers
                // these flags from mReportCategoryList.
                if (obj != null && obj instanceof ReportCategory) {

                    ReportCategory item = (ReportCategory) obj;
                    boolean checked = item.isChecked();
                    item.setChecked(!checked);

                }
                // Redraws the rows so the changed check mark shows.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    //endregion 子分类

    //region 选择照片
    public void ll_albumClick(View view){
        // Asks for at most 9 photos when the picker opens from the album area.
        showPhotoSelectPopupWindow(9);

    }
    private void showPhotoSelectPopupWindow(int limit) {

        PhotoSelectPopupWindow photoSelect=new PhotoSelectPopupWindow(this);
        photoSelect.showPopupWindow(mContentView);
        //回调监听
        photoSelect.setPopListener(new PhotoSelectPopupWindow.PopListener() {

            @Override
            public void onTakePhotoClick() {
                // The camera path goes through ImagePicker, whose result arrives in onCamera's
                // onPickImage rather than in takeSuccess.
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                // The gallery path hands the TakePhoto instance and the limit to the helper;
                // picked images come back through takeSuccess.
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
        super.takeSuccess(result);
        // Every picked image is turned into an Album and uploaded by bindAlbum.
        ArrayList<TImage> images = result.getImages();
        bindAlbum(images);
    }

    private void bindContentList(List<Album> mAlbumList) {
        // New photos are appended, so mAlbumList keeps all photos added across several picks.
        this.mAlbumList.addAll(mAlbumList);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mAlbumList1=new ArrayList<Album>();
        mAlbumList1.addAll(this.mAlbumList);
        // The trailing empty Album has no path, and the click handler below treats it as the
        // add-photo tile.
        mAlbumList1.add(new Album());
        adapterAlbum = new RecyclerViewAdapterAlbum( mAlbumList1);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager layoutManager2=new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(layoutManager);

        recyclerview.setAdapter(adapterAlbum);

        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                Album album= mAlbumList1.get(position);
                if(album!=null&&CommFun.isNullOrEmpty(album.getPath())){
                    // The tile takes one slot, so 10 minus the list size is the number of photos
                    // still allowed out of 9; for example 4 photos give size 5 and a limit of 5,
                    // and 9 photos give size 10 and a limit of 0, so no popup opens.
                    int limit=10-mAlbumList1.size();
                    if(limit>=1)
                    showPhotoSelectPopupWindow(limit);
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }

    /**
     * 相册绑定
     *
     */
    private void bindAlbum(ArrayList<TImage> images) {

        // This local list holds only this batch; bindContentList appends it to the field list.
        List<Album> mAlbumList=new ArrayList<Album>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {

                String compressPath = images.get(i).getCompressPath();

                Album album =new Album();
                // For a path like /sdcard/a/x.jpg the name becomes x.jpg and the suffix .jpg, with
                // the dot kept.
                String fileName=compressPath.substring(compressPath.lastIndexOf("/")+1);
                String fileSuffix=compressPath.substring(compressPath.lastIndexOf("."));

                // The object key is built from CommFun.getOrderNo plus the original suffix, and
                // onPunishClick later prefixes the same key to form the image URL.
                String relativePath= "mag_content/" + CommFun.getOrderNo()+fileSuffix;

                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(compressPath);
                album.setRelativePath(relativePath);


                Log.d(TAG, "bindAlbum: "+ JsonConvertor.toJson(album));

                mAlbumList.add(album);
                // The upload starts before the grid is redrawn; isUpload stays false until the OSS
                // success callback sets it.
                uploadImg(album);
            }
        }

        bindContentList(mAlbumList);

    }

    //endregion 选择照片


    //region 阿里OSS
    /**
     * 上传图片到阿里OSS
     *
     * @param album
     */
    private void uploadImg(Album album) {

        String uploadFilePath = album.getRelativePath();
        String uploadImage1 = album.getPath();


        // A new OSS client is built for each photo and stored in mOss, which the next line uses at
        // once.
        initOSS();
        // Uploads the local file at the album path to the bucket under the album's relative path
        // as object key.
        PutObjectRequest put = new PutObjectRequest("lanvivik", uploadFilePath, uploadImage1);

        // 异步上传时可以设置进度回调
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress=100*currentSize/totalSize;
            }
        });
        // 异步上传，可以设置PutObjectRequest中的进度回调
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            private static final String TAG = "MagShowContentAddActivi";

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: "+ JsonConvertor.toJson(result));
                // This flag is what onPunishClick checks before it includes the photo's URL.
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                String msg="";
                // 请求异常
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
                Log.e(TAG, "onFailure: "+msg ,clientExcepion);
                // A failed photo is dropped, so the submit waits only for uploads still running.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The removal is posted to the UI thread so the list is changed on the
                        // same thread that reads it when the report is submitted.
                        mAlbumList.remove(album);
                    }
                });
                MessageBox.show("上传失败");
            }
        });
    }
    /**
     * Replaced with a new client on every uploadImg call.
     */
    public OSS  mOss;
    public void initOSS() {

        // STS访问方式
        String stsUrl = Const.stsServer;
        // Gets temporary STS credentials from the configured server instead of keeping fixed keys
        // in the app.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsUrl);

        ClientConfiguration config = new ClientConfiguration();

        config.setConnectionTimeout(15 * 1000); // 连接超时15秒
        config.setSocketTimeout(15 * 1000); // socket超时15秒
        config.setMaxConcurrentRequest(5); // 最大并发请求数5个
        config.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // The application context is used so the client does not hold a reference to this
        // activity.
        mOss = new OSSClient(getApplicationContext(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider, config);

    }
    //endregion 阿里OSS

    //region 上传图片

    /**
     * 添加图片
     */

    private void addReportCategory(LinearLayout ll_album, String compressPath) {
        // lp0 is read but not applied; only the existing img_album width sizes the new image.
        LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams)ll_album.getLayoutParams();
        LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) ((ImageView) ll_album.findViewById(R.id.img_album)).getLayoutParams();

        final ImageView imageView = new ImageView(PunishV2Activity.this);
        // A square of the existing image's width, so added thumbnails match the first one.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lp.width, lp.width);
        lp2.setMarginStart(CommFunAndroid.dip2px(10));
        imageView.setLayoutParams(lp2);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The tag keeps the image path with the view; the delete handler reads it back before
        // removing the view.
        imageView.setTag(compressPath);
        mHolder.setImageURL(imageView,compressPath,60,60,10);

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog.DialogListener listener = new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        if(imageView.getTag()!=null){
                            String compressPath1=imageView.getTag().toString();
                        }
                        // Removes only the thumbnail view; no album list is changed here.
                        ll_album.removeView(imageView);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                };

                ConfirmDialog confirmDialog = new ConfirmDialog(PunishV2Activity.this, "是否删除？");
                confirmDialog.setDialogListener(listener);
                confirmDialog.show();

                return false;
            }
        });

        int childCount = ll_album.getChildCount();
        // Inserts before the last child, so whatever sits last in the row stays at the end.
        ll_album.addView(imageView, childCount - 1);


    }
    //endregion 上传图片



    //旋转照片
    public static int readPictureDegree(String path) {
        // Stays 0 when the EXIF data can't be read or its orientation is normal, flipped or any
        // value other than the three rotations.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);

            // Only the EXIF orientation tag is read; a missing tag counts as normal.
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
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);
        return degree;
    }


    /**
     * Reads the MediaStore orientation column for one image; returns -1 when the query does not
     * yield exactly one row, and 0 when the cursor is null.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        int orientation = 0;
        if (cursor != null) {
            // The cursor is closed on both the early-return path and the normal path.
            if (cursor.getCount() != 1) {
                cursor.close();
                return -1;
            }

            cursor.moveToFirst();
            orientation = cursor.getInt(0);
            cursor.close();
        }
        return orientation;
    }


    public void onPunishClick(View view) {

        // Checks run in order (member, then top category, then photo uploads) and stop at the
        // first failure with a message.
        if(mMember==null){
            MessageBox.show( "用户错误");
            return;
        }
        String  content=mHolder.getViewText(R.id.et_content);
        if(mReportCategory==null)
        {
            MessageBox.show( "请选择分类");
            return;
        }
        String categoryId="";
        String categoryTitle="";
        if( mReportCategoryList!=null)
        {
            // Joins the checked subcategories, for example ids 5 and 8 give "5,8," and titles are
            // joined the same way.
            for(int i=0;i< mReportCategoryList.size();++i)
            {
                ReportCategory reportCategory= mReportCategoryList.get(i);
                if(reportCategory!=null)
                {
                    if(reportCategory.isChecked()){
                        categoryId+=reportCategory.getId()+",";
                        categoryTitle+=reportCategory.getTitle()+",";
                    }
                }
            }
        }
        // Removes the trailing comma, so "5,8," becomes "5,8"; when nothing is checked both
        // strings stay empty.
        if(categoryId.endsWith(",")) categoryId=categoryId.substring(0,categoryId.length()-1);
        if(categoryTitle.endsWith(",")) categoryTitle=categoryTitle.substring(0,categoryTitle.length()-1);

        String pics="";

        // This local is the field mAlbumList, the real photos, not the display list that carries
        // the add-photo tile.
        List<Album> mAlbumList1=this.mAlbumList;
        if(mAlbumList1!=null&&mAlbumList1.size()>0) {
            Log.d(TAG, "showContentAdd: "+ JsonConvertor.toJson( mAlbumList1));
            StringBuilder sb=new StringBuilder();
            for(int i=0;i<mAlbumList1.size();++i){
                Album album2= mAlbumList1.get(i);
                // Only photos whose upload callback has already fired are sent; a photo still
                // uploading stops the submit with a message (a failed one was dropped and told).
                if(album2!=null&&album2.isUpload()){
                    // Each URL is IMGURL_PRE plus the object key used for the upload, followed by
                    // a comma.
                    sb.append(Const.IMGURL_PRE+album2.getRelativePath()+",");
                }else if(album2!=null){
                    MessageBox.show("图片上传中，请稍后提交");
                    return;
                }
            }
            pics=sb.toString();
            // Removes the trailing comma; with no uploaded photos pics stays empty.
            if(CommFun.notEmpty(pics))
                pics=pics.substring(0,pics.length()-1);

            Log.d(TAG, "showContentAdd: pics:" + pics);
        }


        PageData pageData = new PageData();
        // The member, category and subcategory fields come from the state filled by the earlier
        // callbacks.
        pageData.put("memberId",mMember.getId());
        pageData.put("memberAvatar",mMember.getAvatar());
        // Sends the real name from the auth record when present, without the label prefix.
        MemberAuth memberAuth=memberModel!=null?memberModel.getMemberAuth():null;
        pageData.put("realname",memberAuth!=null?memberAuth.getRealname():mHolder.getViewText(R.id.tv_realname));
        pageData.put("mobile",mMember.getMobile());
        pageData.put("categoryId",mReportCategory.getId());
        pageData.put("categoryTitle",mReportCategory.getTitle());
        pageData.put("categoryIdSub",categoryId);
        pageData.put("categoryTitleSub",categoryTitle) ;
        pageData.put("imageUrl",pics);
        // Sends the editable address text, which bindRegion pre-fills but the user can change.
        pageData.put("location",mHolder.getViewText(R.id.et_address));
        // These are the raw fix coordinates and are 0.0 when no location arrived.
        pageData.put("latitude",lat);
        pageData.put("longitude",lng);

        if(regeoInfo!=null&&regeoInfo.getRegeocode()!=null)
        {
            // The creation coordinates and address are sent only when reverse geocoding succeeded.
            pageData.put("latitudeCreate",lat);
            pageData.put("longitudeCreate",lng);

            // getRegeocode is checked above, since it may be null even though regeoInfo is set.
            pageData.put("locationCreate",regeoInfo.getRegeocode().getFormatted_address());
        }

        pageData.put("content",content);
        // Every new report is sent with status 0.
        pageData.put("status",0);


        //封装请求参数
        ApiUtils.postRequest(Const.reportAdd, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {

                super.onSuccess(isSuccess, response);

                int code=response.getCode();
                String msg=response.getMsg();
                // Only code 200 closes the screen; the server message is shown whether it
                // succeeded or not.
                if(200==code)
                {
                    finish();
                }

                MessageBox.show(msg);
            }
        });

    }
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        Log.d(TAG, "onLocationChanged() called with: tencentLocation = [" + tencentLocation + "], i = [" + i + "], s = [" + s + "]");
        // A failed fix or a null location is ignored, so lat and lng keep their previous values.
        if(i!=TencentLocation.ERROR_OK||tencentLocation==null) return;
        lat=tencentLocation.getLatitude();
        lng=tencentLocation.getLongitude();
        LatLng latLng=new LatLng(lat,lng);
        // The regeo query wants longitude first, for example lat 31.2 and lng 121.5 become
        // "121.5,31.2".
        String location= String.format("%s,%s",lng,lat);
        regeo(location);

    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    //region 高德逆地址解析
    /**
     * 执行地址逆编码
     */
    public void regeo(String location) {
        PageData pageData = new PageData();
        pageData.put("location",location);
        // The request goes through the system API rather than ApiUtils, and the reply is parsed in
        // layers.
        ApiHelper.requestSystem(ApiUrl.regeo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {

                super.onSuccess(isSuccess, response);

                if(response!=null)
                {
                    ResponseHead head=response.getHead();
                    if(head!=null) {
                        int status = head.getResponse_status();
                        // Only head status 100 with body ret 1 counts as success; any other reply
                        // leaves regeoInfo and the address fields unchanged.
                        if (100 == status) {
                            ResponseBody body = response.getData(ResponseBody.class);

                            if (body != null) {
                                int ret = body.getRet();

                                if (1 == ret) {
                                    // Stored in the field so onPunishClick can send the geocoded
                                    // address and creation coordinates.
                                    regeoInfo = body.getData(RegeoInfo.class);

                                    bindRegion(regeoInfo);
                                }
                            }
                        }

                    }
                }


            }
        });
    }

    private void bindRegion(RegeoInfo regeoInfo) {
        if(regeoInfo!=null) {
            String infocode = regeoInfo.getInfocode();
            // Only infocode "10000" fills the address fields; any other code leaves them as they
            // were.
            if ("10000".equals(infocode)) {
                Regeocode regeocode = regeoInfo.getRegeocode();
                if (regeocode != null) {
                    String formatted_address = regeocode.getFormatted_address();
                    mHolder.setText(R.id.tv_location, formatted_address);

                    AddressComponent addressComponent = regeocode.getAddressComponent();
                    if (addressComponent != null) {
                        String province = addressComponent.getProvince();
                        String district = addressComponent.getDistrict();
                        mHolder.setText(R.id.tv_province,province);
                        mHolder.setText(R.id.tv_district,district);
                    }
                    // Pre-fills the editable address that is sent as location on submit.
                    mHolder.setText(R.id.et_address,formatted_address);
                }
            }
        }
    }

    //endregion 高德逆地址解析

    //region 拍照
    public void onCamera(View view) {
        // Opens the camera through ImagePicker; its activity result and permission result must be
        // forwarded by the two overrides below for the callbacks here to fire.
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPermissionDenied(String[] permissions, String tip) {
                // Shows the picker's own tip when camera permission is refused.
                MessageBox.show(tip);
            }

            @Override
            public void cropConfig(ActivityBuilder crop) {
                // Sets a 400x400 oval crop with a fixed 1:1 ratio for the picker.
                crop.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setRequestedSize(400, 400)
                        .setFixAspectRatio(true)
                        .setAspectRatio(1, 1);
            }

            @Override
            public void onPickImage(Uri imageUri) {
                List<Album> mAlbumList=new ArrayList<Album>();

                String compressPath=imageUri.getPath();
                File oldFile=new File(compressPath);
                // A missing result file is ignored, with no album added and no upload.
                if(oldFile.exists()) {
                    String newName=CommFun.getDateString("yyyyMMddHHmmss");

                    // Replaces the text pickImageResult in the path with a yyyyMMddHHmmss
                    // timestamp, so each capture gets a distinct file name; if that text is
                    // absent, the path stays the same.
                    newName=compressPath.replace("pickImageResult",newName);
                    oldFile.renameTo(new File(newName));

                    Album album =new Album();
                    String fileName=newName.substring(newName.lastIndexOf("/")+1);
                    String fileSuffix=newName.substring(newName.lastIndexOf("."));

                    // Camera photos go under the collection/ prefix, while gallery photos go under
                    // mag_content/.
                    String relativePath= "collection/"+ CommFun.getOrderNo()+fileSuffix;

                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(newName);
                    album.setRelativePath(relativePath);


                    Log.d(TAG, "bindAlbum: "+ JsonConvertor.toJson(album));

                    mAlbumList.add(album);
                    // As with gallery photos, the upload starts first and then the single new
                    // album is appended and the grid redrawn.
                    uploadImg(album);
                    bindContentList(mAlbumList);
                }

            }

            @Override
            public void onCropImage(Uri imageUri) {

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so TakePhoto handles its own results before ImagePicker checks for a
        // camera result.
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets ImagePicker continue the camera request after permission is granted, or
        // report the denial.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    //endregion 拍照
}
