/*
 * An Android screen where the user writes a text post, attaches up to nine photos and publishes it
 * to a circle. Photos come from the gallery through TakePhoto (takeSuccess then bindAlbum) or from
 * the camera through ImagePicker (onCamera). Each photo becomes an Album that starts its own OSS
 * upload at once and is appended to mAlbumList, which bindContentList shows in a three-column grid
 * ending in an empty add tile. An upload callback either marks the Album uploaded or removes it
 * from that list. On publish, showContentAdd needs the member fetched in onResume, waits until
 * every listed photo is uploaded, then posts the text, the circle id and the semicolon-joined
 * photo URLs.
 */
package com.lanvivik.lediaotong.magapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import api.ResponseMag;
import api.model.Album;
import api.model.ImageInfo;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;

import custom_view.MessageBox;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;

/**
 * Extends TakePhotoActivity so the gallery picker started from the popup reports back through
 * takeSuccess, takeFail and takeCancel on this class.
 */
public class MagShowContentAddActivity extends TakePhotoActivity {
    private static final String TAG = "MagShowContentAddActivi";

    private String mTitle = "";
    private View mContentView;
    protected ViewHolder mHolder;
    Member mMember;

    int mAuthState = -1;
    int mExamState = -1;

    private MemberProfile mMemberProfile;

    private PublishContentHelper publishContentHelper;

    /**
     * Circle the post goes to, read from the launching intent in onCreate; 0 when the intent has
     * no "circleId" extra, and sent as circle_id on publish.
     */
    int mcircleId = 0;

    RecyclerViewAdapterAlbum adapterAlbum;

    /**
     * Every photo picked so far, in pick order; bindContentList only appends to it, a failed
     * upload removes its entry, and showContentAdd reads it to build the pics list.
     */
    List<Album> mAlbumList ;
    /**
     * Grid data: a fresh copy of mAlbumList plus one trailing empty Album, rebuilt on every
     * bindContentList call; it holds the same Album objects, so upload flags set later show in
     * both lists.
     */
    List<Album> mAlbumList1 ;
    private RecyclerView recyclerview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated by hand and kept in mContentView because PublishContentHelper,
        // ViewHolder and the photo popup all need this root view.
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_mag_show_content_add, null);
        setContentView(mContentView);
        CommFunAndroid.fullScreenStatuBar(this);

        publishContentHelper = PublishContentHelper.of(mContentView);

        mHolder = ViewHolder.get(this, mContentView);



        // Default header; replaced just below when the intent carries a non-empty circle name,
        // e.g. "发布到" followed by that name.
        setFormHead("打卡");


        Intent intent = getIntent();
        mcircleId = intent.getIntExtra("circleId",0);
        String circleName = intent.getStringExtra("circleName");
        if (CommFun.notEmpty(circleName)){
            setFormHead("发布到" + circleName);
        }



        View btn_back = mHolder.getView(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mAlbumList = new ArrayList<>();
        mAlbumList1 = new ArrayList<>();
        // Passing null adds no photos, so the grid first shows only the empty add tile.
        bindAlbum(null);



    }


    @Override
    protected void onResume() {
        super.onResume();
        // Member data is reloaded on every resume; showContentAdd refuses to publish until this
        // request has filled mMember.
        memberInfo();

    }


    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);
    }

    /**
     * Null or empty titles are ignored, so the previous header text stays in place.
     */
    protected void setTitle(String title) {
        if (CommFun.isNullOrEmpty(title)) {
            return;
        }
        mTitle = title;
        mHolder.setText(R.id.tv_form_title, title);
    }

    protected void setBtnBack(boolean visible) {
        if (visible) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }




    public void memberInfo() {


        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response res) {
                super.onSuccess(isSuccess, res);
                // Only a non-null response with code 200 and a non-null MemberModel updates
                // mMember; any other reply leaves the earlier value, which may still be null.
                if (res != null && 200 == res.getCode()) {
                    MemberModel memberModel = res.getDataVO(MemberModel.class);
                    if (memberModel != null) {
                        mMember = memberModel.getMember();
                        if (mMember != null) {
                        }

                    }
                }
            }
        });

    }

    /**
     * imgCount is how many more photos may be picked, worked out by the grid click handler and
     * passed to the gallery picker as its limit.
     */
    private void showPhotoSelectPopupWindow(int imgCount) {

        final PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(MagShowContentAddActivity.this);

        popupWindow.showPopupWindow(mContentView);
        popupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onSelectPhotoClick() {
                //打开相册
                publishContentHelper.onClick(2, getTakePhoto(), imgCount);
            }

            @Override
            public void onTakePhotoClick() {
                //打开照相机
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

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The picked images go to bindAlbum, which starts their uploads and appends them to the
        // grid.
        bindAlbum(result.getImages());
    }

    /**
     * Appends the new photos to mAlbumList, then rebuilds mAlbumList1, the adapter and the click
     * listener from scratch, so the grid always shows every photo followed by one add tile.
     */
    private void bindContentList(List<Album> mAlbumList0){

        mAlbumList.addAll(mAlbumList0);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        // 末尾的空项作为添加图片的入口
        mAlbumList1.add(new Album());
        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);//一行放3个
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Only a tile whose Album has no path, which is the trailing add tile, opens the
                // picker; tapping a real photo does nothing.
                Album album = mAlbumList1.get(position);
                if (album!=null && CommFun.isNullOrEmpty(album.getPath())){
                    // mAlbumList1 includes the add tile, so with three photos its size is 4 and
                    // imgCount is 6; at nine photos it is 0 and no popup opens, which caps a post
                    // at nine photos.
                    int imgCount = 10 - mAlbumList1.size();
                    if (imgCount >= 1) {
                        showPhotoSelectPopupWindow(imgCount);
                    }
                }
            }

            @Override
            public void onLongClick(View v, int position) {

            }
        });
    }

    /**
     * Turns each compressed image into an Album and starts its upload right away, before the grid
     * is refreshed, so an upload can finish while the user keeps editing.
     */
    private void bindAlbum(ArrayList<TImage> images){

        List<Album> mAlbumList0 = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                // The compressed file, not the original, is both uploaded and shown.
                String originalPath = images.get(i).getCompressPath();
                Album album = new Album();
                // For "/x/y/abc.jpg" this gives fileName "abc.jpg" and fileSuffix ".jpg"; the path
                // must contain a dot, since lastIndexOf returns -1 otherwise and substring(-1)
                // throws.
                String fileName = originalPath.substring(originalPath.lastIndexOf("/") + 1);
                String fileSuffix = originalPath.substring(originalPath.lastIndexOf("."));
                // The OSS key is "mag_content/" plus a value from CommFun.getOrderNo() plus the
                // original suffix, e.g. "mag_content/<order no>.jpg"; showContentAdd later
                // prefixes it with Const.IMGURL_PRE to form the public URL.
                String relativePath = "mag_content/" + CommFun.getOrderNo() + fileSuffix;
                album.setFileName(fileName);
                album.setFileSuffix(fileSuffix);
                album.setPath(originalPath);
                album.setRelativePath(relativePath);
                Log.d(TAG, "bindAlbum: "+JsonConvertor.toJson(album));
                mAlbumList0.add(album);
                uploadImg(album);
            }
        }

        bindContentList(mAlbumList0);
    }

    /**
     * Lays out the images two to a row in ll_album, puts an odd last image in a row of its own,
     * and also loads that last image into a rounded avatar view.
     */
    private void showImg(ArrayList<TImage> images){

        LinearLayout viewList01 = findViewById(R.id.ll_album);

        int count = images.size();
        // The bound count-1 stops the loop before a lone final image; with five images it builds
        // rows for indexes 0–1 and 2–3, and index 4 is handled below.
        for (int i=0;i<count-1;i=i+2){
            View view1 = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = view1.findViewById(R.id.imgShow1);
            ImageView imgShow2 = view1.findViewById(R.id.imgShow2);
            // 使用Glide显示图片
            Glide.with(this).load(new File(images.get(0+i).getCompressPath())).into(imgShow1);
            Glide.with(this).load(new File(images.get(1+i).getCompressPath())).into(imgShow2);
            viewList01.addView(view1);
        }

        if (images.size()%2 == 1){
            View view3 = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow3 = view3.findViewById(R.id.imgShow1);
            // 使用Glide显示图片
            Glide.with(this).load(new File(images.get(images.size()-1).getCompressPath())).into(imgShow3);
            viewList01.addView(view3);

            //声明ImageView对象
            ImageView img_avatar = findViewById(R.id.img_avatar);
            //获取图片路径
            String imgFileUri = images.get(images.size()-1).getCompressPath();
            File imgFile = new File(images.get(images.size()-1).getCompressPath());
            // Shows the EXIF rotation and the MediaStore orientation of the last image in a
            // message box.
            MessageBox.show("degree" + readPictureDegree(imgFileUri) + ",orientation"+getOrientation(this,Uri.fromFile(imgFile)));

            //显示圆角图片
            RequestOptions coverImageOption = RequestOptions.bitmapTransform(new RoundedCorners(800));
            Glide.with(this).load(imgFile).apply(coverImageOption).into(img_avatar);

            if (!imgFile.exists()) {
                MessageBox.show("文件不存在");
            }
        }

    }


    /**
     * Sends the file to the imageUpload API and, on success, adds the returned image URL to the
     * ll_album strip through addAlbum.
     */
    private void uploadImg(File file) {
        PageData pageData = new PageData();
        pageData.put("image", file);//文件参数
        ApiHelper.requestSystem(ApiUrl.imageUpload, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean res, Response response) {
                super.onSuccess(res, response);
                if (response != null) {
                    ResponseHead head = response.getHead();
                    ResponseBody body = response.getBody();
                    // A head status of 100 counts as success here; any other status adds nothing
                    // to the strip.
                    if (head.getResponse_status() == 100) {
                        ResponseBody responseBody = response.getData(ResponseBody.class);
                        if (responseBody != null) {
                            ImageInfo imageInfo = responseBody.getData(ImageInfo.class);
                            if (imageInfo != null) {
                                String url = imageInfo.getImgUrl();
                                LinearLayout viewList01 = mHolder.getView(R.id.ll_album);
                                addAlbum(viewList01, url);
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Adds a thumbnail for url as a square whose side equals the width of the existing img_album
     * view, with a 10dp start margin.
     */
    private void addAlbum(LinearLayout ll_album, String url){
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        ImageView imgShow1 = ll_album.findViewById(R.id.img_album);
        LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) imgShow1.getLayoutParams();
        ImageView imgShow3 = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutParams12.width, layoutParams12.width);
        layoutParams.setMarginStart(CommFunAndroid.dip2px(10));
        imgShow3.setLayoutParams(layoutParams);
        imgShow3.setScaleType(ImageView.ScaleType.FIT_XY);
        // The URL is kept in the view's tag so the delete handler can read which image the view
        // shows.
        imgShow3.setTag(url);
        mHolder.setImageURL(imgShow3, url, 60, 60, 10);

        imgShow3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ConfirmDialog confirmDialog =  new ConfirmDialog(MagShowContentAddActivity.this,"是否删除？");
                confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onCancelClick() {

                    }
                    @Override
                    public void onOkClick() {
                        Object tag = imgShow3.getTag();
                        String str = "";
                        if (tag != null) {
                            str = tag.toString();
                        }
                        // Removing the view takes the thumbnail off the strip; no list or request
                        // is changed here.
                        ll_album.removeView(imgShow3);
                    }
                });
                confirmDialog.show();
                return false;
            }
        });

        // Inserting at childCount-1 places each new thumbnail just before the last child, so that
        // child stays at the end of the row.
        ll_album.addView(imgShow3,ll_album.getChildCount()-1);

    }


/**
 * 读取图片的旋转角度
 *
 * @param path 照片路径
 * @return 旋转角度
 */
public static int readPictureDegree(String path) {
    // Any orientation other than the three plain rotations, including mirrored ones and
    // ORIENTATION_NORMAL, is reported as 0 degrees, and so is a file that cannot be read.
    int degree  = 0;
    try {
        ExifInterface exifInterface = new ExifInterface(path);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Log.e(TAG, "readPictureDegree: orientation-------->" + orientation);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180: degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270: degree = 270;
                break;
        }
    } catch (IOException e) {
        e.printStackTrace();
    }
    Log.e(TAG, "readPictureDegree: degree-origin------->" + degree);

    return degree;
}

//获取照片方向角
public static int getOrientation(Context context, Uri photoUri) {

    // Reads the MediaStore orientation column for the given Uri.
    Cursor cursor = context.getContentResolver().query(
            photoUri,new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
    // Results: 0 when the query returns no cursor, -1 when it does not match exactly one row,
    // otherwise the stored orientation value; the cursor is closed on each path that opens one.
    if (cursor == null) {
        return 0;
    }
    if (cursor.getCount() != 1) {
        cursor.close();
        return -1;
    }
    cursor.moveToFirst();
    int orientation = cursor.getInt(0);
    cursor.close();
    return orientation;

}

    @Event(value = R.id.btn_publish, type = View.OnClickListener.class)
    public void btn_publishClick(View v){

        showContentAdd();

    }
    //showContentAdd
    private void showContentAdd(){
        // Checks run in order: a loaded member, a nonzero forum uid, every listed photo uploaded,
        // then text or photos present; the first check that fails shows its message and stops the
        // submit.
        if (mMember == null) {
            MessageBox.show("当前用户未登录");
            return;
        }
        int uid = mMember.getDiscuzUid();
        if (uid == 0) {
            MessageBox.show("未绑定【17钓鱼APP】账号");
            return;
        }
        //拼接已上传图片的地址
        StringBuilder pics = new StringBuilder();
        String s = "";
        if (mAlbumList!=null && mAlbumList.size()>0){
            Log.d(TAG, "showContentAdd: "+JsonConvertor.toJson(mAlbumList));
            for (int i=0;i<mAlbumList.size();i++){
                Album album = mAlbumList.get(i);
                // A single photo still uploading blocks the whole submit, even when others are
                // done; the user has to tap publish again later.
                if (album!=null && album.isUpload()){
                    String url = Const.IMGURL_PRE+album.getRelativePath()+";";
                    pics.append(url);
                }else if (album!=null){
                    MessageBox.show("图片上传中，请稍后提交");
                    return;
                }
            }
            // Two uploaded photos give "PRE a.jpg;PRE b.jpg;", where PRE is Const.IMGURL_PRE, and
            // the trailing semicolon is cut to leave "PRE a.jpg;PRE b.jpg"; with no uploaded
            // photos s stays empty.
            s = pics.toString();
            if (CommFun.notEmpty(s)){
                s = s.substring(0,s.length()-1);
            }
            Log.d(TAG, "showContentAdd: pics:"+s);
        }


        final String content = mHolder.getViewText(R.id.et_content);

        // A post needs text, photos or both; when both are empty nothing is sent.
        if (CommFun.isNullOrEmpty(content) && CommFun.isNullOrEmpty(s)){
            MessageBox.show("请输入内容或上传图片");
            return;
        }


        // The post goes through xUtils to an endpoint on Constants.domain, together with the
        // shared secret and the member's forum uid.
        String publishCommentUrl = Constants.domain + "mag/open/appApi/showContentAdd";

        RequestParams params = new RequestParams(publishCommentUrl);
        params.addBodyParameter("secret", Constants.secret);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("circle_id", mcircleId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("pics", s);



        // Http Post
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String TAG = "x_http_post";
                Log.d(TAG, "onSuccess: "+result);
                // The body is parsed as ResponseMag; on success the screen closes, otherwise the
                // server message is shown, and a body that does not parse is ignored.
                ResponseMag responseMag = JsonConvertor.fromJson(result, ResponseMag.class);
                if (responseMag != null) {
                    if (responseMag.isSuccess()) {
                        MessageBox.show("发布成功");
                        finish();
                    } else {
                        MessageBox.show(responseMag.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP errors keep the screen open with its text and photos, so the
                // user can retry.
                MessageBox.show("发布失败，请稍后再试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });



    }

    /**
     * Uploads the Album's local file to the "lanvivik" bucket under its relative path; success
     * sets the upload flag that showContentAdd checks, and failure removes the Album from
     * mAlbumList.
     */
    private void uploadImg(Album file){

        String objectName = file.getRelativePath();
        String filename = file.getPath();
        // A new OSS client replaces mOss on every call, so each upload uses the one built just
        // before it.
        initOSS();

        PutObjectRequest put = new PutObjectRequest("lanvivik", objectName, filename);
        // Turning on CRC64 makes the SDK compare a checksum of the uploaded data with the server's
        // copy.
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // 当前上传进度
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Percentage done, e.g. 512 of 2048 bytes gives 25; it is computed but not shown.
                long progress = (currentSize * 100) / totalSize;

            }
        });

        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));

                // The flag is set on the shared Album object, so it shows in both mAlbumList and
                // mAlbumList1 without rebuilding the grid.
                file.setUpload(true);

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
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
                // A failed photo is dropped, so the submit waits only for uploads still running.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAlbumList.remove(file);
                    }
                });
                MessageBox.show("上传失败");

                Log.e(TAG, "onFailure: " + msg, clientException);
            }
        });

    }

    public OSS mOss;
    /**
     * Builds an OSS client that gets temporary credentials from the STS server at Const.stsServer
     * and sends requests to Const.ossEndpoint.
     */
    public void initOSS() {
        // STS服务返回access key id, access key secret和security token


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
     * Opens the camera through ImagePicker; a photo whose file exists is turned into one Album,
     * uploaded and appended to the grid the same way bindAlbum handles gallery photos.
     */
    public void onCamera(View v){
        ImagePicker.getInstance().startCamera(this, false,new PickCallback() {
            @Override
            public void onPickImage(Uri imageUri) {
                List<Album> mAlbumList0 = new ArrayList<>();
                // 原图完整路径
                String originalPath = imageUri.getPath();
                // 创建文件对象
                File file = new File(originalPath);
                if (file.exists()) {
                    Album album = new Album();
                    String fileName = originalPath.substring(originalPath.lastIndexOf("/") + 1);
                    String fileSuffix = originalPath.substring(originalPath.lastIndexOf("."));
                    // Camera photos use the "collection/" key prefix, while gallery photos use
                    // "mag_content/".
                    String relativePath = "collection/" + CommFun.getOrderNo() + fileSuffix;
                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(originalPath);
                    album.setRelativePath(relativePath);
                    Log.d(TAG, "bindAlbum: "+JsonConvertor.toJson(album));
                    mAlbumList0.add(album);
                    uploadImg(album);

                    // The Album is added to the grid only when the captured file exists; if it is
                    // missing, nothing happens.
                    bindContentList(mAlbumList0);

                }


            }

            @Override
            public void onCropImage(Uri imageUri) {
            }

            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                // Crop settings for ImagePicker: an oval 1:1 frame sized 400×400.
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
        // ImagePicker gets the result after TakePhotoActivity, which lets the camera flow reach
        // onPickImage.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to ImagePicker, which calls onPermissionDenied with a
        // message when access is refused.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void ll_albumClick(android.view.View v){

    }
}
