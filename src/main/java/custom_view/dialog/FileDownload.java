package custom_view.dialog;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

import custom_view.MessageBox;

/**
 * A download into a file with its progress on a dialog: the button that starts it reads "下载中"
 * and is off while it runs, and "重新下载" after a failure. stop() ends a running download.
 */
class FileDownload {

    interface Listener {
        /** The file is saved; the progress already shows "下载完成". */
        void onSaved(File file);
    }

    private final String mTag;
    private final TextView mButton;
    private final ProgressBar mProgressBar;
    private final TextView mProgressText;
    /** Shown when a download fails. */
    private final String mErrorMessage;
    private Callback.Cancelable mCancelable;

    FileDownload(String tag, TextView button, ProgressBar progressBar, TextView progressText, String errorMessage) {
        this.mTag = tag;
        this.mButton = button;
        this.mProgressBar = progressBar;
        this.mProgressText = progressText;
        this.mErrorMessage = errorMessage;
    }

    /** Whether there is a URL to download; says so when there is none. */
    static boolean checkUrl(String url) {
        if (url == null || url.length() == 0) {
            MessageBox.show("下载地址无效");
            return false;
        }
        return true;
    }

    /** Downloads url into file; authorization, when not null, goes in the Authorization header. */
    void start(final String url, File file, String authorization, final Listener listener) {
        // Stays off until a failure, so a second tap cannot start another download into the same
        // file.
        mButton.setEnabled(false);
        mButton.setText("下载中");
        mProgressBar.setProgress(0);
        mProgressText.setText("正在连接...");

        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(file.getAbsolutePath());
        params.setAutoRename(false);
        if (authorization != null) {
            params.addHeader("Authorization", authorization);
        }
        // The handle is kept for stop(). xUtils runs these callbacks on the main thread, so they
        // may touch views.
        mCancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                mProgressText.setText("开始下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // total is not above 0 when the size is unknown.
                if (total > 0) {
                    // Multiplies before dividing, in long. For example, 512 of 2048 bytes gives
                    // 25.
                    int percent = (int) (current * 100 / total);
                    mProgressBar.setProgress(percent);
                    mProgressText.setText(percent + "%");
                } else {
                    // Size unknown: show what has come so far.
                    mProgressText.setText(String.format("已下载 %.1fKB", current / 1024.0));
                }
            }

            @Override
            public void onSuccess(File result) {
                // Cleared before onSaved, so a stop() from the closing dialog finds nothing to
                // cancel.
                mCancelable = null;
                mProgressBar.setProgress(100);
                mProgressText.setText("下载完成");
                listener.onSaved(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(mTag, "download " + url, ex);
                MessageBox.show(mErrorMessage);
                mProgressText.setText("下载失败");
                mButton.setEnabled(true);
                mButton.setText("重新下载");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so stop() never cancels an ended download.
                mCancelable = null;
            }
        });
    }

    /** Stops a download that is still running. */
    void stop() {
        // Does nothing when no download has started or it has already ended.
        if (mCancelable != null && !mCancelable.isCancelled()) {
            mCancelable.cancel();
        }
    }
}
