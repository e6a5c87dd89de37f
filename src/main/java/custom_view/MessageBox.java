package custom_view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.xutils.x;

/**
 * Short messages (a toast) and the one wait dialog of the app.
 */
public class MessageBox {

    /**
     * Only one dialog at a time; a new showWaitDialog replaces the old one.
     */
    private static ProgressDialog waitDialog;

    /** Shows at once on the main thread; from another thread (e.g. an OSS callback) it is posted there. */
    public static void show(final String message) {
        // Null or empty shows nothing, so a server msg can be passed without a check.
        if (message == null || message.isEmpty()) return;
        // The call is posted and show runs again on the main thread, where the toast is made.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
            return;
        }
        // Uses the application context so the toast does not hold the calling screen.
        Toast.makeText(x.app(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showWaitDialog(Context context, String message) {
        // Any open dialog is closed first, so at most one stays on screen.
        hideWaitDialog();
        waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(message);
        // Back closes the dialog, but waitDialog still refers to it until hideWaitDialog.
        waitDialog.setCancelable(true);
        waitDialog.show();
    }

    public static void hideWaitDialog() {
        if (waitDialog != null) {
            try {
                waitDialog.dismiss();
            } catch (Exception ignored) {
                // the dialog's window is already gone with its activity
            }
            // Cleared even when dismiss threw.
            waitDialog = null;
        }
    }
}
