package custom_view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MonitorSite;

import java.util.List;

import api.model.MonitorSite;

/**
 * Picks one hydrological station from a list: a tapped row goes to onDetail and closes the
 * dialog; "取消" calls onCancelClick.
 */
public class MonitorSiteListDialog extends ListPickDialog<MonitorSite, MonitorSiteListDialog.DialogListener> {

    private Context mContext;
    private View contentView;
    List<MonitorSite> mMonitorSiteList;
    ListView lv_monitor_site;

    public interface DialogListener extends ListPickDialog.PickListener<MonitorSite> {
        /** Not raised by the list itself: a pick comes through onDetail. */
        void onOkClick();
    }

    /**
     * The list is kept as passed, null included; nothing here copies or checks it.
     */
    public MonitorSiteListDialog(Context context, List<MonitorSite> monitorSiteList) {
        super(context);
        this.mContext = context;
        // createAdapter reads mContext, so mContext is assigned before initView() binds the rows.
        this.mMonitorSiteList = monitorSiteList;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_monitor_site_list, null);

        lv_monitor_site = contentView.findViewById(R.id.lv_monitor_site);
        bindRows(contentView, lv_monitor_site, mMonitorSiteList);
        cancelOnClick(contentView.findViewById(R.id.ll_close));

        DialogWindow.card(this, contentView, false, 0.9);
    }

    /**
     * Builds the rows' adapter from the list it is given; the same adapter type is used for every
     * bind.
     */
    @Override
    protected ListAdapter createAdapter(List<MonitorSite> rows) {
        return new ListViewAdapter_MonitorSite(mContext, rows);
    }
}
