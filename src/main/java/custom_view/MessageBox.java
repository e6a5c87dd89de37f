package custom_view;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import org.xutils.x;

/**
 * Short messages (a toast) and the one wait dialog of the app.
 */
public class MessageBox {

    private static ProgressDialog waitDialog;

    public static void show(String message) {
        if (message == null || message.isEmpty()) return;
        Toast.makeText(x.app(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showWaitDialog(Context context, String message) {
        hideWaitDialog();
        waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(message);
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
            waitDialog = null;
        }
    }
}
