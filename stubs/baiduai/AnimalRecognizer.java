// Stand-in for Baidu's cloud AI image recognition (animal recognition; a vendor service, not served here): it answers "no result", an empty list.
package baiduai;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recognizes the animal in a photo. The cloud service cannot be reached from here, so every
 * readable photo gets an empty result list; a missing or empty file is an error. Answers arrive on
 * the main looper, as the service's callbacks do.
 */
public class AnimalRecognizer {

    /** One result: the animal's name and the confidence, 0 to 1. */
    public static class Result {
        private final String name;
        private final double score;

        public Result(String name, double score) {
            this.name = name;
            this.score = score;
        }

        public String getName() {
            return name;
        }

        public double getScore() {
            return score;
        }
    }

    public interface Callback {
        void onResult(List<Result> results);

        void onError(String msg);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void detect(String imagePath, final Callback callback) {
        File file = imagePath == null ? null : new File(imagePath);
        final boolean readable = file != null && file.isFile() && file.length() > 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (readable) {
                    callback.onResult(new ArrayList<Result>());
                } else {
                    callback.onError("图片读取失败");
                }
            }
        });
    }
}
