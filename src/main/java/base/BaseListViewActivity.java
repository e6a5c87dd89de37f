/*
 * Base for screens that show a paged pull-to-refresh list. initView finds the XListView and
 * registers this activity as its refresh, load-more, click, long-click and selection listener.
 * Refresh and load-more both call the subclass's initData. The subclass calls bindListView with
 * the filled adapter, which switches between the list and the empty-state view and stops both
 * loading indicators. The shared page counter is reset only by onRefresh, so subclasses must
 * advance it themselves.
 */
package base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanvivik.lediaotong.R;

import custom_view.x_view.XListView;

import utils.CommFun;

public abstract class BaseListViewActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Starts at 1; only onRefresh writes it here.
     */
    protected int page = 1;
    protected int pageSize = 20;

    @Override
    public void initView() {
        super.initView();
        // Listeners are attached only when the layout has this view.
        xListView = mHolder.getView(R.id.xListView);
        if (xListView != null) {
            xListView.setPullLoadEnable(true);
            xListView.setXListViewListener(this);
            xListView.setOnItemClickListener(this);
            xListView.setOnItemLongClickListener(this);
            xListView.setOnItemSelectedListener(this);
        }
    }

    protected XListView xListView;

    /**
     * Subclasses fetch the given page, fill an adapter and pass it to bindListView.
     */
    public abstract void initData(int page, int pageSize);


    @Override
    public void onRefresh() {
        page = 1;
        initData(1, pageSize);
    }

    @Override
    public void onLoadMore() {
        // Requests the current page again unless the subclass has already incremented page.
        initData(page, pageSize);
    }

    protected void bindListView(BaseAdapter adapter) {
        if (adapter != null) {
            if (adapter.getCount() == 0) {
                mHolder.setVisibility_GONE(R.id.xListView).setVisibility_VISIBLE(R.id.ll_nodata);
            } else {
                mHolder.setVisibility_GONE(R.id.ll_nodata).setVisibility_VISIBLE(R.id.xListView);
            }
            // Only the first page sets the refresh time and installs the adapter; later pages keep
            // the installed adapter.
            if (page == 1) {
                String now = CommFun.getDateString("yyyy-MM-dd HH:mm:ss");
                xListView.setRefreshTime(now);
                xListView.setAdapter(adapter);
            }

            // Runs for every page, so data appended to the same adapter shows up.
            adapter.notifyDataSetChanged();
            xListView.stopRefresh();
            xListView.stopLoadMore();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private boolean isFillScreenItem() {
        // 可见的第一个Item
        int firstVisiblePosition = xListView.getFirstVisiblePosition();
        // 可见的条目数
        int visibleItemCount = xListView.getLastVisiblePosition() - xListView.getFooterViewsCount() - firstVisiblePosition + 1;
        return visibleItemCount < xListView.getCount() - xListView.getFooterViewsCount();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
