/*
 * Delivers the result of a signature request to a FaceVerifyActivity on the main thread.
 * sendSignSuccess and sendSignError can be called from any thread. Each one packs its values into
 * a Bundle on a Message with what set to WHAT_SIGN and arg1 marking success or failure, then posts
 * it to a Handler bound to the main Looper. That handler reads the Bundle back under the same
 * keys. It then either routes the signature by mode to the activity, or logs the error and hides
 * the loading view.
 */
package com.lanvivik.lediaotong.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class FaceVerifyHandler {
    private static final int WHAT_SIGN = 1;
    private static final int ARG1_SUCCESS = 1;
    private static final int ARG1_FAILED = 2;
    private static final String DATA_MSG = "data_msg";
    private static final String DATA_SIGN = "data_sign";
    private static final String DATA_CODE = "data_code";
    private static final String DATA_MODE = "data_mode";

    public static final String DATA_MODE_GRADE = "data_mode_grade";
    public static final String DATA_MODE_GRADE_FACEID = "data_mode_grade_faceId";
    public static final int ERROR_DATA = -100;
    public static final int ERROR_LOCAL = -101;


    private FaceVerifyActivity activity;

    public FaceVerifyHandler(FaceVerifyActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取签名失败
     *
     * @param code      code值
     * @param msg       错误信息
     */
    public void sendSignError(int code, String msg) {
        // The code and msg stored here are read back only by the failure branch of handler, which
        // logs them.
        Message message = new Message();
        message.what = WHAT_SIGN;
        message.arg1 = ARG1_FAILED;

        Bundle bundle = new Bundle();
        bundle.putInt(DATA_CODE, code);
        bundle.putString(DATA_MSG, msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 获取签名成功
     *
     * @param mode 模式
     * @param sign 签名信息
     */
    public void sendSignSuccess(String mode, String sign) {
        // mode chooses which activity method handler calls, and it must be non-null, because a
        // switch on a null String throws NullPointerException.
        Message message = new Message();
        message.what = WHAT_SIGN;
        message.arg1 = ARG1_SUCCESS;
        Bundle bundle = new Bundle();
        bundle.putString(DATA_SIGN, sign);
        bundle.putString(DATA_MODE, mode);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Bound to the main Looper so that the activity calls run on the UI thread, whichever thread
     * sent the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_SIGN) {
                if (msg.arg1 == ARG1_SUCCESS) {
                    String sign = msg.getData().getString(DATA_SIGN);
                    String mode = msg.getData().getString(DATA_MODE);

                    // DATA_MODE_GRADE_FACEID passes the signature to getFaceId and DATA_MODE_GRADE
                    // passes it to openCloudFaceService; any other mode is dropped with no
                    // activity call.
                    switch (mode) {
                        case DATA_MODE_GRADE_FACEID:
                            activity.getFaceId(sign);
                            break;
                        case DATA_MODE_GRADE:
                            activity.openCloudFaceService(sign);
                            break;
                        default:
                            break;
                    }

                } else { // FAILED
                    Log.e("FaceVerifyHandler", "请求失败:[" + msg.getData().getInt(DATA_CODE) + "]," + msg.getData().getString(DATA_MSG));
                    activity.hideLoading();
                }
            }
        }
    };

}
