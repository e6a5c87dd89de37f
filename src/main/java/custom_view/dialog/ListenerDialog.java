package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog of this package whose listener (set after it is made) hears of its cancel button.
 */
public abstract class ListenerDialog<L extends ListenerDialog.CancelListener> extends Dialog {

    /** What every such listener has: the dialog was closed by its cancel button. */
    public interface CancelListener {
        void onCancelClick();
    }

    /**
     * Null until setDialogListener. Every button checks it and still closes the dialog.
     */
    protected L mListener;

    protected ListenerDialog(Context context) {
        super(context);
    }

    public void setDialogListener(L listener) {
        mListener = listener;
    }

    /** A tap on view tells the listener of the cancel, then closes the dialog. */
    protected void cancelOnClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Told before the dialog closes.
                    mListener.onCancelClick();
                }
                dismiss();
            }
        });
    }

    /** For a menu whose every choice first closes it: a tap on view closes it, then tells the listener. */
    protected void closeThenCancelOnClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so the listener runs with this dialog already dismissed.
                dismiss();
                if (mListener != null) {
                    mListener.onCancelClick();
                }
            }
        });
    }
}
