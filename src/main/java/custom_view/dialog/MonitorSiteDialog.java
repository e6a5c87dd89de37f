/*
 * Shows one MonitorSite on a plain Dialog with no listener; the close button is its only action.
 * With a null site the layout's own text stays. When the site has no location, the shown place
 * falls back to province, city and district joined together.
 */
package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

import api.model.MonitorSite;

/**
 * The nearest hydrological station: name, place and distance, with a close button.
 */
public class MonitorSiteDialog extends Dialog {

    private Context mContext;
    private View contentView;
    MonitorSite mMonitorSite;

    public MonitorSiteDialog(Context context, MonitorSite monitorSite) {
        super(context);
        this.mContext = context;
        this.mMonitorSite = monitorSite;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_monitor_site, null);

        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_location = contentView.findViewById(R.id.tv_location);
        TextView tv_distance = contentView.findViewById(R.id.tv_distance);

        if (mMonitorSite != null) {
            tv_title.setText(mMonitorSite.getMonitorname());
            String location = mMonitorSite.getLocation();
            // Without a location the place is built from province, city and district.
            if (location == null || location.length() == 0) {
                // Null parts become "", so province "A", city null and district "C" give "AC".
                location = nonNull(mMonitorSite.getProvince()) + nonNull(mMonitorSite.getCity())
                        + nonNull(mMonitorSite.getDistrict());
            }
            // If all three parts are missing the string is "", which shows as "-". The distance
            // line uses %.2f, so 3.456 shows as "距离：3.46km".
            tv_location.setText("位置：" + (location.length() > 0 ? location : "-"));
            // Same unit as the map screen's station bar.
            tv_distance.setText(String.format("距离：%.2fkm", mMonitorSite.getDistance()));
        }

        contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; no callback exists to notify.
                dismiss();
            }
        });

        DialogWindow.card(this, contentView, true, 0.85);
    }

    /**
     * Without this, string concatenation would print a null part as the text "null".
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
