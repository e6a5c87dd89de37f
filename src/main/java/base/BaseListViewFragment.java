/*
 * Fragment version of the paged pull-to-refresh list base, with 10 items per page and styled
 * dividers. Refresh resets page to 1 before calling the subclass's initData, and load-more passes
 * the current page. bindListView shows either the list or the empty-state view and stops both
 * loading indicators. Tapping the empty-state view shows a loading message and refreshes again.
 */
package base;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanvivik.lediaotong.R;

import custom_view.x_view.XListView;

import org.xutils.view.annotation.Event;

import utils.CommFun;

public abstract class BaseListViewFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = "BaseListViewFragment";

    protected int page = 1;
    protected int pageSize = 10;
    protected XListView xListView;

    protected LinearLayout ll_nodata;

    @Override
    public void initView() {
        super.initView();
        xListView = mHolder.getView(R.id.xListView);
        if (xListView != null) {
            // Dividers are drawn in the divider colour resource, 10 pixels tall.
            xListView.setDivider(new ColorDrawable(getResources().getColor(R.color.devider_color)));
            xListView.setDividerHeight(10);
            xListView.setPullLoadEnable(true);
            xListView.setXListViewListener(this);
            xListView.setOnItemClickListener(this);
        }
    }

    public abstract void initData(int page, int pageSize);


    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh() called");

        page = 1;
        // Passes a literal 1, which equals page after the reset.
        initData(1,pageSize);
    }

    @Override
    public void onLoadMore() {
        initData(page,pageSize);
    }

    protected void bindListView(BaseAdapter adapter) {
        if (adapter != null) {
            if (adapter.getCount() == 0) {
                mHolder.setVisibility_GONE(R.id.xListView).setVisibility_VISIBLE(R.id.ll_nodata);
            } else {
                mHolder.setVisibility_GONE(R.id.ll_nodata).setVisibility_VISIBLE(R.id.xListView);
            }
            // Page 1 installs the adapter, which draws it, so no separate notify call is needed
            // there.
            if (page == 1) {
                String now = CommFun.getDateString("yyyy-MM-dd HH:mm:ss");
                xListView.setRefreshTime(now);
                xListView.setAdapter(adapter);
            }else {
                // Later pages only notify, so the subclass must append to the adapter already
                // installed.
                adapter.notifyDataSetChanged();
            }
            xListView.stopRefresh();
            xListView.stopLoadMore();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick() called with: " + "parent = [" + parent + "], view = [" + view + "], position = [" + position + "], id = [" + id + "]");
    }


    /**
     * The xUtils Event annotation binds this private method as the click handler of the
     * empty-state view.
     */
    @Event(R.id.ll_nodata)
    private void ll_nodataClick(View view) {
        // The message is set before onRefresh so it is visible while the reload runs.
        mHolder.setText(R.id.tv_msg,"数据加载中....");
        onRefresh();
    }
}
