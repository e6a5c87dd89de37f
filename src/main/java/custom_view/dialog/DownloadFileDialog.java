package custom_view.dialog;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

import java.io.File;

import custom_view.MessageBox;
import model.AppData;
import model.TokenInfo;

/**
 * Downloads a URL (with the member's token) into a file named fileName, in the folder
 * "1_lanvivik" of external storage (the app's own files folder when that cannot be made).
 * "下载" starts it and shows the progress; when the file is saved, downloadSuccess gets its
 * absolute path and the dialog closes. Cancel stops a running download.
 */
public class DownloadFileDialog extends ListenerDialog<DownloadFileDialog.DialogListener> {

    private static final String TAG = "DownloadFileDialog";
    /** Folder under external storage that the export screens open. */
    private static final String DIR_NAME = "1_lanvivik";

    private Context mContext;
    private View contentView;
    String mTitle;
    String mUrl;
    String mFileName;
    TextView tv_progress, btn_ok;
    ProgressBar pb_download;
    private FileDownload mDownload;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onOkClick();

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
                // onOkClick is told even when the URL then proves empty and nothing starts.
                download();
            }
        });
        cancelOnClick(btn_cancel);

        // Made once and reused for each retry. It drives btn_ok and the progress views.
        mDownload = new FileDownload(TAG, btn_ok, pb_download, tv_progress, "下载失败");
        DialogWindow.card(this, contentView, false, 0.85);
    }

    private File getSaveDir() {
        // Tried first. When this folder neither exists nor can be made, the app's own folders are
        // used.
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        // getExternalFilesDir gives null when external storage is unavailable, hence the internal
        // files folder.
        File appDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (appDir == null) {
            appDir = mContext.getFilesDir();
        }
        dir = new File(appDir, DIR_NAME);
        dir.mkdirs();
        return dir;
    }

    private void download() {
        if (!FileDownload.checkUrl(mUrl)) {
            return;
        }
        TokenInfo tokenInfo = AppData.getTokenInfo();
        // With no token, the request goes without an Authorization header.
        String authorization = tokenInfo != null ? "Bearer " + tokenInfo.getToken() : null;
        mDownload.start(mUrl, new File(getSaveDir(), mFileName), authorization, new FileDownload.Listener() {
            @Override
            public void onSaved(File file) {
                String path = file.getAbsolutePath();
                MessageBox.show("文件已保存：" + path);
                if (mListener != null) {
                    mListener.downloadSuccess(path);
                }
                // Closing runs onStop and stop(); the finished download has no handle left, so
                // nothing is cancelled.
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog stops a download that is still running.
        mDownload.stop();
    }
}
