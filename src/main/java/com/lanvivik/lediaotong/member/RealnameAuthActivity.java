/*
 * Runs the real-name verification screen: the user photographs or picks the front and back of an
 * identity card, and each image is previewed and uploaded to object storage under a dated key. A
 * front upload also triggers a server OCR request that fills the name, number and address fields.
 * At start the activity asks for location permission, takes one location fix and turns it into
 * shared region fields. On submit, realNameAuth(View) sends the typed fields, the stored card keys
 * in mMemberAuth, an OCR address fallback and those region fields together. ll_idcard_id, set by
 * the card taps, decides which card the image steps update.
 */
package com.lanvivik.lediaotong.member;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.MemberAuth;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
import api.model.ocr_idcard.OcrIdcard;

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
import com.bumptech.glide.Glide;
import utils.AndroidBug5497Workaround;
import com.lanvivik.lediaotong.R;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;

import custom_view.MessageBox;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.LocationInfo;
import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;
import utils.amap.LocationUtils;
import utils.image.Base64Image;

/**
 * 用途： 实名认证
 */
public class RealnameAuthActivity extends TakePhotoActivity
        implements EasyPermissions.PermissionCallbacks, AMapLocationListener {

    private static final String TAG = "RealnameAuthActivity";

    /**
     * 检测权限是否 允许回调
     * 通过静态常量值来区分是哪个逻辑块回调的
     */
    static final int STORAGE_CALL_BACK_CODE = 0;
    /**
     * 跳转到设置界面请求码
     */
    private static final int OPEN_SET_REQUEST_CODE = 100;
    /**
     * 请求定位权限请求码，1
     */
    public static final int RC_LOCATION = 1;

    /**
     * Built from the inflated content view in onCreate; used here only to start the gallery pick
     * with this activity's TakePhoto instance.
     */
    private RealnameAuthHelper realnameAuthHelper;
    /**
     * 视图内容
     */
    private View mContentView;


    /**
     * 表单标题-视图分离
     */
    private String mTitle = "";
    /**
     * Wraps mContentView and carries most view reads and writes in this class, so it must be set
     * in onCreate before setFormHead or any callback touches the views.
     */
    protected ViewHolder mHolder;

    /**
     * Verification status copied from MemberAuth.getStatus() by bindMemberAuth; stays -1 while no
     * non-null status has been bound.
     */
    int mAuthState = -1;
    /**
     * Id of the card container last tapped, R.id.ll_idcard_a or R.id.ll_idcard_b. While it is
     * still 0 it matches no switch case, so showImg and uploadImg pick no image view and the
     * upload callback stores no key.
     */
    private int ll_idcard_id = 0;
    /**
     * Replaced by a fresh client on every initOSS call, which uploadImg makes just before each
     * upload.
     */
    private OSS mOss;

    /**
     * Starts as an empty MemberAuth so the upload callbacks and the submit can use it before any
     * server data is bound; bindMemberAuth replaces it, and a null passed there is what the null
     * checks in this class guard against.
     */
    MemberAuth mMemberAuth = new MemberAuth();
    /**
     * Last OCR result, kept even when its success flag is false; realNameAuth(View) takes its
     * address when the address field is left blank.
     */
    OcrIdcard ocrIdcard = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated once and kept in mContentView because the helper, the holder and the photo
        // popup all work on this same view.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_realname_auth_v2, null);
        setContentView(mContentView);
        CommFunAndroid.fullScreenStatuBar(this);// 设置全屏
        AndroidBug5497Workaround.assistActivity(this);//设置软键盘顶起来不会遮住editText

        realnameAuthHelper = RealnameAuthHelper.of(mContentView);

        //以后布局元素的操作将通过holder进行设置
        mHolder = ViewHolder.get(this, mContentView);

        // Runs after mHolder is set, since setTitle and setBtnBack both write through it.
        setFormHead("实名认证");
        View btnBack = mHolder.getView(R.id.btn_back);
        // The click listener is wired only when the holder returns a view for the back button.
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        //动态申请权限
        checkLocationPermission();
    }

    /**
     * 设置表单头部：标题、回退
     */
    protected void setFormHead(String title) {
        setTitle(title);
        setBtnBack(true);
    }

    protected void setTitle(String title) {
        // A null or empty title is ignored, leaving both mTitle and the on-screen title as they
        // were.
        if (CommFun.isNullOrEmpty(title) != true) {
            mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    protected void setBtnBack(boolean isShow) {
        if (isShow) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    public void onClick(View view) {
    }

    /**
     * Both card handlers store the tapped view's id before opening the chooser, so the image that
     * later comes back is matched to that card.
     */
    public void ll_idcard_aClick(View view) {
        ll_idcard_id = view.getId();
        showPhotoSelectPopupWindow();
    }

    public void ll_idcard_bClick(View view) {
        ll_idcard_id = view.getId();
        showPhotoSelectPopupWindow();
    }

    private void showPhotoSelectPopupWindow(){
        PhotoSelectPopupWindow photoSelectPopupWindow = new PhotoSelectPopupWindow(this);
        photoSelectPopupWindow.showPopupWindow(mContentView);
        // The camera goes through ImagePicker with cropping (onCamera, then onCropImage, then
        // uploadImg); the gallery goes through TakePhoto via the helper, whose result arrives in
        // takeSuccess, then showImg, then uploadImg.
        photoSelectPopupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                realnameAuthHelper.onClick(2, getTakePhoto());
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

        // Hands the TakePhoto result list to showImg, which uploads at most one image from it.
        showImg(result.getImages());
    }

    //展示图片
    private void showImg(ArrayList<TImage> images) {
        int count = images.size();
        // Walks the list in pairs; with 3 images only i = 0 runs, loading images 0 and 1, and with
        // 1 image the body never runs because 0 < 0 is false.
        for (int i = 0; i < count - 1; i += 2) {
            View view = LayoutInflater.from(RealnameAuthActivity.this)
                    .inflate(R.layout.image_show, null);
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            ImageView imgShow2 = view.findViewById(R.id.imgShow2);
            Glide.with(RealnameAuthActivity.this)
                    .load(new File(images.get(i).getCompressPath()))
                    .into(imgShow1);
            Glide.with(RealnameAuthActivity.this)
                    .load(new File(images.get(i + 1).getCompressPath()))
                    .into(imgShow2);
        }

        // Only an odd count leads to an upload, of the last image at index size - 1: 1 image
        // uploads index 0, 3 images upload index 2, and 2 images upload nothing.
        if (images.size() % 2 == 1) {
            switch (ll_idcard_id) {
                case R.id.ll_idcard_a:
                    ImageView img_idcard_a = findViewById(R.id.img_idcard_a);
                    break;
                case R.id.ll_idcard_b:
                    ImageView img_idcard_b = findViewById(R.id.img_idcard_b);
                    break;
            }
            File file = new File(images.get(images.size() - 1).getCompressPath());
            // A missing compressed file stops here with a message instead of starting an upload.
            if (file.exists()) {
                // Checked before uploading because the upload callback writes the resulting key
                // into mMemberAuth.
                if (mMemberAuth == null) {
                    MessageBox.show("用户信息错误");
                    return;
                }
                // The object key is member_auth/ followed by the current yyyyMMdd folder and the
                // compressed file's own name, prefixed with a millisecond timestamp so that files
                // with the same name picked on the same day get distinct keys.
                String objectkey_remote = String.format("member_auth/%s/%s",
                        CommFun.getDateString("yyyyMMdd"),
                        CommFun.getDateString("yyyyMMddHHmmssSSS") + file.getName());
                uploadImg(objectkey_remote, file.getPath());
            } else {
                MessageBox.show("文件不存在");
            }
        }
    }

    private void uploadImgDel(File image) {
        // The card side goes out as type "a" or "b" along with the File itself; type stays empty
        // when ll_idcard_id matches neither card, and the response is only passed to the base
        // callback.
        String type = "";
        switch (ll_idcard_id) {
            case R.id.ll_idcard_a:
                type = "a";
                break;
            case R.id.ll_idcard_b:
                type = "b";
                break;
        }
        PageData pageData = new PageData();
        pageData.put("type", type);
        pageData.put("idcard", image);
        ApiHelper.requestSystem(ApiUrl.bindIdCard, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, api.model.Response response) {
                super.onSuccess(success, response);
            }
        });
    }

    /**
     * Replaces mMemberAuth with server data and shows it: the status into mAuthState, name and
     * number into the fields, and each card image that has a non-empty value.
     */
    private void bindMemberAuth(MemberAuth memberAuth) {
        //接口获取的是MemberAuth
        //实名信息
        mMemberAuth = memberAuth;
        if (memberAuth != null) {

            Integer status = memberAuth.getStatus();
            if (status != null) {
                mAuthState = status;
            }

            mHolder.
                    setText(R.id.et_realname, memberAuth.getRealname()).
                    setText(R.id.et_idcard_num, memberAuth.getIdcard());

            // 显示图片
            String cardUrlF = memberAuth.getCardUrlF();
            String cardUrlB = memberAuth.getCardUrlB();
            if (CommFun.notEmpty(cardUrlF)) {
                // Stored values may be bare object keys, as the upload callback saves them; a
                // value without "http" gets Const.IMGURL_PRE in front, so a key
                // member_auth/<day>/<name>.jpg becomes IMGURL_PRE followed by that key, while a
                // full URL is used as it is.
                if (cardUrlF != null && !cardUrlF.contains("http")) {
                    cardUrlF = Const.IMGURL_PRE + cardUrlF;
                }
                bindImage(cardUrlF, (ImageView) mHolder.getView(R.id.img_idcard_a));
            }
            if (CommFun.notEmpty(cardUrlB)) {
                if (cardUrlB != null && !cardUrlB.contains("http")) {
                    cardUrlB = Const.IMGURL_PRE + cardUrlB;
                }
                bindImage(cardUrlB, (ImageView) mHolder.getView(R.id.img_idcard_b));
            }
        }
    }


    /**
     * Submit handler: needs mMemberAuth plus a non-empty name and number, then posts everything to
     * Const.memberAuthEdit. The card values sent are whatever keys the uploads or bindMemberAuth
     * last left in mMemberAuth.
     */
    public void realNameAuth(View view) {
        if (mMemberAuth == null) {
            MessageBox.show("用户信息错误");
            return;
        }
        String realName = mHolder.getViewText(R.id.et_realname);
        String idcardNum = mHolder.getViewText(R.id.et_idcard_num);
        //检查输入
        if (CommFun.isNullOrEmpty(realName)) {
            MessageBox.show("请输入真实姓名");
            return;
        }
        if (CommFun.isNullOrEmpty(idcardNum)) {
            MessageBox.show("请输入身份证号码");
            return;
        }
        // The located address, as bindLocationInfo shows it.
        String location = mHolder.getViewText(R.id.tv_address);
        PageData pageData = new PageData();
        pageData.put("id", mMemberAuth.getId());
        pageData.put("realname", realName);
        pageData.put("idcard", idcardNum);
        pageData.put("cardUrlF", mMemberAuth.getCardUrlF());
        pageData.put("cardUrlB", mMemberAuth.getCardUrlB());

        String address = mHolder.getViewText(R.id.et_address);
        pageData.put("address", address);
        // The typed address wins; only a blank field falls back to the last OCR address, and with
        // no OCR result the blank value is sent.
        if (CommFun.isNullOrEmpty(address)) {
            if (ocrIdcard != null) {
                pageData.put("address", ocrIdcard.getAddress());
            }
        }
        // Sent as "lng,lat"; before any location fix both doubles are still 0.0, giving "0.0,0.0",
        // and the region strings below are still null.
        pageData.put("pub_gps", lng + "," + lat);
        pageData.put("pub_province", province);
        pageData.put("pub_city", city);
        pageData.put("pub_district", district);
        pageData.put("pub_address", location);
        pageData.put("pub_citycode", citycode);
        pageData.put("pub_adcode", adcode);
        pageData.put("pub_towncode", towncode);
        pageData.put("pub_township", township);
        ApiUtils.postRequest(Const.memberAuthEdit, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                MessageBox.hideWaitDialog();
                if (response != null) {
                    // Code 200 finishes the activity; the server message is shown for every
                    // non-null response, whether or not the activity finished.
                    if (200 == response.getCode()) {
                        finish();
                    }
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }


    /**
     * Asks the server to read the uploaded card at the given URL for the given side; the upload
     * callback calls it only for the front, with side "face". mMemberAuth must be non-null because
     * its id is read first.
     */
    private void ocrIdcard(String path, String side) {
        PageData pageData = new PageData();
        pageData.put("id", mMemberAuth.getId());
        pageData.put("path", path);
        pageData.put("side", side);
        ApiUtils.postRequest(Const.ocrIdcard, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                MessageBox.hideWaitDialog();
                if (response != null) {
                    if (200 == response.getCode()) {
                        ocrIdcard = (OcrIdcard) response.getDataVO(OcrIdcard.class);
                        // The form fields are filled only when the parsed result exists and
                        // reports success; otherwise they keep what the user typed.
                        if (ocrIdcard != null && ocrIdcard.getSuccess()) {
                            String name = ocrIdcard.getName();
                            String num = ocrIdcard.getNum();
                            String polity = ocrIdcard.getNationality();
                            String address = ocrIdcard.getAddress();
                            mHolder.
                                    setText(R.id.et_realname, name).
                                    setText(R.id.et_idcard_num, num).
                                    setText(R.id.et_address, address);
                        }
                    } else {
                        MessageBox.show("认证失败");
                    }

                }
            }
        });
    }

    /**
     * Submits through ApiHelper.requestSystem and reads the status from the response head instead
     * of response.getCode(): status 100 shows the body message, any other value shows the head
     * message.
     */
    private void realNameAuth(String realName, String idcardNum, String address) {
        //实名认证
        PageData pageData = new PageData();
        pageData.put("realname", realName);
        pageData.put("idcardNum", idcardNum);
        pageData.put("address", address);
        ApiHelper.requestSystem(ApiUrl.realNameAuth, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, api.model.Response response) {
                super.onSuccess(success, response);
                MessageBox.hideWaitDialog();
                if (response != null) {
                    ResponseHead head = response.getHead();

                    if (head != null) {
                        int value = head.getResponse_status();
                        String response_msg = head.getResponse_msg();
                        switch (value) {
                            case 100:
                                ResponseBody responseBody = (ResponseBody) response.getData(ResponseBody.class);
                                if (responseBody != null) {
                                    responseBody.getRet();
                                    MessageBox.show(responseBody.getMsg());
                                }
                                break;
                            default:
                                MessageBox.show(response_msg);
                                break;

                        }
                    }
                }
            }
        });
    }

    /**
     * Loads a URL or local path into img with xUtils, rounded by 10 and decoded as RGB_565; an
     * empty url or a null view does nothing.
     */
    private void bindImage(String url, ImageView img) {
        if (CommFun.notEmpty(url)) {
            if (img != null) {

                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.setConfig(Bitmap.Config.RGB_565)//设置图片的解码类型(图片颜色等)
                        .setRadius(10)//圆角
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true);
                // Target size of 850 by 540 dp, converted to pixels for the current screen
                // density.
                builder.setSize(DensityUtil.dip2px(850), DensityUtil.dip2px(540));

                ImageOptions imageOptions = builder.build();

                x.image().bind(img, url, imageOptions);
            }
        }
    }

    /**
     * 上传
     *
     * @param objectkey_remote
     * @param filePath
     */
    private void uploadImg(final String objectkey_remote, String filePath) {
        File srcImgFile = new File(filePath);

        ImageView img_idcard_a = null;
        final int cardId = ll_idcard_id;

        // Shows the local file at once: the matched card's image view gets a preview and its path
        // text view gets the local path, before the upload result is known.
        switch (ll_idcard_id) {
            case R.id.ll_idcard_a:
                img_idcard_a = (ImageView) findViewById(R.id.img_idcard_a);
                mHolder.setText(R.id.tv_idcardAPath, filePath);
                Base64Image.imageToBase64(filePath);
                break;
            case R.id.ll_idcard_b:
                img_idcard_a = (ImageView) findViewById(R.id.img_idcard_b);
                mHolder.setText(R.id.tv_idcardBPath, filePath);
                break;
        }
        // With no card matched, img_idcard_a stays null and bindImage does nothing.
        bindImage(filePath, img_idcard_a);

        // Builds a new client for each upload so that mOss is set before asyncPutObject below.
        initOSS();

        // CRC64 is enabled so the SDK checks the uploaded data against the server's checksum. The
        // bucket is the one Const.IMGURL_PRE reads, where the OCR and the review find the photo.
        PutObjectRequest putObjectRequest = new PutObjectRequest("lanvivik",
                objectkey_remote,
                filePath);
        putObjectRequest.setCRC64(OSSRequest.CRC64Config.YES);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long percent = (long) (currentSize * 100 / totalSize);
            }
        });
 /*******************************************************************************
 * 异步上传
 *******************************************************************************/
        mOss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
                // Only a status of 200 stores the key, and the stored value is the object key
                // alone, not a full URL, which is why the OCR call below and bindMemberAuth add
                // Const.IMGURL_PRE.
                if (200 == result.getStatusCode()) {
                    // The callback runs after the upload finishes, so it uses the card id taken
                    // when the upload started. Tapping the other card in the meantime does not
                    // change which card the key is stored for.
                    switch (cardId) {
                        // Only the front card starts OCR; the back card only records its key.
                        case R.id.ll_idcard_a:
                            mMemberAuth.setCardUrlF(objectkey_remote);
                            ocrIdcard(Const.IMGURL_PRE + objectkey_remote, "face");
                            break;
                        case R.id.ll_idcard_b:
                            mMemberAuth.setCardUrlB(objectkey_remote);
                            break;
                    }
                    MessageBox.show("上传成功");
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String errorInfo = "";
                // Either exception may be null; when both are present, the service error text
                // replaces the client one in errorInfo.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    errorInfo = clientException.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                    errorInfo = serviceException.toString();
                }
                {
                    MessageBox.show("上传失败");
                }

                // clientException may be null here, and Log.e then logs the message without a
                // stack trace.
                Log.e(TAG, "onFailure: " + errorInfo, clientException);
            }
        });

    }

    /**
     * Writes the stored object keys into the path text views, where uploadImg otherwise shows
     * local file paths.
     */
    private void showFilePath() {
        mHolder.setText(R.id.tv_idcardAPath, mMemberAuth.getCardUrlF());
        mHolder.setText(R.id.tv_idcardBPath, mMemberAuth.getCardUrlB());
    }

    /**
     * OSSAuthCredentialsProvider fetches temporary credentials from the STS server URL in Const;
     * the client gets 15 s connect and socket timeouts, at most 5 concurrent requests and 2
     * retries.
     */
    public void initOSS() {
        String stsServer = Const.stsServer;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        //初始化OSSClient
        String endpoint = Const.ossEndpoint;
        mOss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

    }

    /**
     * Region fields written by bindRegion or bindLocationInfo, whichever runs last, and read by
     * realNameAuth(View) on submit; all stay null until one of them runs.
     */
    String province;
    String city;
    String district;
    String township;
    //address
    String address;
    String citycode;
    String adcode;
    String towncode;

    /**
     * Set in onLocationChanged and still 0.0 until a fix arrives.
     */
    double lat;
    double lng;

    /**
     * Posts a location string to the server's reverse-geocode endpoint and hands a code-200 result
     * to bindRegion.
     */
    public void amapRegeo(String location) {
        PageData pageData = new PageData();
        pageData.put("location", location);
        ApiUtils.postRequest(Const.amapRegeo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null) {
                    if (200 == response.getCode()) {
                        RegeoInfo regeoInfo = (RegeoInfo) response.getDataVO(RegeoInfo.class);
                        bindRegion(regeoInfo);
                    }
                }
            }
        });
    }

    private void bindRegion(RegeoInfo regeoInfo) {
        // Only a result whose infocode equals the compared string is used; any other result leaves
        // all region fields unchanged.
        if (regeoInfo != null && "10000".equals(regeoInfo.getInfocode())) {
            Regeocode regeocode = regeoInfo.getRegeocode();
            if (regeocode != null) {
                String formatted_address = regeocode.getFormatted_address();
                address = regeocode.getFormatted_address();

                mHolder.setText(R.id.tv_location, formatted_address);

                AddressComponent addressComponent = regeocode.getAddressComponent();
                if (addressComponent != null) {
                    province = addressComponent.getProvince();
                    List<String> city = addressComponent.getCity();
                    // The city comes as a list and only its first entry is kept; a null or empty
                    // list leaves the previous city in place.
                    if (city != null && city.size() > 0) {
                        this.city = city.get(0);
                    }
                    district = addressComponent.getDistrict();
                    citycode = addressComponent.getCitycode();
                    adcode = addressComponent.getAdcode();
                    towncode = addressComponent.getTowncode();
                    township = addressComponent.getTownship();
                    mHolder.setText(R.id.tv_province, province);
                    mHolder.setText(R.id.tv_district, district);
                }
                mHolder.setText(R.id.tv_location, formatted_address);
            }
        }
    }


    /**
     * 选择拍照按钮
     */
    public void onCamera(View v) {
        // Opens the camera through ImagePicker with cropping on; the cropped result reaches
        // onCropImage through onActivityResult below.
        ImagePicker.getInstance().startCamera(this, true, new PickCallback() {
            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                //裁剪
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(730, 470)
                        .setFixAspectRatio(true).setAspectRatio(7, 5);
            }

            @Override
            public void onCropImage(Uri imageUri) {
                // The path comes from the URI and must name an existing file, else nothing
                // happens.
                String path = imageUri.getPath();

                File file = new File(path);
                if (file.exists()) {
                    if (mMemberAuth == null) {
                        MessageBox.show("用户信息错误");
                        return;
                    }
                    // Same key scheme as showImg, built from the file's name before the rename
                    // below.
                    String objectkey_remote = String.format("member_auth/%s/%s",
                            CommFun.getDateString("yyyyMMdd"),
                            CommFun.getDateString("yyyyMMddHHmmssSSS") + file.getName());
                    // The new local name replaces the text "pickImageResult" in the path with the
                    // current yyyyMMddHHmmss; a path without that text is left unchanged and the
                    // rename targets the same file.
                    String filePath = path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));

                    //渲染成功后的文件名
                    File file2 = new File(filePath);
                    file.renameTo(file2);
                    uploadImg(objectkey_remote, filePath);
                }
            }

            @Override
            public void onPickImage(Uri imageUri) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to ImagePicker so its camera and crop steps complete; super still lets
        // TakePhotoActivity handle its own requests.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;

    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    private void initLocation() {
        Log.d(TAG, "initLocation: ");
        // The AMapLocationClient constructor declares a checked exception; it is rethrown
        // unchecked, so a failure ends onCreate or the permission callback with that exception.
        try {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        //设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        //这里选择了高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * amapLocation.getLatitude()
     * 返回纬度信息。取值范围：-90.0到90.0
     * amapLocation.getLongitude()
     * 返回经度信息。取值范围：-180.0到180.0
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.d(TAG, "onLocationChanged() called with: amapLocation = [" + amapLocation + "]");
        // lat and lng are stored before reverse geocoding, so realNameAuth(View) has coordinates
        // even when the geocoding step fails.
        lat = amapLocation.getLatitude();
        lng = amapLocation.getLongitude();

        // LocationUtils turns the fix into a LocationInfo and calls back into bindLocationInfo;
        // onError leaves the region fields as they were.
        LocationUtils locationUtils = new LocationUtils();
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
        locationUtils.amapRegeo();
    }

    private void bindLocationInfo(LocationInfo locationInfo) {
        // Overwrites every region field from the LocationInfo and shows the address in tv_address,
        // the view realNameAuth(View) sends as pub_address; a null info changes nothing.
        if (locationInfo != null) {
            province = locationInfo.getProvince();
            city = locationInfo.getCity();
            district = locationInfo.getDistrict();
            citycode = locationInfo.getCitycode();
            adcode = locationInfo.getAdcode();
            township = locationInfo.getTownship();
            towncode = locationInfo.getTowncode();
            address = locationInfo.getAddress();

            mHolder.setText(R.id.tv_address, address);
        }
    }


/*************************
 * 权限检查
 ************************/

    /**
     * 检查定位权限
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void checkLocationPermission() {

        // Both coarse and fine location must be held, else EasyPermissions asks with RC_LOCATION
        // and the rationale text; @AfterPermissionGranted(RC_LOCATION) lets EasyPermissions call
        // this method again once all requested permissions are granted.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        if (EasyPermissions.hasPermissions(RealnameAuthActivity.this, perms)) {
            //初始化定位
            initLocation();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(RealnameAuthActivity.this, "需开启定位以确保数据真实性，是否开启？",
                    RC_LOCATION, perms);
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Dispatches on the request code the permissions were asked with; RC_LOCATION starts
        // location, while STORAGE_CALL_BACK_CODE only shows a message.
        switch (requestCode) {
            case STORAGE_CALL_BACK_CODE: {
                // Some permissions have been granted
                MessageBox.show("已同意存储权限");
                break;
            }
            case RC_LOCATION: {
                // Some permissions have been granted
                MessageBox.show("已同意定位权限");

                //初始化定位
                initLocation();
                break;
            }

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // A location denial only shows a message, so lat, lng and the region fields keep their
        // defaults and the submitted pub_gps is "0.0,0.0".
        switch (requestCode) {
            case STORAGE_CALL_BACK_CODE: {
                // Some permissions have been denied
                MessageBox.show("已拒绝存储权限");
                break;
            }
            case RC_LOCATION: {
                // Some permissions have been denied
                MessageBox.show("已拒绝定位权限");
                break;
            }
        }

        // (Optional) 如果用户以前拒绝某个权限并选中“不再询问”，检查是否需要显示额外的理论
        if (EasyPermissions.somePermissionPermanentlyDenied(RealnameAuthActivity.this, perms)) {
            Toast.makeText(
                    this,
                    "权限已被永久拒绝",
                    Toast.LENGTH_SHORT).show();
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限已被永久拒绝")
                    .setRationale("该应用需要此权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("确定")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 将结果转发到EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
