/*
 * Builds a violation-report form. onCreate inflates the layout, prefills the address from the
 * launching intent and shows today's date. Each onResume rebuilds the OSS client, reloads the
 * member, reverse-geocodes the stored coordinates into a readable address and loads the report
 * categories once. Users toggle categories in a list and add photos through a popup that either
 * opens the camera picker or hands the choice to PublishContentHelper; camera photos upload
 * asynchronously to OSS and appear in a grid ending with an add-photo placeholder. submitClick
 * needs a loaded member with auth state of at least 1, joins the checked categories and posts them
 * with member, location and note fields.
 */
package com.lanvivik.lediaotong.report;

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
import api.model.MemberModel;
import api.model.ReportCategory;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseData;
import api.model.ResponseHead;
import api.model.ResponseList;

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
import com.lanvivik.lediaotong.adapters.ListViewAdapter_ReportCategory;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAlbum;
import com.lanvivik.lediaotong.content.PublishContentHelper;
import com.lanvivik.lediaotong.member.MemberProfileV2Activity;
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

// 描述：上报
public class ReportActivity extends TakePhotoActivity {
    /**
     * Log tag used by the string-based upload and by the camera pick callback.
     */
    private static final String TAG = "ReportActivity";

    /**
     * The inflated root, kept so that the ViewHolder, the PublishContentHelper and the photo
     * popup's anchor all work on the same view tree.
     */
    private View mContentView;
    /**
     * Built in onCreate before setFormHead, because setTitle, setBtnBack and every later text read
     * or write go through it.
     */
    protected ViewHolder mHolder;
    /**
     * Replaced by a new client on every initOSS call, which runs on each onResume and before each
     * Album upload; the string-based uploadImg uses whatever client is current.
     */
    public OSS mOss;
    /**
     * Request code for the system gallery pick started by albumClick and matched again in
     * onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 1;
    private String mTitle = "";
    /**
     * Assigned only in bindReportCategory, so it stays null until the category list response
     * arrives.
     */
    MyListView lv_punish;
    private RecyclerView recyclerview;

    /** 内容发布帮助类 */
    private PublishContentHelper publishContentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so the root can be stored and handed to setContentView, the
        // helper and the holder.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_report, null);
        setContentView(mContentView);
        CommFunAndroid.fullScreenStatuBar(this);
        // Created from the content view so the helper can reach its widgets; it is used by the
        // popup's select-photo option.
        publishContentHelper = PublishContentHelper.of(mContentView);

        mHolder = ViewHolder.get(this, mContentView);
        //接收值
        String location = getIntent().getStringExtra("location");
        // The caller's "location" extra prefills the editable address field, whose text
        // submitClick later sends as "location".
        mHolder.setText(R.id.et_address, location);


        // Sets the title text and makes the back button visible.
        setFormHead("违规处罚");
        AndroidBug5497Workaround.assistActivity(this);
        //回退事件
        View btn_back = mHolder.getView(R.id.btn_back);
        // Guarded so a layout without a back button is skipped instead of failing.
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        //日期
        mHolder.setText(R.id.tv_date, CommFun.getDateString("yyyy-MM-dd"));
    }

    private MemberProfile mMemberProfile;
    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the member's auth state and the geocoded address
        // are refreshed each time, for example after coming back from the profile screen.
        super.onResume();
        initOSS();
        memberInfo();
        bindLocation();
        // Categories load only while the list is still null, so a resume keeps the checks the user
        // already made.
        if (mReportCategoryList == null) {
            reportCategoryList();
        }
    }
    /**
     * 设置标题
     *
     * @param title
     */
    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);
    }
    /**
     * 设置标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        // Null or empty titles are ignored, leaving the previous title and mTitle unchanged.
        if (!CommFun.isNullOrEmpty(title)) {
            mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    /**
     * 设置返回键
     *
     * @param visible
     */
    protected void setBtnBack(boolean visible) {
        // true shows the back button; false removes it from layout with GONE rather than just
        // hiding it.
        if (visible) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    /**
     * Reads the last stored coordinates as strings; both must be non-empty. They are joined
     * longitude first, for example lng "121.47" and lat "31.23" give "121.47,31.23", matching the
     * order regeo's parameter expects.
     */
    private void bindLocation() {
        String lat = CommFunAndroid.getSharedPreferences("lat");
        String lng = CommFunAndroid.getSharedPreferences("lng");
        if (CommFun.notEmpty(lat) && CommFun.notEmpty(lng)) {
            String  location = String.format("%s,%s", lng, lat);
            regeo(location);
        }
    }

    /**
     * Set only by a successful memberInfo response that carries a non-null member; submitClick
     * refuses to post while it is null.
     */
    private Member mMember;
    /**
     * Both states stay -1 until memberInfo succeeds; any auth state below 1 blocks submission and
     * sends the user to the profile screen.
     */
    int mAuthState = -1;
    int mExamState = -1;

    /**
     * Fetches the current member with no parameters and stores it together with its auth and exam
     * states.
     */
    public void memberInfo() {
        PageData params = new PageData();

        ApiUtils.postRequest(Const.memberInfo, params, new ApiCallBack() {
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                // Only a response with code 200 is used; any other response leaves the previous
                // member and states in place.
                if (response != null && 200 == response.getCode()) {
                    MemberModel dataVO = (MemberModel) response.getDataVO(MemberModel.class);
                    if (dataVO != null) {
                        Member mMmember = dataVO.getMember();
                        // A response without a member returns early, so an earlier loaded member
                        // is kept.
                        if (mMmember == null) {
                            return;
                        }
                        mMember = mMmember;
                        if (mMember != null) {
                            int authState = mMember.getAuthState();
                            Integer examState = mMember.getExamState();

                            mAuthState = authState;
                            mExamState = examState;

                            // Auth state 0 shows the real-name prompt and opens the profile;
                            // negative states open the profile with no message; 1 or more does
                            // nothing. Because memberInfo runs on every resume, the redirect
                            // repeats until the state reaches 1.
                            if (mAuthState < 1) {
                                if (mAuthState == 0) {
                                    MessageBox.show("请先完成实名认证");
                                }
                                startActivity(new Intent(ReportActivity.this, MemberProfileV2Activity.class));
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * 逆地址编码
     */
    public void regeo(String location) {
        // Reverse-geocodes a "lng,lat" string and shows the formatted address.
        PageData params = new PageData();

        params.put("location", location);//经度,纬度

        ApiHelper.requestSystem(ApiUrl.regeo, params, new ApiCallBack() {
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null) {
                    ResponseHead head = response.getHead();
                    // Three nested checks must all pass: head status 100, body ret 1 and infocode
                    // 10000. If any one fails, the formatted-address view keeps its old text.
                    if (head != null && 100 == head.getResponse_status()) {
                        ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                        if (body != null && 1 == body.getRet()) {
                            PageData pageData = (PageData) body.getData(PageData.class);
                            if (pageData != null && 10000 == pageData.getInt("infocode")) {
                                PageData regeocode = pageData.getPageData("regeocode");
                                if (regeocode != null) {
                                    String formatted_address = regeocode.getString("formatted_address");
                                    // The displayed address is later read back by submitClick and
                                    // sent as "locationCreate".
                                    mHolder.setText(R.id.tv_formatted_address, formatted_address);
                                }
                            }
                        }
                    }
                }
            }

        });
    }

    ListViewAdapter_ReportCategory mAdapter;
    List<ReportCategory> mReportCategoryList;

    /**
     * Requests the first page, up to 30 entries, of categories under parent id 1. Entries beyond
     * the first page are not fetched.
     */
    public void reportCategoryList() {
        PageData params = new PageData();

        params.put("parentId", 1);
        params.put("pageNum", 1);
        params.put("pageSize", 30);

        ApiUtils.postRequest(Const.reportCategoryList, params, new ApiCallBack() {
            public void onSuccess(boolean success, ResponseList response) {
                super.onSuccess(success, response);
                if (response != null) {
                    ResponseData data = response.getData();
                    // data is not null-checked. The list is loaded once, so checked states are kept
                    // across resumes.
                    mReportCategoryList = (List<ReportCategory>) data.getList(new TypeToken<List<ReportCategory>>() {
                    }.getType());
                    // Binding runs only after the list is assigned, so the adapter never sees a
                    // stale list.
                    bindReportCategory();
                }
            }
        });
    }

    /**
     * Builds a new adapter over the same list object, so the checked flags live on the
     * ReportCategory items themselves. submitClick reads them from mReportCategoryList, not from
     * the view.
     */
    private void bindReportCategory() {
        List<ReportCategory> tmpList = mReportCategoryList;

        lv_punish = findViewById(R.id.lv_punish);
        mAdapter = new ListViewAdapter_ReportCategory(this, tmpList);
        lv_punish.setAdapter(mAdapter);
        lv_punish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a row flips that category's checked flag, for example unchecked to
                // checked, and a second tap unchecks it.
                Object item = adapterView.getItemAtPosition(i);
                if (item != null && item instanceof ReportCategory) {
                    ReportCategory reportCategory = (ReportCategory) item;
                    boolean checked = reportCategory.isChecked();
                    reportCategory.setChecked(!checked);
                }
                // Redraws the whole list so the row shows its new checked state.
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Opens the photo popup allowing up to 9 images.
     */
    public void ll_albumClick(View view) {
        showPhotoSelectPopupWindow(9);
    }

    public void albumClick(View view) {
        MessageBox.show("d");
        // Starts the system gallery picker; the chosen image comes back in onActivityResult under
        // RESULT_LOAD_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    /**
     * 显示选择照片窗口
     *
     * @param limit 限制张数
     */
    private void showPhotoSelectPopupWindow(int limit) {
        // The popup is anchored to the content root. Its take-photo option goes to the camera flow
        // in onCamera, and its select option passes this activity's TakePhoto instance to the
        // helper, so selected images arrive in takeSuccess.
        PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this);
        popupWindow.showPopupWindow(mContentView);
        popupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            public void onTakePhotoClick() {
                onCamera(null);
            }

            public void onSelectPhotoClick() {
                publishContentHelper.onClick(2, getTakePhoto(), limit);
            }

            // Cancel needs no action; the popup handles its own dismissal.
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void takeCancel() {
        // Cancelling or failing only delegates to the base class, so nothing on the form changes.
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The picked images go to showImg, which appends them as rows to the album layout.
        super.takeSuccess(result);
        ArrayList<TImage> list = result.getImages();

        showImg(list);
    }

    /**
     * Lays the images out two per inflated row. For 5 images the loop runs at i=0 and i=2, filling
     * rows (0,1) and (2,3); at i=4 it stops because 4 < 4 fails, and the odd-count branch adds
     * image 4 alone. An empty list adds nothing. Rows are only ever appended, so repeated picks
     * accumulate.
     */
    private void showImg( ArrayList<TImage> list) {
        LinearLayout ll_album = findViewById(R.id.ll_album);
        int listSize = list.size();
        for (int i = 0; i < listSize - 1; i = i + 2) {
            View layout = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = layout.findViewById(R.id.imgShow1);
            ImageView imgShow2 = layout.findViewById(R.id.imgShow2);
            Glide.with(this)
                    .load(new File(list.get(i).getCompressPath()))
                    .into(imgShow1);
            Glide.with(this)
                    .load(new File(list.get(i + 1).getCompressPath()))
                    .into(imgShow2);
            ll_album.addView(layout);

        }
        if (list.size() % 2 == 1) {
            View layout = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = layout.findViewById(R.id.imgShow1);
            Glide.with(this)
                    .load(new File(list.get(list.size() - 1).getCompressPath()))
                    .into(imgShow1);
            ll_album.addView(layout);

            ImageView img_avatar = findViewById(R.id.img_avatar);
            String path = list.get(list.size() - 1).getCompressPath();
            File file = new File(list.get(list.size() - 1).getCompressPath());
            int degree = readPictureDegree(path);
            int avatar_orientation = getOrientation(this, Uri.fromFile(file));

            RoundedCorners roundedCorners = new RoundedCorners(200 * 4);
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
            // Tells the user when the last picked file is no longer on disk.
            if (!file.exists()) {
                MessageBox.show("文件不存在");
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImg(final Album album) {
        // The album's relative path becomes the OSS object key and its local path is the file to
        // send. The client is rebuilt first, so this works even before onResume has made one.
        String fileObject = album.getRelativePath();
        String data_filePath = album.getPath();
        initOSS();

        // Arguments are bucket, object key and local file path, in that order.
        PutObjectRequest put = new PutObjectRequest("lanvivik", fileObject, data_filePath);
        // You can use the OSSRequest.CRC64Config.YES method to enable CRC, and use the OSSRequest.CRC64Config.NO method to disable CRC.
        put.setCRC64(OSSRequest.CRC64Config.YES);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress = currentSize * 100 / totalSize;
            }
        });

        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i("MagShowContentAddActivi", "onSuccess: " + JsonConvertor.toJson(result));
                // The upload flag is set only on success; a failed upload leaves it unchanged.
                album.setUpload(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String msg = "";
                // Both exceptions may be present; the service message then overwrites the client
                // message because it is assigned second.
                if (clientExcepion != null) {
                    msg = clientExcepion.toString();
                    // Client异常,异常上报
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    msg = serviceException.toString();
                    // Service异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // The client exception is passed as the throwable and may be null when only the
                // service side failed.
                Log.e("MagShowContentAddActivi", "onFailure: " + msg, clientExcepion);
                MessageBox.show("上传失败");
            }
        });

    }

    /**
     * Inserts a thumbnail just before the layout's last child, so the trailing item stays last.
     * For example, children [a, add] give a count of 2, the insert lands at index 1, and the
     * result is [a, new, add].
     */
    private void addAlbum(LinearLayout ll_album, String url) {
        LinearLayout.LayoutParams ll_album_params = (LinearLayout.LayoutParams) ll_album.getLayoutParams();
        LinearLayout.LayoutParams img_album_params = (LinearLayout.LayoutParams) ((ImageView) ll_album.findViewById(R.id.img_album)).getLayoutParams();
        ImageView imageView;
        imageView = new ImageView(this);
        // Width is used for both dimensions, so every thumbnail is a square as wide as img_album.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_album_params.width, img_album_params.width);
        params.setMarginStart(CommFunAndroid.dip2px(10));
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The tag keeps the URL with the view so the delete dialog can read it back.
        imageView.setTag(url);
        mHolder.setImageURL(imageView, url, 60, 60, 10);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(ReportActivity.this, "是否删除？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    public void onOkClick() {
                        if (imageView.getTag() != null) {
                            String filePath = imageView.getTag().toString();
                        }
                        // Confirming removes only this thumbnail from the layout.
                        ll_album.removeView(imageView);
                    }

                    public void onCancelClick() {

                    }
                });
                dialog.show();
                // Returning false leaves the long click unconsumed.
                return false;
            }

        });
        ll_album.addView(imageView, ll_album.getChildCount() - 1);

    }


    /**
     * Maps the file's EXIF orientation to a clockwise rotation: 90, 180 or 270 for the matching
     * tags, and 0 for every other value, including missing or flipped orientations. An IOException
     * is logged and also yields 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.e("ReportActivity", "readPictureDegree: orientation-------->" + orientation);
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
                default:
                    degree = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("ReportActivity", "readPictureDegree: degree-origin------->" + degree);
        return degree;
    }


    /**
     * Reads the MediaStore orientation column for a URI. A null cursor returns 0, a row count
     * other than exactly 1 returns -1, and otherwise the first row's value is returned. The cursor
     * is closed on each path after it is obtained.
     */
    public static int getOrientation(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                MediaStore.Images.ImageColumns.ORIENTATION
        }, null, null, null);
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

    public void submitClick(View view) {
        MessageBox.show("提交");

        // Submission needs a member from memberInfo; until that request succeeds, every submit
        // stops here.
        if (mMember == null) {
            MessageBox.show("用户错误");
            return;
        }

        // This opens the profile screen and returns, so the report is not posted.
        if (mAuthState < 1) {
            if (mAuthState == 0) {
                MessageBox.show("请先完成实名认证");
            }
            startActivity(new Intent(ReportActivity.this, MemberProfileV2Activity.class));
            return;
        }


        // Joins the checked categories with commas and trims the trailing one. For ids 3 and 7
        // with titles A and B, the id string becomes "3," then "3,7," and is trimmed to "3,7", and
        // the titles become "A,B". With nothing checked, both strings stay empty.
        String categoryId = "";
        String categoryTitle = "";

        if (mReportCategoryList != null) {
            for (int i = 0; i < mReportCategoryList.size(); i++) {
                ReportCategory mReportCategory = mReportCategoryList.get(i);
                if (mReportCategory != null && mReportCategory.isChecked()) {
                    categoryId += mReportCategory.getId() + ",";
                    categoryTitle += mReportCategory.getTitle() + ",";
                }
            }
        }
        if (categoryId.endsWith(",")) {
            categoryId = categoryId.substring(0, categoryId.length() - 1);
        }
        if (categoryTitle.endsWith(",")) {
            categoryTitle = categoryTitle.substring(0, categoryTitle.length() - 1);
        }

        PageData params = new PageData();

        // Coordinates are read again at submit time, so they can differ from the ones that were
        // geocoded on resume.
        String lat = CommFunAndroid.getSharedPreferences("lat");
        String lng = CommFunAndroid.getSharedPreferences("lng");

        params.put("memberId", mMember.getId());
        params.put("memberAvatar", mMember.getAvatar());
        params.put("realname", mMember.getRealname());
        params.put("mobile", mMember.getMobile());
        params.put("categoryId", categoryId);
        params.put("categoryTitle", categoryTitle);
        // The editable address, the geocoded address and the note are read from the views exactly
        // as displayed.
        params.put("location", mHolder.getViewText(R.id.et_address));
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("locationCreate", mHolder.getViewText(R.id.tv_formatted_address));
        params.put("content", mHolder.getViewText(R.id.et_content));//备注
        // Every new report is posted with status 0.
        params.put("status", 0);//状态


        ApiUtils.postRequest(Const.reportAdd, params, new ApiCallBack() {
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);

                // The screen closes only on code 200; the server message is shown whether or not
                // the post succeeded.
                if (200 ==  response.getCode()) {
                    finish();
                }
                MessageBox.show(response.getMsg());
            }
        });
    }

    /**
     * 上传图片
     *
     * @param fileObject
     * @param data_filePath
     */
    private void uploadImg(final String fileObject, String data_filePath) {
        // Same upload as the Album variant, but it neither rebuilds the client nor marks anything
        // uploaded, so mOss must already exist from initOSS.
        PutObjectRequest put = new PutObjectRequest("lanvivik", fileObject, data_filePath);
        // You can use the OSSRequest.CRC64Config.YES method to enable CRC, and use the OSSRequest.CRC64Config.NO method to disable CRC.
        put.setCRC64(com.alibaba.sdk.android.oss.model.OSSRequest.CRC64Config.YES);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress = currentSize * 100 / totalSize;
            }
        });
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String msg = "";
                if (clientExcepion != null) {
                    msg = clientExcepion.toString();
                    // Client异常,异常上报
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    msg = serviceException.toString();
                    // Service异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                Log.e(TAG, "onFailure: " + msg, clientExcepion);
                MessageBox.show("上传失败");
            }
        });

    }


    /**
     * Builds a fresh OSS client each call. Credentials come from the STS server through the
     * provider, with 15-second connect and socket timeouts, at most 5 concurrent requests and 2
     * retries after a failure.
     */
    public void initOSS() {
        String stsServer = Const.stsServer;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // Socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        mOss = new OSSClient(getApplicationContext(), "https://oss-cn-shanghai.aliyuncs.com" , credentialProvider, conf);

    }
    /***
     * 调用相机
     * @param view
     */
    public void onCamera(View view){

        // Starts the camera through ImagePicker with a fixed 1:1 oval crop at a requested 400x400.
        // Results arrive only because onActivityResult and onRequestPermissionsResult forward to
        // the same ImagePicker instance.
        ImagePicker.getInstance().startCamera(this, false, new PickCallback() {
            @Override
            public void onPermissionDenied(String[] permissions, String message) {

                MessageBox.show(message);
            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                builder
                        .setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        // 设置裁剪图片大小
                        .setRequestedSize(400, 400)
                        // 设置用户是否可以调整剪裁框的比例
                        .setFixAspectRatio(true)
                        // 设置高宽比
                        .setAspectRatio(1, 1);
            }

            @Override
            public void onPickImage(Uri imageUri) {

                // A picked image becomes a one-item Album list, and only when its file exists. For
                // example, ".../IMG_1.jpg" gives the file name "IMG_1.jpg", the suffix ".jpg" and
                // the key "collection/" plus an order number plus ".jpg".
                List<Album> list = new ArrayList<>();

                //获取图片的路径
                String path = imageUri.getPath();

                if (new File(path).exists()) {
                    Album album = new Album();
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    String fileSuffix = path.substring(path.lastIndexOf("."));
                    String relativePath = "collection/" + CommFun.getOrderNo() + fileSuffix;
                    album.setFileName(fileName);
                    album.setFileSuffix(fileSuffix);
                    album.setPath(path);
                    album.setRelativePath(relativePath);

                    Log.d(TAG, "bindAlbum: " + JsonConvertor.toJson(album));

                    list.add(album);
                    // The upload starts before the grid is rebound; the grid shows the local file
                    // while the transfer completes in the background.
                    uploadImg(album);

                    bindContentList(list);
                }

            }

            @Override
            public void onCropImage(Uri imageUri) {
            }
        });
    }


    /**
     * mAlbumList accumulates every picked album; mAlbumList1 is the displayed copy with one empty
     * placeholder Album at the end.
     */
    RecyclerViewAdapterAlbum adapterAlbum;
    List<Album> mAlbumList = new ArrayList<>();
    List<Album> mAlbumList1;

    /**
     * 显示图片列表，末尾追加一个添加图片项
     *
     * @param list
     */
    private void bindContentList(List<Album> list) {
        // Each call appends to the accumulated list, rebuilds the display copy with a fresh
        // placeholder, and installs a new adapter on a 3-column grid.
        mAlbumList.addAll(list);

        recyclerview = findViewById(R.id.recyclerview);
        mAlbumList1 = new ArrayList<>();
        mAlbumList1.addAll(mAlbumList);
        mAlbumList1.add(new Album());//添加一个提交图片

        adapterAlbum = new RecyclerViewAdapterAlbum(mAlbumList1);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapterAlbum);
        adapterAlbum.setOnItemClickListener(new RecyclerViewAdapterAlbum.OnItemClickListener() {
            public void onClick(View view, int position) {

                Album album = mAlbumList1.get(position);
                // The placeholder is recognised by its empty path. The limit is 10 minus the
                // display size: 3 photos plus the placeholder give 4, so up to 6 more can be
                // added; 9 photos give 10 and a limit of 0, so no popup opens.
                if (album != null && CommFun.isNullOrEmpty(album.getPath())) {
                    int limit = 10 - mAlbumList1.size();
                    if (limit >= 1) {
                        showPhotoSelectPopupWindow(limit);
                    }
                }
            }

            public void onLongClick(View view, int position) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so ImagePicker's camera and crop results reach the PickCallback in
        // onCamera; the gallery result is handled below.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);


        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A missing cursor, row, DATA column or path ends the handling here.
            if (cursor == null) {
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // Yields null when the cursor has no first row or no DATA column, and the cursor is
            // closed before the check.
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null) {
                return;
            }
            Log.d("PickPicture", picturePath);

            ImageView img_album = findViewById(R.id.img_album);
            // The picked gallery file is shown in img_album, which is made visible first.
            img_album.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(new File(picturePath))
                    .into(img_album);

            // 加载网络图片
            Glide.with(this)
                    .load("https://oss-bucket.example/report/test.jpg")
                    .into(img_album);

            String fileName = new File(picturePath).getName();

            String fileObject = "report/test.jpg";
            fileName = fileObject.substring(12);
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that ImagePicker's camera permission request can continue or report through
        // onPermissionDenied.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


}
