package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MonitorSite;

import java.util.List;

import api.model.MonitorSite;

/**
 * Picks one hydrological station from a list: a tapped row goes to onDetail and closes the
 * dialog; "取消" calls onCancelClick.
 */
public class MonitorSiteListDialog extends Dialog {

    private Context mContext;
    private View contentView;
    List<MonitorSite> mMonitorSiteList;
    private DialogListener mListener;
    ListView lv_monitor_site;

    public interface DialogListener {
        /** Not raised by the list itself: a pick comes through onDetail. */
        void onOkClick();

        void onCancelClick();

        void onDetail(MonitorSite monitorSite);
    }

    public MonitorSiteListDialog(Context context, List<MonitorSite> monitorSiteList) {
        super(context);
        this.mContext = context;
        this.mMonitorSiteList = monitorSiteList;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_monitor_site_list, null);

        lv_monitor_site = contentView.findViewById(R.id.lv_monitor_site);
        if (mMonitorSiteList != null && mMonitorSiteList.size() > 0) {
            lv_monitor_site.setAdapter(new ListViewAdapter_MonitorSite(mContext, mMonitorSiteList));
            lv_monitor_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MonitorSite monitorSite = mMonitorSiteList.get(position);
                    if (monitorSite != null && mListener != null) {
                        mListener.onDetail(monitorSite);
                    }
                    dismiss();
                }
            });
        } else {
            lv_monitor_site.setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }

        contentView.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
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
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }
}
