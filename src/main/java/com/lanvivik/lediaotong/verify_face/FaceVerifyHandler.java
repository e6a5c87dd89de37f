/*
 * Moves the outcome of a signature request onto the Android main thread and routes it to
 * FaceVerifyActivity. sendSignSuccess and sendSignError can be called from any thread. Each packs
 * its values into a Bundle on a message, and the main-looper Handler unpacks that message. On
 * success the mode decides which activity step gets the signature; on failure the error is logged
 * and the loading state is hidden.
 */
package com.lanvivik.lediaotong.verify_face;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class FaceVerifyHandler {
    /**
     * Message type shared by both signature outcomes; arg1 then tells success (1) from failure
     * (2).
     */
    private static final int WHAT_SIGN = 1;
    private static final int ARG1_SUCCESS = 1;
    private static final int ARG1_FAILED = 2;
    /**
     * Bundle keys written by the send methods and read back in handleMessage, so both sides must
     * use the same constant.
     */
    private static final String DATA_SIGN = "data_sign";
    private static final String DATA_MODE = "data_mode";
    /**
     * Mode values callers pass to sendSignSuccess; handleMessage matches them exactly to pick the
     * next activity step.
     */
    public static final String DATA_MODE_GRADE = "data_mode_grade";
    public static final String DATA_MODE_GRADE_FACEID = "data_mode_grade_faceId";
    private static final String DATA_CODE = "data_code";
    private static final String DATA_MSG = "data_msg";
    public static final int ERROR_DATA = -100;
    public static final int ERROR_LOCAL = -101;

    private FaceVerifyActivity activity;

    /**
     * Bound to the main looper so the activity methods run on the UI thread whatever thread posted
     * the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SIGN:
                    if (msg.arg1 == ARG1_SUCCESS) {
                        String sign = msg.getData().getString(DATA_SIGN);
                        String mode = msg.getData().getString(DATA_MODE);
                        // A mode matching neither constant falls through with no action, so
                        // hideLoading is not called on that path.
                        switch (mode) {

                            case DATA_MODE_GRADE_FACEID:
                                activity.getFaceId(sign);
                                break;

                            case DATA_MODE_GRADE:
                                activity.openCloudFaceService(sign);
                                break;
                        }
                    } else {
                        int code = msg.getData().getInt(DATA_CODE);
                        // For example, code -100 with message "x" gives 请求失败:[-100],x.
                        String errorMsg = "请求失败:[" + code + "]," + msg.getData().getString(DATA_MSG);
                        Log.e("FaceVerifyHandler", errorMsg);
                        activity.hideLoading();
                    }
                    break;
            }
        }
    };

    public FaceVerifyHandler(FaceVerifyActivity activity) {
        this.activity = activity;
    }

    public void sendSignError(int code, String msg) {
        Message message = new Message();
        message.what = WHAT_SIGN;
        message.arg1 = ARG1_FAILED;
        Bundle data = new Bundle();
        data.putInt(DATA_CODE, code);
        data.putString(DATA_MSG, msg);
        message.setData(data);
        // Delivery is asynchronous: the activity is called later on the main thread, not inside
        // this call.
        handler.sendMessage(message);
    }

    public void sendSignSuccess(String mode, String sign) {
        Message message = new Message();
        message.what = WHAT_SIGN;
        message.arg1 = ARG1_SUCCESS;
        Bundle data = new Bundle();
        data.putString(DATA_SIGN, sign);
        data.putString(DATA_MODE, mode);
        message.setData(data);
        handler.sendMessage(message);
    }
}
