/*
 * Bottom sheet with two tool choices and a cancel row. Each choice first dismisses the sheet, then
 * calls its own listener method. Cancel uses closeThenCancelOnClick, so it has the same
 * close-then-notify order. The sheet only reports the choice; it does not change the map itself.
 */
package custom_view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvivik.lediaotong.R;

/**
 * Bottom sheet of the map's tools: measure a distance, or pick a place to keep. The caller
 * switches the map into the chosen mode. Every choice closes the sheet.
 */
public class MapToolsDialog extends ListenerDialog<MapToolsDialog.DialogListener> {

    private Context mContext;
    private View contentView;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onDistanceClick();

        void onCollectionClick();
    }

    public MapToolsDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_map_tools, null);

        contentView.findViewById(R.id.tv_distance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the callback, so a null listener still closes the sheet and
                // nothing else happens.
                dismiss();
                if (mListener != null) {
                    mListener.onDistanceClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCollectionClick();
                }
            }
        });
        // Cancel goes through the same dismiss-then-onCancelClick order as the two choices.
        closeThenCancelOnClick(contentView.findViewById(R.id.tv_cancel));

        DialogWindow.sheet(this, contentView);
    }
}
