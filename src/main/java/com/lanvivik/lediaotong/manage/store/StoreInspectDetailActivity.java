/*
 * Shows one store inspection record, loaded by the id passed in the Intent, and lets the user
 * delete it, change its score and text, and add or remove its pictures and videos. Each edit goes
 * to the presenter as a new StoreInspect holding only the id and the changed field; the edit
 * callback then reloads the record, and bindStoreInspect refills the header, the picture grid and
 * the video grid from it. Delete sends the id with isDelete set to 1 and closes the screen on
 * success. New media is picked through two activity-result launchers, uploaded to OSS with STS
 * credentials, and its URL is appended to the picture or video list before the whole list is
 * written back. Pictures are kept as one ';'-joined string and videos as one ','-joined string.
 */
package com.lanvivik.lediaotong.manage.store;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.Const;
import api.model.Album;
import api.model.Response;
import api.model.SysMenu;
import api.model.store.Store;
import api.model.store.StoreInspect;

import base.mvp.MVPBaseActivity;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterVideo;
import com.lanvivik.lediaotong.amap.AmapActivity;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.content.TestImageLoader;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.DownloadFileDialog;
import custom_view.dialog.EditTextDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;
import model.VideoInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.Base64Util;
import utils.CommFun;
import utils.HanziToPinyin;
import utils.PickUtils;
import utils.ScreenUtils;

/*
巡店-详情界面
 */
@ContentView(R.layout.activity_store_inspect_detail)
public class StoreInspectDetailActivity extends MVPBaseActivity<StoreInspectDetailViewInterface, StoreInspectDetailPresenter>
      implements StoreInspectDetailViewInterface
{
    final private static String TAG = "MerchantActivity";
    /**
     * Last loaded record; null until storeInspectInfoCallback gets a 200 response. The delete,
     * score, content and location handlers check it first, so nothing is sent before a load.
     */
    StoreInspect mStoreInspect;
    @ViewInject(R.id.recyclerview)
    private  RecyclerView recyclerview;
    /**
     * Replaced by a new adapter on every bindContentList call.
     */
    RecyclerViewAdapterAlbum adapterAlbum;
    @ViewInject(R.id.numberPicker)
    private NumberPicker numberPicker;

    /**
     * The presenter is given this view, so its results come back through the
     * storeInspect...Callback methods below.
     */
    @Override
    protected StoreInspectDetailPresenter createPresenter()
    {
        return new StoreInspectDetailPresenter(this);
    }

    /**
     * Registered in onCreate. btn_addPicClick and btn_addVideoClick launch them, and their
     * callbacks pass the chosen file's path to uploadFile with the matching type.
     */
    ActivityResultLauncher imageLauncher;
    ActivityResultLauncher videoLauncher;

    /**
     * 判断是否需要检测，防止不停的弹框
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets the image loader used by the GPreviewBuilder previews opened from the picture grid.
        ZoomMediaLoader.getInstance()
                .init(new TestImageLoader());
        //必须在 onCreate方法内调用
        imageLauncher = registerForActivityResult(new ResultContract("image"), new ActivityResultCallback<Intent>() {

            @Override
            public void onActivityResult(Intent result) {
                // A null Intent from the picker is ignored, so nothing is uploaded.
                if (result == null){
                    return;
                }
                Uri uri = result.getData();
                // The content Uri is turned into a local file path, because uploadFile builds a
                // File from it and the OSS put reads that path.
                String path = PickUtils.getPath(StoreInspectDetailActivity.this, uri);
                String fileName = PickUtils.getFileName(StoreInspectDetailActivity.this,uri );
                uploadFile("image", path);
            }
        });
        //必须在 onCreate方法内调用
        videoLauncher = this.registerForActivityResult(new ResultContract("video"), new ActivityResultCallback<Intent>() {
            @Override
            public void onActivityResult(Intent result) {
                if (result == null){
                    return;
                }
                Uri uri = result.getData();
                String path = PickUtils.getPath(StoreInspectDetailActivity.this, uri);
                String fileName = PickUtils.getFileName(StoreInspectDetailActivity.this,uri);
                // The resolved path is shown to the user before the video upload starts.
                MessageBox.show("文件路径："+path);
                uploadFile("video", path);
            }
        });
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing id extra gives 0, which is still sent to the presenter.
            mId = intent.getIntExtra("id", 0);
            mPresenter.storeInspectInfo(mId);
        }

        if(numberPicker!=null) {
            // Score range is 0 to 5. Moving the picker only updates tv_scoreNew; nothing is saved
            // until btn_updateScore is pressed.
            numberPicker.setMaxValue(5);
            numberPicker.setMinValue(0);

            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // 此处获取到当前选择的是哪一个值，并改变textview显示
                    mHolder.setText(R.id.tv_scoreNew,newVal+"");
                }
            });
        }

    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // isNeedCheck is cleared after the first check, so the check runs only once.
                if (isNeedCheck) {
                    isNeedCheck = false;
                    checkPermissions(needPermissions);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Runs on every resume and outside the try, so the export entry is checked even when the
        // permission check throws.
        checkMenuPerms();
    }

    @Override
    public void initView(){
        super.initView();
        setFormHead("详情");
        // Labels the header menu as delete; the delete itself happens in tv_menuClick.
        setMenuText("删除");

    }

    private void checkMenuPerms(){
        // Looks up the export permission by its key. When the user holds it, the export row is
        // made visible and labelled with the menu's own name; nothing here hides it again.
        SysMenu menu = AppData.getSysMenu("system:storeInspect:export");
        if(menu != null){
            mHolder
                    .setVisibility_VISIBLE(R.id.ll_exportWord)
                    .setText(R.id.tv_exportWord,menu.getMenuName());
        }
    }

    /**
     * 获取巡店的回调
     * @param response
     */
    @Override
    public void storeInspectInfoCallback(Response response)
    {
        // Only code 200 binds. Any other response, or null, leaves the previous record and views
        // as they are.
        if (response != null && 200 == response.getCode())
        {
            mStoreInspect = (StoreInspect) response.getDataVO(StoreInspect.class);
            bindStoreInspect(mStoreInspect);
        }
    }
    @Override
    public void storeInspectExportWordCallback(final Response response)
    {

        if (response != null && 200 == response.getCode())
        {
            // The export URL comes back under the key url in a PageData. An empty URL skips the
            // download.
            PageData pageData = (PageData) response.getDataVO(PageData.class);
            String url = pageData.getString("url");
            if(CommFun.notEmpty(url)){
                downloadFile(url);

            }
        }
    }
    /**
     * 更新巡店的回调
     * @param response
     */
    @Override
    public void storeInspectEditCallback(Response response) {
        // Shown for every edit response, whatever its code. The record is then reloaded by mId, so
        // the views and both media lists are rebuilt from the server's copy.
        MessageBox.show("修改成功");
        mPresenter.storeInspectInfo(mId);
    }

    /**
     * 删除巡店的回调
     * @param response
     */
    @Override
    public void storeInspectDelCallback(Response response)
    {
        // Code 200 closes the screen; any other code shows the server's message and keeps the
        // screen open.
        if (200 == response.getCode())
        {
            MessageBox.show("删除成功");
            this.finish(); //删除成功后关闭当前界面
        }
        else
        {
            MessageBox.show(response.getMsg());
        }
    }

    @Event(R.id.tv_menu)
    private void tv_menuClick(View view)
    {
        if (mStoreInspect != null)
        {
            ConfirmDialog dialog = new ConfirmDialog(StoreInspectDetailActivity.this, "是否删除？");
            dialog.setDialogListener(new ConfirmDialog.DialogListener()
            {
                @Override
                public void onOkClick()
                {
                    // Delete is sent as a partial record with only the id and isDelete set to 1.
                    StoreInspect input = new StoreInspect();
                    input.setId(mStoreInspect.getId());
                    input.setIsDelete(1);

                    mPresenter.storeInspectDelete(input);
                }

                @Override
                public void onCancelClick()
                {

                }
            });
            dialog.show();
        }
    }
    @Event(R.id.btn_updateScore)
    private void btn_updateScoreClick(View view)
    {
        if (mStoreInspect != null)
        {
            // Only id and score are set. The score is sent as text, so picker value 4 becomes "4".
            StoreInspect input = new StoreInspect();
            input.setId(mStoreInspect.getId());
            input.setScore(numberPicker.getValue()+"");
            mPresenter.storeInspectEdit(input);
        }
    }
    @Event(R.id.tv_content)
    private void tv_contentClick(View view)
    {
        if (mStoreInspect != null)
        {
            // The dialog opens pre-filled with the current content; OK sends only the id and the
            // new text.
            EditTextDialog dialog = new EditTextDialog(this, "修改内容", mStoreInspect.getContent());
            dialog.setDialogListener(new EditTextDialog.DialogListener()
            {

                @Override
                public void onOkClick(String content) {
                    StoreInspect input = new StoreInspect();
                    input.setId(mStoreInspect.getId());
                    input.setContent(content);
                    mPresenter.storeInspectEdit(input);
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
    }

    @Event(R.id.btn_addPic)
    private void btn_addPicClick(View view)
    {
        // The picked image comes back through imageLauncher's callback registered in onCreate.
        imageLauncher.launch(true);

    }
    @Event(R.id.btn_addVideo)
    private void btn_addVideoClick(View view)
    {
        // The picked video comes back through videoLauncher's callback, which uploads it with type
        // video.
        videoLauncher.launch(true);

    }
    @Event(R.id.ll_location)
    private void ll_locationClick(View view)
    {
        if (mStoreInspect != null)
        {
            // The map screen gets the store's coordinates but the inspection's own district and
            // address as title and address. With no store attached, nothing opens.
            Store store = mStoreInspect.getStore();
            if(store!=null) {
                double lat = store.getLatitude();
                double lng = store.getLongitude();
                String title = mStoreInspect.getDistrict();
                String address = mStoreInspect.getAddress();

                Intent intent = new Intent(StoreInspectDetailActivity.this, AmapActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("title", title);
                intent.putExtra("address", address);
                startActivity(intent);
            }

        }
    }

    /**
     * Replaced by a new adapter on every bindVideoGridData call.
     */
    public RecyclerViewAdapterVideo recyclerViewAdapterVideo;
    @ViewInject(R.id.recyclerviewVideo)
    private  RecyclerView recyclerviewVideo;
    private void bindStoreInspect(StoreInspect storeInspect)
    {
        mStoreInspect = storeInspect;
        if (storeInspect != null)
        {
            Store store=storeInspect.getStore();
            if(store!=null) {
                // district and township are kept in fields for getFileName.
                district=store.getDistrict();
                township=store.getTownship();
                mHolder.setImageURL(R.id.img_cover, store.getCover(),80,80,10)
                        .setText(R.id.tv_title, store.getTitle())
                        .setText(R.id.tv_des, store.getDes());
            }
            // Display name falls back to the nickname when the real name is null or empty.
            String name = CommFun.isNullOrEmpty(mStoreInspect.getRealname()) ? mStoreInspect.getNickname() : mStoreInspect.getRealname();

            mHolder.setImageURL(R.id.img_avatar, mStoreInspect.getAvatar(), true);
            mHolder.setText(R.id.tv_name, name)
                    .setText(R.id.tv_mobile, mStoreInspect.getMobile())
            ;
            mHolder.setText(R.id.tv_score, mStoreInspect.getScore()+"")
                    .setText(R.id.tv_content, mStoreInspect.getContent())
                    .setText(R.id.tv_video, mStoreInspect.getVideo())
                    .setText(R.id.tv_address, mStoreInspect.getAddress())
                    .setText(R.id.tv_createTime, mStoreInspect.getCreateTime())
                    .setText(R.id.tv_teamMembers, mStoreInspect.getRemark())
            ;
            String pic=mStoreInspect.getPic();
            // Picture paths are split on ';' and empty parts are dropped, so "a;;b;" gives two
            // albums, a and b. A fresh list replaces the old one, so reloads do not duplicate
            // entries. A null pic skips this, leaving mAlbumList and the grid from the previous
            // bind.
            if(pic!=null) {
                mAlbumList=new ArrayList<Album>();
                String[] pics = pic.split(";");
                int len = pics.length;
                for (int i = 0; i < len; i++) {
                    String path = pics[i];
                    if (CommFun.notEmpty(path)) {
                        Album item = new Album();
                        item.setPath(path);
                        mAlbumList.add(item);
                    }
                }
                bindContentList(mAlbumList);
            }

            // Runs even when video is null or empty; bindVideoList turns that into an empty list.
            bindVideoList(mStoreInspect.getVideo());
        }
    }
    String district;
    String township;
    int mId = 0;
    private String mTitle;
    /**
     * While false, findDeniedPermissions leaves the background location entry out of every
     * request.
     */
    private boolean needCheckBackLocation = false;
    /**
     * Permission name held as a plain string and compared by equals in findDeniedPermissions.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * 需要进行检测的权限数组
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
     * Working copies of the record's pic and video fields. Uploads and long-click deletes change
     * them and then write the whole list back through updatePic or updateVideo.
     */
    List<Album> mAlbumList=new ArrayList<Album>();
    List<VideoInfo> mVideoInfoList=new ArrayList<>();

    /**
     * Builds a new adapter on every call rather than updating the old one, so each rebind replaces
     * the grid contents with albumList.
     */
    private void bindContentList(final List<Album> albumList) {
// 设置recyclerView的Item点击事件
        adapterAlbum = new RecyclerViewAdapterAlbum(albumList);

        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener()
        {
            @Override
            public void onClick(View view, int position) {
                // 将图片的 url 包装为 ThumbViewInfo 进行预览
                List<ContentThumbViewInfo> list = new ArrayList<>();
                // The preview list is built from albumList at click time, so position points at
                // the same entry the grid shows.
                for (Album album : albumList) {
                    list.add(new ContentThumbViewInfo(album.getPath()));
                }
                GPreviewBuilder.from(StoreInspectDetailActivity.this)
                        .setData(list)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }

            @Override
            public void onLongClick(View view, int position) {
                ConfirmDialog dialog = new ConfirmDialog(StoreInspectDetailActivity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        // position is the index captured at the long click. The list is changed
                        // first, then the grid is rebuilt, then the joined paths are saved; the
                        // save's callback reloads the record.
                        mAlbumList.remove(position);
                        bindContentList(mAlbumList);
                        updatePic();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                dialog.show();

            }
        });

// 设置为网格布局
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.HORIZONTAL);
        // Pictures are laid out in a three-column vertical grid.
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapterAlbum);

    }
    /**
     * Rebuilds the pic field as paths joined by ';' and saves it. For example, paths a and b
     * become "a;b" once the trailing ';' is dropped. When the list is empty an empty string is
     * sent, so removing the last picture clears it on the server.
     */
    private void updatePic(){
        StringBuilder strpic = new StringBuilder();
        if (mAlbumList != null) {
            for (int i = 0; i < mAlbumList.size(); i++) {
                Album item = mAlbumList.get(i);
                if (item != null) {
                    String path = item.getPath() + ";";
                    strpic.append(path);
                }
            }
            String pic = strpic.toString();
            if (CommFun.notEmpty(pic)) {
                pic = pic.substring(0, pic.length() - 1);
            }
            // mStoreInspect must be loaded by now, because its id is read here.
            StoreInspect input = new StoreInspect();
            input.setId(mStoreInspect.getId());
            input.setPic(pic);
            mPresenter.storeInspectEdit(input);

        }
    }

    /**
     * Same as updatePic, but uses ',' as the separator to match getVideoList. Removing the last
     * video likewise sends an empty string.
     */
    private void updateVideo(){
        StringBuilder strvideo = new StringBuilder();
        if (mVideoInfoList != null) {

            for (int i = 0; i < mVideoInfoList.size(); i++) {
                VideoInfo item = mVideoInfoList.get(i);
                if (item != null) {
                    // Null items are skipped; each URL gets ',' appended, and the trailing one is
                    // trimmed below.
                    String url = item.getUrl() + ",";
                    strvideo.append(url);
                }
            }
            String video = strvideo.toString();
            if (CommFun.notEmpty(video)) {
                video = video.substring(0, video.length() - 1);
            }

            // As in updatePic, mStoreInspect must already be loaded for its id.
            StoreInspect input = new StoreInspect();
            input.setId(mStoreInspect.getId());
            input.setVideo(video);
            mPresenter.storeInspectEdit(input);

        }
    }

    @Event(R.id.tv_video)
    private void tv_videoClick(View view) {

        VideoInfo item=new VideoInfo();
        item.setTitle("test");
        item.setUrl("http://www.djdf.df/sa.jpg");
        mVideoInfoList.add(item);

        bindVideoGridData(mVideoInfoList);
    }

    private void bindVideoList(String video){
        // getVideoList returns null for null or empty input; an empty list is used instead, so
        // later uploads can still append.
        mVideoInfoList =getVideoList(video);
        if (mVideoInfoList ==null){
            mVideoInfoList = new ArrayList<>();
        }
        bindVideoGridData(mVideoInfoList);
    }

    /**
     * Splits on ',' and titles each entry with the text after its last '/'. For example
     * "x/y/v.mp4" gets the title "v.mp4". With no '/', lastIndexOf gives -1, so the substring
     * starts at 0 and the whole URL becomes the title.
     */
    private List<VideoInfo> getVideoList(String video) {
        if (CommFun.notEmpty(video)) {
            String[] videos = video.split(",");
            if (videos != null) {
                List<VideoInfo> models=new ArrayList<>();
                int len = videos.length;
                for (int i = 0; i < len; i++) {
                    String url = videos[i];

                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    VideoInfo item = new VideoInfo();
                    item.setTitle(fileName);
                    item.setUrl(url);
                    models.add(item);
                }

                return models;
            }
        }
        return null;
    }
    private void bindVideoGridData(final List<VideoInfo> videoInfoList){
        Log.d(TAG, "bindVideoGridData: ");

        // Null input leaves the current video grid untouched.
        if (videoInfoList == null){
            return;
        }

        // A new adapter over videoInfoList in a three-column grid replaces whatever the grid
        // showed before.
        recyclerViewAdapterVideo = new RecyclerViewAdapterVideo(StoreInspectDetailActivity.this,videoInfoList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerviewVideo.setLayoutManager(layoutManager);

        recyclerviewVideo.setAdapter(recyclerViewAdapterVideo);
        recyclerViewAdapterVideo.setOnItemClickListener(new RecyclerViewAdapterVideo.OnItemClickListener()
        {
            @Override
            public void onClick(View view, int position) {

                VideoInfo item= videoInfoList.get(position);
            }

            @Override
            public void onLongClick(View view, int position) {

                ConfirmDialog dialog = new ConfirmDialog(StoreInspectDetailActivity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        // Same order as for pictures: remove at the captured position, rebuild the
                        // grid, then save the ','-joined list, whose callback reloads the record.
                        mVideoInfoList.remove(position);
                        bindVideoGridData(mVideoInfoList);
                        updateVideo();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                dialog.show();
            }
        });

    }

    private String getFileName(String path){
        String fileName = StoreUtils.getFileName(path,"storeInspect",mTitle,district,township);
        if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png") || path.contains(".JPG") || path.contains(".PNG") || path.contains(".JPEG")){
            /*水印 */
            String township_base64=utils.Base64Util.encode((district+township).getBytes()).replace("+", "-").replace("/","_").replace("=","");
            fileName = fileName + "?" + String.format("x-oss-process=image/watermark,text_%s,t_90,g_se,x_10,y_10,size_30,color_ffffff,shadow_50/watermark,text_%s,t_90,g_se,x_10,y_50,size_30,color_ffffff,shadow_50",
                    Base64Util.encode(CommFun.getDateString("yyyy-MM-dd HH:mm").getBytes()).replace("+", "-").replace("/","_").replace("=",""),
                    township_base64);
        }
        return fileName;
    }
    public OSS mOss;

    /**
     * Builds a new OSS client on each call, with a credentials provider that gets temporary STS
     * credentials from Const.stsServer. uploadFile calls it before every put, so mOss holds the
     * client of the latest upload.
     */
    public void initOSS(){
        OSSCredentialProvider credentialProvider;

        //使用STS鉴权模式
        //callbackAddress以实际STS服务器地址为准
        String callbackAddress= Const.stsServer;
        OSSAuthCredentialsProvider credentialProvider1 = new OSSAuthCredentialsProvider(callbackAddress);
        credentialProvider = credentialProvider1;
        //客户端配置
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时，15秒
        conf.setSocketTimeout(15000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        mOss = new OSSClient(getApplicationContext(), Const.ossEndpoint, credentialProvider, conf);
    }

    private void uploadFile(final String fileType, final String mPath) {
        // The store title is read back from the view. It is empty until bindStoreInspect has set
        // it from a record with a store, so the upload stops until then.
        String mTitle=mHolder.getViewText(R.id.tv_title);
        if (CommFun.isNullOrEmpty(mTitle)) {
            MessageBox.show("店铺获取失败");
            return;
        }
        File file=new File(mPath);
        String pinyin = HanziToPinyin.getPinYin(mTitle);
        // Object key is storeInspect/{yyyyMMdd}/{title}{MM_dd}_{file name}, with both date parts
        // from the current date. For example, title Shop and file p.jpg give
        // storeInspect/{yyyyMMdd}/Shop{MM_dd}_p.jpg.
        String fileName ="storeInspect"+"/"+CommFun.getDateString("yyyyMMdd")+ "/" + mTitle + CommFun.getDateString("MM_dd") + "_" + file.getName();//相对路径+名称

        initOSS();

        PutObjectRequest put_dco_oss ;
        // The put request reads the local file at mPath and stores it in the fixed bucket under
        // that key.
        put_dco_oss = new PutObjectRequest("lanvivik", fileName, mPath);

        // 开启CRC64校验
        put_dco_oss.setCRC64(OSSRequest.CRC64Config.YES);

        put_dco_oss.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Percent uploaded, e.g. 512 of 2048 bytes gives 25.
                long mProgress = (currentSize * 100L) / totalSize;
            }
        });
        // asyncPutObject returns at once; the outcome arrives later in onSuccess or onFailure
        // below.
        mOss.asyncPutObject(put_dco_oss, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            private static final String TAG = "MagShowContentAddActivi";
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The public URL is Const.IMGURL_PRE plus the object key. It is appended to the
                // video or picture list, and the whole joined list is written back. Types other
                // than video or image change nothing.
                if (!"audio".equals(fileType)) {
                    final String vouchers;
                    if(fileType.equals("video")){
                        vouchers = Const.IMGURL_PRE + fileName;
                        VideoInfo item=new VideoInfo();
                        item.setTitle(fileName);
                        item.setUrl(vouchers);

                        mVideoInfoList.add(item);
                        updateVideo();
                    }else if(fileType.equals("image")){
                        vouchers = Const.IMGURL_PRE + fileName;
                        Album item=new Album();
                        item.setPath(vouchers);
                        mAlbumList.add(item);
                        updatePic();

                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // When both exceptions are present, the service details overwrite the client
                // details in info. The user only sees a generic failure message.
                String info = "";
                if (clientException != null) {
                    // 客户端异常
                    clientException.printStackTrace();
                    info = clientException.toString();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    info = serviceException.toString();
                }
                Log.e(TAG, "onFailure: " + info, clientException);


                MessageBox.show("上传失败");
            }
        });
    }

    /**
     * 判断是否需要显示权限说明
     *
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            // Calls the Activity method by reflection. Any failure counts as no rationale needed.
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", new Class<?>[]{String.class});
            return ((Boolean) method.invoke(this, permission)).booleanValue();
        } catch (Throwable e) {
            return false;
        }
    }
    /**
     * 检测权限
     *
     */
    private int checkMySelfPermission(String permission) {
        try {
            // Returns the platform check result, where 0 means granted. If the reflective call
            // fails, -1 is returned, so the permission counts as denied.
            Method method = getClass().getMethod("checkSelfPermission", new Class<?>[]{String.class});
            return ((Integer) method.invoke(this, permission)).intValue();
        } catch (Throwable e) {
        }
        return -1;
    }


    /**
     * 找到被拒绝的权限
     *
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // Collects permissions that are not granted or whose rationale should be shown, only on
        // API 23+ with target 23+; otherwise the list stays empty. For example, if location is
        // granted and phone state is denied, the result holds only READ_PHONE_STATE. Returns null
        // if anything throws.
        try {
            List<String> needRequestPermissionList = new ArrayList();
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                for (String perm : permissions) {
                    if (checkMySelfPermission(perm) != 0 || shouldShowMyRequestPermissionRationale(perm)) {
                        if (needCheckBackLocation || !BACK_LOCATION_PERMISSION.equals(perm)) {
                            needRequestPermissionList.add(perm);
                        }
                    }
                }
            }
            return needRequestPermissionList;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 检测权限
     *
     * @param permissions 权限数组
     */
    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissionList;
        try {
            // Nothing is requested below API 23 or target 23, or when the denied list is null or
            // empty.
            if (Build.VERSION.SDK_INT < 23 || getApplicationInfo().targetSdkVersion < 23) {
                return;
            }
            needRequestPermissionList = findDeniedPermissions(permissions);
            if (needRequestPermissionList == null) {
                return;
            }
            if (needRequestPermissionList.size() <= 0){
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        try {
            // requestPermissions is invoked by reflection with request code 0, and any failure is
            // ignored.
            getClass().getMethod("requestPermissions", new Class<?>[]{String[].class, Integer.TYPE}).invoke(this, (String[]) needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), Integer.valueOf(0));
        } catch (Throwable th) {
        }
    }

    /**
     * 导出word
     */
    @Event(R.id.ll_exportWord)
    private void exportWordClick(View view)
    {
        // The presenter exports by mId; the result arrives in storeInspectExportWordCallback,
        // which downloads the file.
        mPresenter.exportWord(mId);
    }

    /**
     * Html.ImageGetter that returns an empty LevelListDrawable at once and fills it when Glide
     * finishes loading source. The loaded drawable is copied into a bitmap, added as level 1 and
     * sized to the screen width, with the height scaled in proportion. For example, a 400x300
     * image on a 1080-pixel-wide screen gets bounds 1080x810.
     */
    public class MImageGetter implements Html.ImageGetter
    {

        Context context;
        TextView container;

        public MImageGetter(TextView container, Context c)
        {
            this.context = c;
            this.container = container;
        }

        @Override
        public Drawable getDrawable(String source)
        {

            final LevelListDrawable d = new LevelListDrawable();
            Glide.with(context).load(source).into(new SimpleTarget<Drawable>()

            {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
                {
                    if (resource != null)
                    {
                        // Non-opaque images keep an alpha channel with ARGB_8888; opaque ones use
                        // RGB_565.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565);
                        Canvas c = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(),
                                resource.getIntrinsicHeight());
                        resource.draw(c);
                        BitmapDrawable bd1 = new BitmapDrawable(bitmap);

                        d.addLevel(1, 1, bd1);
                        int screenWidth  = ScreenUtils.getScreenWidth(context);     // 屏幕宽（像素，如：480px）
                        // 图片的原始宽度
                        int bd2Width = bitmap.getWidth();
                        // 计算等比缩放的高度
                        int resizeHeight = bitmap.getHeight() * screenWidth / bd2Width;

                        if (bd2Width > screenWidth) {
                            // 如果图片宽度大于手机宽度, 则设置长和宽
                            d.setBounds(0, 0, screenWidth, resizeHeight);
                        } else {
                            // 如果图片小于手机宽度, 则设置长和宽
                            d.setBounds(0, 0, screenWidth, resizeHeight);
                        }

                        d.setLevel(1);
                        // 刷新显示
                        container.invalidate();
                        // Setting the same text again makes the TextView lay out its spans again,
                        // so the filled drawable and its new bounds are shown.
                        container.setText(container.getText());
                    }
                }
            });
            return d;
        }
    }


    private void downloadFile(String url) {
        // The saved file is named from mId; for example, mId 12 gives system_storeInspect12.docx.
        final DownloadFileDialog dialog  = new DownloadFileDialog(this, "导出文件", url,"system_storeInspect"+mId+".docx");
        dialog.setDialogListener(new DownloadFileDialog.DialogListener() {
            @Override
            public void downloadSuccess(String path) {
            }

            @Override
            public void onOkClick()
            {
            }

            @Override
            public void onCancelClick()
            {

            }
        });
        dialog.show();

    }
}
