package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

import custom_view.MessageBox;
import dao.TokenDao;
import model.TokenInfo;

/**
 * Downloads a URL (with the member's token) into a file named fileName, in the folder
 * "1_lanvivik" of external storage (the app's own files folder when that cannot be made).
 * "下载" starts it and shows the progress; when the file is saved, downloadSuccess gets its
 * absolute path and the dialog closes. Cancel stops a running download.
 */
public class DownloadFileDialog extends Dialog {

    private static final String TAG = "DownloadFileDialog";
    /** Folder under external storage that the export screens open. */
    private static final String DIR_NAME = "1_lanvivik";

    private Context mContext;
    private View contentView;
    String mTitle;
    String mUrl;
    String mFileName;
    private DialogListener mListener;
    TextView tv_progress, btn_ok;
    ProgressBar pb_download;
    private Callback.Cancelable mCancelable;

    public interface DialogListener {
        void onOkClick();

        void onCancelClick();

        void downloadSuccess(String filePath);
    }

    public DownloadFileDialog(Context context, String title, String url, String fileName) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mUrl = url;
        this.mFileName = fileName;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_file, null);

        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_file_name = contentView.findViewById(R.id.tv_file_name);
        tv_progress = contentView.findViewById(R.id.tv_progress);
        pb_download = contentView.findViewById(R.id.pb_download);
        btn_ok = contentView.findViewById(R.id.btn_ok);
        TextView btn_cancel = contentView.findViewById(R.id.btn_cancel);

        tv_title.setText(mTitle);
        tv_file_name.setText("文件：" + mFileName);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOkClick();
                }
                download();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                dismiss();
            }
        });

        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private File getSaveDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        File appDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (appDir == null) {
            appDir = mContext.getFilesDir();
        }
        dir = new File(appDir, DIR_NAME);
        dir.mkdirs();
        return dir;
    }

    private void download() {
        if (mUrl == null || mUrl.length() == 0) {
            MessageBox.show("下载地址无效");
            return;
        }
        btn_ok.setEnabled(false);
        btn_ok.setText("下载中");
        pb_download.setProgress(0);
        tv_progress.setText("正在连接...");

        final File file = new File(getSaveDir(), mFileName);
        RequestParams params = new RequestParams(mUrl);
        params.setSaveFilePath(file.getAbsolutePath());
        params.setAutoRename(false);
        try {
            TokenInfo tokenInfo = TokenDao.getInstance().getTokenInfo();
            if (tokenInfo != null) {
                params.addHeader("Authorization", "Bearer " + tokenInfo.getToken());
            }
        } catch (Exception e) {
            Log.e(TAG, "token", e);
        }

        mCancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                tv_progress.setText("开始下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (total > 0) {
                    int percent = (int) (current * 100 / total);
                    pb_download.setProgress(percent);
                    tv_progress.setText(percent + "%");
                } else {
                    // Size unknown: show what has come so far.
                    tv_progress.setText(String.format("已下载 %.1fKB", current / 1024.0));
                }
            }

            @Override
            public void onSuccess(File result) {
                mCancelable = null;
                pb_download.setProgress(100);
                tv_progress.setText("下载完成");
                String path = result.getAbsolutePath();
                MessageBox.show("文件已保存：" + path);
                if (mListener != null) {
                    mListener.downloadSuccess(path);
                }
                dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "download " + mUrl, ex);
                MessageBox.show("下载失败");
                tv_progress.setText("下载失败");
                btn_ok.setEnabled(true);
                btn_ok.setText("重新下载");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                mCancelable = null;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog stops a download that is still running.
        if (mCancelable != null && !mCancelable.isCancelled()) {
            mCancelable.cancel();
        }
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }
}
