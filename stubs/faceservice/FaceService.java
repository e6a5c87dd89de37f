// Stand-in for the cloud face-verification service (a vendor SDK, not served here): it reports "not verified" unless a test says otherwise.
package faceservice;

import android.os.Handler;
import android.os.Looper;

/**
 * The two steps the face screens take: get a face id for a signed request, then run the live check.
 * No camera or cloud is involved; the check answers what {@link #setNextResult} set, "not verified"
 * by default. Callbacks arrive on the main looper, as the SDK delivers them.
 */
public class FaceService {

    public interface FaceIdCallback {
        void onFaceId(String faceId);

        void onError(int code, String msg);
    }

    public interface VerifyCallback {
        void onResult(boolean passed, String msg);
    }

    private static boolean nextPassed = false;
    private static int faceCount = 0;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** A test's own call: the result of the next live checks (until set again). */
    public static void setNextResult(boolean passed) {
        nextPassed = passed;
    }

    /** Asks for a face id for the person named; fails without a sign, name or ID number. */
    public static void getFaceId(String sign, String name, String idNo, final FaceIdCallback callback) {
        final boolean ok = notEmpty(sign) && notEmpty(name) && notEmpty(idNo);
        final String faceId = ok ? "face-" + (++faceCount) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onFaceId(faceId);
                } else {
                    callback.onError(-1, "缺少认证参数");
                }
            }
        });
    }

    /** Runs the live check for a face id. */
    public static void startVerify(String faceId, String sign, final VerifyCallback callback) {
        final boolean passed = notEmpty(faceId) && notEmpty(sign) && nextPassed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(passed, passed ? "认证通过" : "人脸服务未通过认证");
            }
        });
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
