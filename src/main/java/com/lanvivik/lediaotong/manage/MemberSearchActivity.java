/*
 * Looks up an existing member by name, ID-card number and mobile, and lets the operator photograph
 * or pick ID-card images to go with that lookup. Tapping the front or back card area records the
 * side in ll_idcard_id. A camera shot (onCamera) or a TakePhoto result (takeSuccess, then showImg)
 * then ends in uploadImg, which previews the file, sends the front side to OCR to prefill the
 * form, and uploads the file to OSS. A successful upload stores the object key on mMemberAuth, and
 * onSearchMember sends those card keys with the search. The search result decides whether the
 * found member's profile or the registration screen opens, and this activity finishes either way.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.MemberAuth;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;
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
import com.bumptech.glide.Glide;
import utils.AndroidBug5497Workaround;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.member.RealnameAuthHelper;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.ViewHolder;
import utils.image.Base64Image;

public class MemberSearchActivity extends TakePhotoActivity {

    private static final String TAG = "MemberIdcardRegister";
    protected ViewHolder mHolder;
    private View mContentView;
    private String mTitle = "";

    //定义OSS Client对象
    public OSS mOss;

    int mAuthState = -1;
    /**
     * View id of the card area last tapped: R.id.ll_idcard_a for the front, R.id.ll_idcard_b for
     * the back, and 0 before the first tap. showImg and uploadImg switch on it to choose the
     * preview view, the path label and which card key to set.
     */
    private int ll_idcard_id = 0;

    /**
     * Holds the card object keys from successful uploads (setCardUrlF for the front, setCardUrlB
     * for the back), which onSearchMember sends. Its id is read by ocrIdcard and its member id by
     * the object key in showImg.
     */
    MemberAuth mMemberAuth = new MemberAuth();

    /**
     * Built from the inflated root view and used in this class only for the gallery choice in the
     * photo popup.
     */
    private RealnameAuthHelper realnameAuthHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root is kept in mContentView because the auth helper, the view holder and the photo
        // popup's anchor all use it.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_member_search_manage, null);
        setContentView(mContentView);

        CommFunAndroid.fullScreenStatuBar(this);
        AndroidBug5497Workaround.assistActivity(this);

        realnameAuthHelper = RealnameAuthHelper.of(mContentView);

        mHolder = ViewHolder.get(this, mContentView);

        setFormHead("身份证识别");
        View btnBack = mHolder.getView(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Starts with an empty MemberAuth, so both card keys stay unset until an upload succeeds.
        mMemberAuth = new MemberAuth();
    }


    /**
     * 设置表单头部
     */
    protected void setFormHead(String formTitle) {
        setTitle(formTitle);
        setBtnBack(true);
    }

    /**
     * 设置表单头部
     */
    protected void setTitle(String formTitle) {
        // A null or empty title is ignored, leaving both mTitle and the header text as they were.
        if (!CommFun.isNullOrEmpty(formTitle)) {
            mTitle = formTitle;
            mHolder.setText(R.id.tv_form_title, formTitle);
        }
    }

    /**
     * 设置表单头部
     */
    protected void setBtnBack(boolean isShow) {
        if (isShow) {
            mHolder.setVisibility_VISIBLE(R.id.btn_back);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_back);
        }
    }

    public void ll_idcard_aClick(View view) {
        // The tapped view's id decides which side the returned photo is treated as;
        // ll_idcard_bClick does the same for the back area.
        ll_idcard_id = view.getId();
        showPhotoSelectPopupWindow();
    }

    public void ll_idcard_bClick(View view) {
        ll_idcard_id = view.getId();
        showPhotoSelectPopupWindow();
    }

    /**
     * 显示选取照片弹窗
     */
    private void showPhotoSelectPopupWindow() {
        // A new popup is created on each tap and anchored to the root view.
        PhotoSelectPopupWindow selectPopupWindow = new PhotoSelectPopupWindow(this);
        selectPopupWindow.showPopupWindow(mContentView);

        selectPopupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // The camera path goes through ImagePicker with cropping and calls uploadImg
                // directly, without passing through showImg.
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                // The gallery choice is handed to the helper along with this activity's TakePhoto
                // instance; successful TakePhoto results arrive in takeSuccess.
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
        // The returned images are laid out and, if their count is odd, the last one is uploaded as
        // the card photo.
        showImg(result.getImages());
    }

    /**
     * Lays out images two per row in llImages and, when the count is odd, treats the last one as
     * the card photo for the side in ll_idcard_id. With 3 images, images 0 and 1 form one row and
     * image 2 goes to the card slot. A single image forms no row and goes to the slot. With 2
     * images there is one row and no upload, and an empty list does nothing.
     */
    private void showImg(ArrayList<TImage> images) {
        LinearLayout llImages = findViewById(R.id.llImages);
        int len = images.size();
        // The bound len - 1 keeps images.get(i + 1) in range, and i advances by 2 at the end of
        // the body.
        for (int i = 0; i < len - 1; ) {
            View view = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            ImageView imgShow1 = view.findViewById(R.id.imgShow1);
            ImageView imgShow2 = view.findViewById(R.id.imgShow2);
            Glide.with(this).load(new File(images.get(i).getCompressPath())).into(imgShow1);
            Glide.with(this).load(new File(images.get(i + 1).getCompressPath())).into(imgShow2);
            llImages.addView(view);
            i = i + 2;
        }

        if (images.size() % 2 == 1) {
            ImageView imgShow = null;

            switch (ll_idcard_id) {
                case R.id.ll_idcard_a:
                    imgShow = (ImageView) findViewById(R.id.img_idcard_a);
                    break;
                case R.id.ll_idcard_b:
                    imgShow = (ImageView) findViewById(R.id.img_idcard_b);
                    break;
            }

            File file = new File(images.get(images.size() - 1).getCompressPath());
            Glide.with(this).load(file).into(imgShow);
            // The preview load is requested before the existence check; the upload happens only
            // when the compressed file exists.
            if (file.exists()) {
                if (mMemberAuth == null) {
                    MessageBox.show("用户信息错误");
                    return;
                }
                String objectKey = String.format("member_auth/%s/%d_%s", CommFun.getDateString("yyyyMMdd"),
                        mMemberAuth.getMemberId(), file.getName());
                String localDir = file.getPath();
                String filename = file.getAbsolutePath();
                // Only the key and the path are passed; uploadImg reads ll_idcard_id itself to
                // pick the side.
                uploadImg(objectKey, localDir);
            } else {
                MessageBox.show("文件不存在");
            }
        }
    }


    /**
     * 注册用户
     */
    public void onRegister(View view) {
        // Opens registration without searching and closes this screen, so Back does not return
        // here.
        startActivity(new Intent(this, MemberIdcardRegisterActivity.class));
        this.finish();
    }

    public void onSearchMember(View view) {
        String realname = mHolder.getViewText(R.id.et_realname);
        String idcardNum = mHolder.getViewText(R.id.et_idcard_num);
        String mobile = mHolder.getViewText(R.id.et_mobile);

        // The three checks reject three cases: all fields empty, only the name filled, or only the
        // mobile filled. Any other combination proceeds, for example name plus mobile, or the ID
        // number alone.
        if (CommFun.isNullOrEmpty(realname) && CommFun.isNullOrEmpty(mobile) && CommFun.isNullOrEmpty(idcardNum)) {
            MessageBox.show("至少输入两个条件");
            return;
        }
        if (CommFun.notEmpty(realname) && CommFun.isNullOrEmpty(mobile) && CommFun.isNullOrEmpty(idcardNum)) {
            MessageBox.show("至少输入两个条件");
            return;
        }
        if (CommFun.notEmpty(mobile) && CommFun.isNullOrEmpty(realname) && CommFun.isNullOrEmpty(idcardNum)) {
            MessageBox.show("至少输入两个条件");
            return;
        }

        PageData pageData = new PageData();
        pageData.put("name", realname);
        pageData.put("num", idcardNum);
        pageData.put("mobile", mobile);

        // The card keys are null unless the matching upload succeeded earlier.
        pageData.put("cardUrlF", mMemberAuth.getCardUrlF());
        pageData.put("cardUrlB", mMemberAuth.getCardUrlB());

        pageData.put("status", 1);


        // This callback overload receives the raw response string, which is parsed here with
        // JsonConvertor.
        ApiUtils.postRequest(Const.systemMemberSearch, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String response) {
                ResponseList responseList = JsonConvertor.fromJson(response, ResponseList.class);
                ResponseData data = null;
                if (responseList != null) {
                    data = responseList.getData();
                }
                List<MemberAuth> list = null;
                if (data != null) {
                    // The anonymous TypeToken subclass keeps the generic element type, so the list
                    // is deserialized as MemberAuth objects.
                    list = data.getList(new TypeToken<List<MemberAuth>>() {
                    }.getType());
                }
                // Only the first match is used, and its member id is passed as an int extra named
                // memberId. When there is no match, or any step of parsing yields null, the
                // operator goes to registration instead.
                if (list != null && list.size() > 0) {
                    MemberAuth memberAuth = list.get(0);
                    Intent intent = new Intent(MemberSearchActivity.this, MemberProfileInfoActivity.class);
                    intent.putExtra("memberId", memberAuth.getMemberId().intValue());
                    startActivity(intent);
                    MemberSearchActivity.this.finish();
                } else {
                    // 未搜索到用户继续注册
                    Intent intent = new Intent(MemberSearchActivity.this, MemberIdcardRegisterActivity.class);
                    startActivity(intent);
                    MemberSearchActivity.this.finish();
                }
            }
        });
    }

    /**
     * 身份证识别
     *
     * @param imgUrl 身份证照片
     * @param side   身份证正反面face or back
     */
    private void ocrIdcard(String imgUrl, String side) {
        // The imgUrl argument is sent under the key path, together with the MemberAuth id and the
        // side. uploadImg passes a Base64 string of the local file here, not a URL.
        PageData pageData = new PageData();
        pageData.put("id", mMemberAuth.getId());
        pageData.put("path", imgUrl);
        pageData.put("side", side);
        ApiUtils.postRequest(Const.ocrIdcard, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                // The wait dialog is hidden before the code check, so it closes on every call of
                // this success callback.
                MessageBox.hideWaitDialog();
                // The form is filled only when the response code is 200 and the OCR result reports
                // success.
                if (response != null && 200 == response.getCode()) {
                    OcrIdcard ocrIdcard = response.getDataVO(OcrIdcard.class);
                    if (ocrIdcard != null) {
                        ocrIdcard.setImgUrl(imgUrl);
                    }
                    if (ocrIdcard != null && ocrIdcard.getSuccess()) {
                        String name = ocrIdcard.getName();
                        String num = ocrIdcard.getNum();
                        String nationality = ocrIdcard.getNationality();
                        String address = ocrIdcard.getAddress();

                        // setText returns the holder, so the three updates chain.
                        mHolder.setText(R.id.et_realname, name)
                                .setText(R.id.et_idcard_num, num)
                                .setText(R.id.tv_address, address);
                    }
                }
            }
        });
    }


    private void bindImage(String url, ImageView bindImg) {
        // Returns without loading when the path is empty or there is no target view, for example
        // when ll_idcard_id matched neither side.
        if (!CommFun.notEmpty(url) || bindImg == null) {
            return;
        }
        ImageOptions.Builder builderImageOptions = new ImageOptions.Builder();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops transparency.
        builderImageOptions = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setRadius(10)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
        ;
        // The decode size is 850 x 540 dp, converted to pixels for the current screen density.
        builderImageOptions.setSize(DensityUtil.dip2px(850), DensityUtil.dip2px(540));
        ImageOptions options = builderImageOptions.build();
        // Here url is the local file path that uploadImg passes in.
        x.image().bind(bindImg, url, options);
    }

    /**
     * 基于 callback 的异步上传（可实时获得上传进度）
     *
     * @param saveAs   存储标识
     * @param filePath 待上传文件
     */
    private void uploadImg(String saveAs, String filePath) {
        File file = new File(filePath);
        // slotId snapshots the side now, because the upload callback may run after another tap has
        // changed ll_idcard_id.
        final int slotId = ll_idcard_id;
        ImageView bindImg = null;
        switch (ll_idcard_id) {
            case R.id.ll_idcard_a:
                bindImg = (ImageView) findViewById(R.id.img_idcard_a);

                // The path label shows the local file path, not the object key.
                mHolder.setText(R.id.tv_idcardAPath, filePath);

                // 调用ocr识别身份证
                String imgBase64 = Base64Image.imageToBase64(filePath);
                ocrIdcard(imgBase64, "face");
                break;
            case R.id.ll_idcard_b:
                bindImg = (ImageView) findViewById(R.id.img_idcard_b);
                mHolder.setText(R.id.tv_idcardBPath, filePath);
                break;
        }

        // 绑定图片
        bindImage(filePath, bindImg);

        // A new OSS client, with its STS credential provider, is built on every upload.
        initOSS();

        // Uploads the local file at filePath to the fixed bucket under the object key saveAs.
        PutObjectRequest put = new PutObjectRequest("lanvivik-auth", saveAs, filePath);

        // With CRC64 on, the SDK compares a checksum of the sent data with the server's and fails
        // the upload on a mismatch.
        put.setCRC64(OSSRequest.CRC64Config.YES);

        // 设置上传过程回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Only the raw sizes are logged; the percent is currentSize * 100 / totalSize in
                // integer math, so 512 of 2048 bytes gives 25.
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                long progress = currentSize * 100 / totalSize;
            }
        });

        // asyncPutObject returns at once, and the outcome arrives in one of the two callbacks
        // below.
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));
                // The returned key is kept only on HTTP 200, on the side chosen by ll_idcard_id
                // when the upload started.
                if (200 == result.getStatusCode()) {
                    switch (slotId) {
                        case R.id.ll_idcard_a:
                            mMemberAuth.setCardUrlF(saveAs);
                            break;
                        case R.id.ll_idcard_b:
                            mMemberAuth.setCardUrlB(saveAs);
                            break;
                    }
                    MessageBox.show("上传成功");
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String errorMsg = "";
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    errorMsg = clientException.toString();
                }
                // When both exceptions are present, the service error text wins because it is
                // assigned second.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    errorMsg = serviceException.toString();
                }
                MessageBox.show("上传失败");
                Log.e(TAG, "onFailure: " + errorMsg, clientException);
            }
        });
    }

    /**
     * 显示已选身份证图片地址
     */
    private void showFilePath() {
        // Shows the stored object keys, not the local paths that uploadImg writes to the same
        // labels.
        mHolder.setText(R.id.tv_idcardAPath, mMemberAuth.getCardUrlF());
        mHolder.setText(R.id.tv_idcardBPath, mMemberAuth.getCardUrlB());
    }

    /**
     * 初始化阿里云OSS
     */
    public void initOSS() {
        String stsServer = Const.stsServer;
        // The provider gets temporary credentials from the STS server address, so the client
        // carries no fixed access keys.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);

        //该配置类如果不设置，会有默认配置，具体可看该类
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时15秒
        conf.setSocketTimeout(15000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        //初始化OSSClient
        OSS oss = new OSSClient(getApplicationContext(), Const.ossEndpoint, credentialProvider, conf);
        mOss = oss;
    }


    /**
     * 摄像头 拍照
     */
    public void onCamera(View view) {
        // The result is handled in onCropImage with the crop settings from cropConfig; onPickImage
        // does nothing.
        ImagePicker.getInstance().startCamera(this, true, new PickCallback() {
            @Override
            public void onCropImage(Uri uri) {
                String path = uri.getPath();
                File file = new File(path);
                // Nothing happens when the cropped file is missing.
                if (file.exists()) {
                    if (mMemberAuth == null) {
                        MessageBox.show("用户信息错误");
                        return;
                    }
                    String objectKey = String.format("member_search/%s/manager%s", CommFun.getDateString("yyyyMMdd"),
                            CommFun.getDateString("yyyyMMddHHmmssSSS") + file.getName());
                    // The file is renamed by replacing pickImageResult in its path with a seconds
                    // timestamp, and the new path is uploaded. A path without that text is left
                    // unchanged.
                    String localDir = path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
                    file.renameTo(new File(localDir));

                    uploadImg(objectKey, localDir);
                }
            }

            @Override
            public void onPickImage(Uri uri) {
            }

            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void cropConfig(ActivityBuilder builder){
                // Crops are locked to a 7:5 rectangle, with guidelines shown while touching, and
                // setRequestedSize asks for 730 x 470 output.
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(730, 470)
                        .setFixAspectRatio(true)
                        .setAspectRatio(7, 5);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so TakePhotoActivity handles its own requests; ImagePicker then gets
        // the camera and crop results started in onCamera.
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so ImagePicker can go on with the camera or report a refusal through
        // onPermissionDenied.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    public void onClick(View v) {
    }
}
