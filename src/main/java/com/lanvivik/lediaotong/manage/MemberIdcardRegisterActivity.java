/*
 * Registers a member from ID-card data. The user types a name, ID number and mobile, and adds
 * front and back card photos from the camera (cropped) or the gallery. Each image is shown in the
 * card slot that was tapped and uploaded to an OSS bucket under a key built from the date, and on
 * success that key is stored in mMemberAuth as the front or back card URL. A front image is also
 * sent as Base64 for OCR, whose result fills the name, ID number and address fields. realNameAuth
 * posts the form with the stored keys and, on a 200 reply carrying a member, opens the profile
 * screen; ll_idcard_id carries the tapped slot from click to upload.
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
import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberModel;
import api.model.Response;
import api.model.ocr_idcard.OcrIdcard;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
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

import custom_view.MessageBox;
import custom_view.popup_window.PhotoSelectPopupWindow;

import java.io.File;
import java.util.ArrayList;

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

/**
 * Extends TakePhotoActivity so gallery picks come back through takeSuccess, while camera shots go
 * through ImagePicker and arrive in onCropImage; both paths end in uploadImg.
 */
public class MemberIdcardRegisterActivity extends TakePhotoActivity {

    private static final String TAG = "MemberIdcardRegister";
    private View mContentView;
    protected ViewHolder mHolder;
    private String mTitle = "";
    private RealnameAuthHelper realnameAuthHelper;
    /**
     * Replaced by initOSS at the start of every upload, so it is null until the first image is
     * uploaded.
     */
    public OSS mOss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because the photo popup is anchored to it and both the helper
        // and the view holder are built from it.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_member_idcard_register, null);
        setContentView(mContentView);


        CommFunAndroid.fullScreenStatuBar(this);

        //启动软键盘不遮挡editText
        AndroidBug5497Workaround.assistActivity(this);

        // The helper handles gallery selection, which it runs with this activity's TakePhoto
        // instance.
        realnameAuthHelper = RealnameAuthHelper.of(mContentView);

        //获取组件
        mHolder = ViewHolder.get(this, mContentView);

        //form表单头
        setFormHead("注册用户");

        View btn_back = mHolder.getView(R.id.btn_back);
        if (btn_back != null) {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberIdcardRegisterActivity.this.finish();
                }
            });
        }

        // A fresh MemberAuth per creation; its front and back card fields are set here only by
        // successful uploads.
        mMemberAuth = new MemberAuth();

        bindOcrIdcard(null);
    }

    protected void setFormHead(String txtTitle) {
        setTitle(txtTitle);
        setBtnBack(true);
    }

    protected void setTitle(String title) {
        // A null or empty title is ignored, leaving both mTitle and the shown text unchanged.
        if (!CommFun.isNullOrEmpty(title)) {
            mTitle = title;
            mHolder.setText(R.id.tv_form_title, title);
        }
    }

    protected void setBtnBack(boolean visible) {
        if (visible) mHolder.setVisibility_VISIBLE(R.id.btn_back);
        else mHolder.setVisibility_GONE(R.id.btn_back);
    }


    public void onClick(View v) {

    }


    int mAuthState = -1;

    /**
     * 身份证上传点击处理
     * @param v 点击图片的外层Layout，便于从Layout中获取Image显示
     */
    private int ll_idcard_id = 0;
    /**
     * The clicked view's id is what later picks the target image view and the card field, so it
     * must be ll_idcard_a or ll_idcard_b; any other id matches no case in showImg or uploadImg.
     */
    public void ll_idcard_aClick(View v) {
        ll_idcard_id = v.getId();
        showPhotoSelectPopupWindow();
    }

    public void ll_idcard_bClick(View v) {
        ll_idcard_id = v.getId();
        showPhotoSelectPopupWindow();
    }

    /**
     * 弹出上传方式窗口
     */
    private void showPhotoSelectPopupWindow() {
        PhotoSelectPopupWindow photoSelectPopupWindow = new PhotoSelectPopupWindow(this);
        photoSelectPopupWindow.showPopupWindow(mContentView);
        photoSelectPopupWindow.setPopListener(new PhotoSelectPopupWindow.PopListener() {
            @Override
            public void onTakePhotoClick() {
                // The camera goes through ImagePicker with cropping, not TakePhoto, so its result
                // reaches onCropImage instead of takeSuccess.
                onCamera(null);
            }

            @Override
            public void onSelectPhotoClick() {
                // Gallery picks return through takeSuccess, where showImg handles them.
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
        // The picked images go to showImg, which decides by their count what is uploaded.
        showImg(result.getImages());
    }


    /**
     * 显示选取的图片，成对的加入图片列表，最后一张显示到身份证位置并上传
     *
     * @param images 拍摄图片
     */
    private void showImg(ArrayList<TImage> images) {
        ImageView imageView, imgShow1, imgShow2;
        int i, size = images.size();

        LinearLayout llImages = findViewById(R.id.llImages);
        // Pairs of images fill two-image rows; for 5 images i runs 0 and 2, adding rows for
        // indexes 0–3, and index 4 is left for the card slot.
        for (i = 0; i < size - 1; i += 2) {
            View layout = LayoutInflater.from(this).inflate(R.layout.image_show, null);
            imgShow1 = (ImageView) layout.findViewById(R.id.imgShow1);
            imgShow2 = (ImageView) layout.findViewById(R.id.imgShow2);
            Glide.with(this).load(new File(images.get(i).getCompressPath())).into(imgShow1);
            Glide.with(this).load(new File(images.get(i + 1).getCompressPath())).into(imgShow2);
            llImages.addView(layout);
        }

        imageView = null;
        // Only an odd count sends its last image to the card slot and uploads it; for 4 images
        // every image lands in a row and nothing is uploaded.
        if (images.size() % 2 == 1) {
            switch (ll_idcard_id) {
                case R.id.ll_idcard_a:
                    imageView = (ImageView) findViewById(R.id.img_idcard_a);
                    break;
                case R.id.ll_idcard_b:
                    imageView = (ImageView) findViewById(R.id.img_idcard_b);
                    break;
            }

            // The compressed copy is what is shown and uploaded.
            File file = new File(images.get(size - 1).getCompressPath());
            Glide.with(this).load(file).into(imageView);

            if (file.exists()) {
                // A null mMemberAuth stops here, before any upload starts.
                if (mMemberAuth == null) {
                    MessageBox.show("用户信息错误");
                    return;
                }

                //依日期创建OSS目录
                String fileName = String.format("member_auth/%s/%d_%s", CommFun.getDateString("yyyyMMdd"), mMemberAuth.getMemberId(), file.getName());
                String filePath = file.getPath();
                String absolutePath = file.getAbsolutePath();
                uploadImg(fileName, filePath);

            } else {
                MessageBox.show("文件不存在");
            }
        }
    }


    /**
     * 提交注册
     *
     * @param v
     */
    public void realNameAuth(View v) {
        // Required fields are checked in order, and only the first empty one is reported before
        // returning.
        String realname = mHolder.getViewText(R.id.et_realname);
        String idcardNum = mHolder.getViewText(R.id.et_idcard_num);
        String mobile = mHolder.getViewText(R.id.et_mobile);
        if (CommFun.isNullOrEmpty(realname)) {
            MessageBox.show("请输入真实姓名");
            return;
        }
        if (CommFun.isNullOrEmpty(idcardNum)) {
            MessageBox.show("请输入身份证号码");
            return;
        }
        if (CommFun.isNullOrEmpty(mobile)) {
            MessageBox.show("请输入手机号");
            return;
        }

        // The address is optional and is only sent when not empty.
        PageData pageData = new PageData();
        String address = mHolder.getViewText(R.id.et_address);
        if (CommFun.notEmpty(address)) {
            pageData.put("address", address);
        }

        // The wait dialog stays up until the callback hides it.
        MessageBox.showWaitDialog(this, "资料提交中...");
        pageData.put("name", realname);
        pageData.put("num", idcardNum);
        pageData.put("mobile", mobile);
        // These are the OSS object keys saved by upload callbacks; a side whose upload has not
        // succeeded sends whatever mMemberAuth holds for it.
        pageData.put("cardUrlF", mMemberAuth.getCardUrlF());
        pageData.put("cardUrlB", mMemberAuth.getCardUrlB());
        pageData.put("status", 1);

        ApiUtils.postRequest(Const.memberRegist, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isok, Response response) {
                super.onSuccess(isok, response);
                MessageBox.hideWaitDialog();

                if (response != null) {
                    // On code 200 with a member, the new member's id and the QR text from
                    // memberAuth go to the profile screen and this screen closes.
                    if (200 == response.getCode()) {
                        MemberModel memberModel = response.getDataVO(MemberModel.class);
                        if (memberModel != null) {
                            Member member = memberModel.getMember();
                            MemberAuth memberAuth = memberModel.getMemberAuth();
                            // A reply without a member returns before the message below, so
                            // nothing is shown.
                            if (member == null) return;
                            Intent mIntent = new Intent(MemberIdcardRegisterActivity.this, MemberProfileInfoActivity.class);
                            mIntent.putExtra("qrcode", memberAuth.getQrcodeText());
                            mIntent.putExtra("memberId", member.getId());
                            startActivity(mIntent);
                            MemberIdcardRegisterActivity.this.finish();
                        }
                    }
                    // Runs for every non-null response that reaches it, including after a
                    // successful hand-off, so the server's message is always shown.
                    MessageBox.show(response.getMsg());
                }
            }
        });

    }


    /**
     * 开始视觉服务解析图片
     * 正面 face 反面 back
     *
     * @param path path
     * @param side side
     */
    private void ocrIdcard(String path, String side) {
        // The request carries the auth record id, the image content under "path" and the side,
        // "face" or "back"; uploadImg only calls this with "face".
        PageData pageData = new PageData();
        pageData.put("id", mMemberAuth.getId());
        pageData.put("path", path);
        pageData.put("side", side); //正反面
        ApiUtils.postRequest(Const.ocrIdcard, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isok, Response response) {
                super.onSuccess(isok, response);
                MessageBox.hideWaitDialog();
                if (response != null) {
                    // Only a 200 reply is parsed and bound; any other code leaves the form as it
                    // is.
                    if (200 == response.getCode()) {
                        OcrIdcard vo = response.getDataVO(OcrIdcard.class);
                        bindOcrIdcard(vo);
                    }
                }
            }
        });
    }

    /**
     * Shows the card image returned by OCR and, when recognition succeeded, fills the form from
     * it.
     */
    private void bindOcrIdcard(OcrIdcard vo) {
        if (vo != null) {
            String imgUrl = vo.getImgUrl();

            //没有http时补全图片地址前缀
            if (CommFun.notEmpty(imgUrl)) {
                // The test is a substring match, so https addresses also pass unchanged; a value
                // such as "a/b.jpg" becomes IMGURL_PRE + "a/b.jpg".
                if (!imgUrl.contains("http")) imgUrl = Const.IMGURL_PRE + imgUrl;
            }

            boolean isSuccess = vo.getSuccess();

            if (CommFun.notEmpty(imgUrl)) {
                // The OCR image always goes to the front slot, replacing the local preview set by
                // uploadImg.
                bindImage(imgUrl, (ImageView) mHolder.getView(R.id.img_idcard_a));
            }
            // Without a successful recognition the typed fields are left untouched.
            if (isSuccess) {
                String name = vo.getName();
                String idcard = vo.getNum();
                String nation = vo.getNationality(); //民族
                String address = vo.getAddress();

                // The recognized address fills both the read-only text and the editable field.
                mHolder.setText(R.id.et_realname, name)
                        .setText(R.id.et_idcard_num, idcard)
                        .setText(R.id.tv_address, address)
                        .setText(R.id.et_address, address)
                ;
            }
        }
    }


    /**
     * 使用x组件加载图片
     *
     * @param imgUrl    图片地址，为空则不加载
     * @param imageView 显示图片的控件
     */
    private void bindImage(String imgUrl, ImageView imageView) {
        // Takes both local file paths and remote URLs; an empty address or a null view does
        // nothing.
        if (CommFun.notEmpty(imgUrl) && imageView != null) {
            ImageOptions imageOptions;
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setConfig(Bitmap.Config.RGB_565)
                    .setRadius(10)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setUseMemCache(true);
            // The target size of 850x540 dp is converted to pixels for the current screen density.
            builder.setSize(DensityUtil.dip2px(850), DensityUtil.dip2px(540));
            imageOptions = builder.build();
            x.image().bind(imageView, imgUrl, imageOptions);
        }
    }

    /**
     *
     * @param fileName OSS对象名
     * @param path     本地文件路径
     */
    private void uploadImg(final String fileName, String path) {
        File file = new File(path);
        ImageView imageView = null;

        // The front slot records the local path and starts OCR from the Base64 image; the back
        // slot only records the path.
        switch (ll_idcard_id) {
            case R.id.ll_idcard_a:
                imageView = (ImageView) findViewById(R.id.img_idcard_a);
                mHolder.setText(R.id.tv_idcardAPath, path);
                String base64 = Base64Image.imageToBase64(path);
                ocrIdcard(base64, "face");
                break;
            case R.id.ll_idcard_b:
                imageView = (ImageView) findViewById(R.id.img_idcard_b);
                mHolder.setText(R.id.tv_idcardBPath, path);
                break;
        }

        // A local preview is shown at once; a null imageView, from an unknown slot, is skipped by
        // bindImage.
        bindImage(path, imageView);

        // 构造上传请求
        initOSS();
        // A new client is built for each upload before the request; the object key is the fileName
        // passed in.
        PutObjectRequest putObjectRequest = new PutObjectRequest("lanvivik-auth", fileName, path);

        // 异步上传时可以设置进度回调
        putObjectRequest.setCRC64(OSSRequest.CRC64Config.YES);
        putObjectRequest.setProgressCallback((request, currentSize, totalSize) -> {
            Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            long progress = currentSize * 100 / totalSize;
        });

        // The side is taken from ll_idcard_id when the upload starts, so picking the other side
        // while an upload is still running does not change where the URL is stored.
        final int idcardId = ll_idcard_id;
        // The result arrives asynchronously, so the slot captured above, not the current
        // ll_idcard_id, decides which field receives the key.
        mOss.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());

                Log.i(TAG, "onSuccess: " + JsonConvertor.toJson(result));

                // Only status 200 stores the key and reports success; other codes are ignored.
                if (200 == result.getStatusCode()) {
                    switch (idcardId) {
                        case R.id.ll_idcard_a:
                            // The object key is saved, not a full URL, and is what realNameAuth
                            // sends as cardUrlF or cardUrlB.
                            mMemberAuth.setCardUrlF(fileName);
                            break;
                        case R.id.ll_idcard_b:
                            mMemberAuth.setCardUrlB(fileName);
                            break;
                    }
                    MessageBox.show("上传成功");
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                String info = "";
                // When both exceptions are present, the service exception's text replaces the
                // client one in info.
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

                MessageBox.show("上传失败");
                // clientException is passed as the throwable and may be null when only the service
                // failed.
                Log.e(TAG, "onFailure: " + info, clientException);
            }
        });
    }

    /**
     * Set here when the activity is constructed and again in onCreate.
     */
    MemberAuth mMemberAuth = new MemberAuth();

    private void showFilePath() {
        mHolder.setText(R.id.tv_idcardAPath, mMemberAuth.getCardUrlF());
        mHolder.setText(R.id.tv_idcardBPath, mMemberAuth.getCardUrlB());
    }

    /**
     * Credentials come from the STS server through the provider, so the client holds no fixed
     * keys; connection and socket timeouts are 15000 ms, with up to 5 concurrent requests and 2
     * retries after a failure.
     */
    public void initOSS() {
        // 使用STS方式初始化OSSClient
        String stsServer = Const.stsServer;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        mOss = new OSSClient(getApplicationContext(), Const.ossEndpoint, credentialProvider, conf);
    }


    public void onCamera(View v) {
        // Starts the camera with cropping enabled; the cropped file comes back through
        // onCropImage.
        ImagePicker.getInstance().startCamera(this, true, new PickCallback() {

            @Override
            public void onPermissionDenied(String[] permissions, String message) {
                MessageBox.show(message);
            }

            @Override
            public void cropConfig(ActivityBuilder builder) {
                // The crop frame is locked to a 7:5 ratio, with a requested output of 730x470
                // pixels.
                builder.setMultiTouchEnabled(true)
                        .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(730, 470)
                        .setFixAspectRatio(true)
                        .setAspectRatio(7, 5);
            }

            @Override
            public void onPickImage(Uri imageUri) {
            }

            @Override
            public void onCropImage(Uri imageUri) {
                String path = imageUri.getPath();
                File file = new File(path);
                if (file.exists()) {
                    // A null mMemberAuth stops before the file is renamed or uploaded.
                    if (mMemberAuth == null) {
                        MessageBox.show("用户信息错误");
                        return;
                    }

                    String fileName = String.format("member_auth/%s/manager_register_%s", CommFun.getDateString("yyyyMMdd"), CommFun.getDateString("yyyyMMddHHmmssSSS") + file.getName());
                    path = path.replace("pickImageResult", CommFun.getDateString("yyyyMMddHHmmss"));
                    // 以时间重命名裁剪结果文件
                    file.renameTo(new File(path));
                    // The renamed path is uploaded, and ll_idcard_id still chooses the slot.
                    uploadImg(fileName, path);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing results on to ImagePicker lets the camera and crop steps continue; super keeps
        // TakePhoto's own result handling working.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to ImagePicker as well, so a camera start that waited on a
        // permission can go on or report the denial.
        ImagePicker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
