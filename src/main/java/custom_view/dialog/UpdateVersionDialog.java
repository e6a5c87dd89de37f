/*
 * Shows the new version, its size and release notes. The update button notifies the listener, then
 * starts a FileDownload that drives the button, progress bar and progress text. When the file is
 * saved, the dialog closes and the system installer opens on the APK. The later button uses
 * cancelOnClick. Every close runs onStop, which stops a running download; after a success
 * FileDownload has already cleared its handle, so that stop does nothing.
 */
package custom_view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lanvivik.lediaotong.R;

import java.io.File;

import custom_view.MessageBox;

/**
 * Offers a new version. "立即更新" downloads the APK from fileUrl into the app's download folder,
 * showing the progress, then opens the system installer; "以后再说" closes the dialog (and stops a
 * running download).
 */
public class UpdateVersionDialog extends ListenerDialog<UpdateVersionDialog.DialogListener> {

    private static final String TAG = "UpdateVersionDialog";
    /**
     * MIME type of an APK, set on the install intent together with its URI.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private Context mContext;
    private View contentView;
    String mTitle;
    String mVersionName;
    String mContent;
    String mFileSize;
    String mFileUrl;
    TextView tv_progress, btn_update;
    ProgressBar pb_download;
    private FileDownload mDownload;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onOkClick();
    }

    public UpdateVersionDialog(Context context, String title, String versionName, String content,
                               String fileSize, String fileUrl) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mVersionName = versionName;
        this.mContent = content;
        this.mFileSize = fileSize;
        this.mFileUrl = fileUrl;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_version, null);

        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_version = contentView.findViewById(R.id.tv_version);
        TextView tv_file_size = contentView.findViewById(R.id.tv_file_size);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        tv_progress = contentView.findViewById(R.id.tv_progress);
        pb_download = contentView.findViewById(R.id.pb_download);
        btn_update = contentView.findViewById(R.id.btn_update);
        TextView btn_later = contentView.findViewById(R.id.btn_later);

        tv_title.setText(mTitle);
        // A null version shows just the label.
        tv_version.setText("最新版本：" + (mVersionName == null ? "" : mVersionName));
        // A null or empty size hides the size line entirely.
        if (mFileSize != null && mFileSize.length() > 0) {
            tv_file_size.setText("安装包大小：" + mFileSize);
        } else {
            tv_file_size.setVisibility(View.GONE);
        }
        tv_content.setText(mContent);
        // Lets long release notes scroll inside the text view.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // onOkClick is called before the URL check, so it fires even when checkUrl
                    // refuses the download.
                    mListener.onOkClick();
                }
                download();
            }
        });
        cancelOnClick(btn_later);

        // After a failure FileDownload labels this button "重新下载", and a tap runs download() again
        // into the same file name.
        mDownload = new FileDownload(TAG, btn_update, pb_download, tv_progress, "下载失败，请稍后重试");
        DialogWindow.card(this, contentView, false, 0.85);
    }

    private void download() {
        if (!FileDownload.checkUrl(mFileUrl)) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // cache folder is used instead.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        dir.mkdirs();
        // Version "2.1.0" gives "lediaotong_2.1.0.apk", and a null version gives
        // "lediaotong_new.apk". FileDownload turns auto-rename off, so a retry reuses this name.
        File apkFile = new File(dir, "lediaotong_" + (mVersionName == null ? "new" : mVersionName) + ".apk");

        // The progress area is shown only once a download starts, and nothing here hides it again.
        contentView.findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
        mDownload.start(mFileUrl, apkFile, null, new FileDownload.Listener() {
            @Override
            public void onSaved(File file) {
                // Dismiss runs before install, so onStop's stop() finds no running download.
                dismiss();
                install(file);
            }
        });
    }

    /** Opens the system installer on the downloaded APK. */
    private void install(File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because mContext need not be an Activity, and starting an activity from
            // another context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android 7 a file is handed to another app through the app's FileProvider.
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
                // Without this grant the installer could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Before Android 7 a plain file URI is passed to the installer.
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, APK_TYPE);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "install", e);
            MessageBox.show("无法打开安装程序，安装包已保存：" + apkFile.getAbsolutePath());
        }
    }

    @Override
    protected void onStop() {
        // Runs on every close, including the one after a successful download.
        super.onStop();
        // Closing the dialog stops a download that is still running.
        mDownload.stop();
    }
}
