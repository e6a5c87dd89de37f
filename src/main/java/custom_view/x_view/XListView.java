/*
 * Extends ListView with a header whose height follows a downward drag at the top of the list, and
 * a footer that asks for the next page. onTouchEvent grows or shrinks the header with the finger's
 * movement, and on release either starts a refresh or folds the header back. The refreshing and
 * loadingMore flags block a second request until stopRefresh or stopLoadMore is called. Load-more
 * works only after setPullLoadEnable(true) and is started by a footer tap or by
 * onScrollStateChanged.
 */
package custom_view.x_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

/**
 * A ListView with pull-to-refresh and load-more. Dragging down at the top opens the header;
 * letting go past its full height calls onRefresh, and the header stays open until stopRefresh.
 * The footer "加载更多" calls onLoadMore when tapped, or when the list comes to rest scrolled to
 * the bottom, until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger movement is divided by this, so the header grows more slowly than the drag: 90 px of
     * drag adds 50 px.
     */
    private static final float DRAG_RATE = 1.8f;

    private IXListViewListener listViewListener;

    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    /**
     * 60 dp in pixels: the header must reach this height for a release to refresh, and it is held
     * at this height while refreshing.
     */
    private int headerFullHeight;

    private LinearLayout footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;

    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * -1 means no gesture is being tracked; the next event then starts from its own position, with
     * a delta of zero.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        headerContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        headerFullHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // With isSelectable false, the header and footer are not clicked as list items, but they
        // still count in getCount and in positions.
        addHeaderView(header, null, false);

        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        footerContent = (LinearLayout) footer.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer row stays in the list, but its content is hidden until
        // setPullLoadEnable(true).
        footerContent.setVisibility(GONE);
        addFooterView(footer, null, false);

        // Calls super explicitly so that this class's onScrollStateChanged receives the list's own
        // scroll events.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listViewListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        // Disabling also ends a pending load and resets the footer text, so a later enable starts
        // idle.
        if (!enable) {
            loadingMore = false;
            showFooterIdle();
        }
    }

    /**
     * The time shown under the header's hint, e.g. of the last refresh.
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time == null || time.isEmpty() ? "" : "最后更新：" + time);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerProgress.setVisibility(GONE);
            headerHint.setText("下拉刷新");
            // Closes the header at once, with no animation.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            showFooterIdle();
        }
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(headerFullHeight);
        headerProgress.setVisibility(VISIBLE);
        headerHint.setText("正在刷新...");
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Applies to taps and scrolls alike: nothing happens while load-more is disabled or while
        // a load is waiting for stopLoadMore.
        if (!pullLoadEnable || loadingMore) return;
        loadingMore = true;
        footerProgress.setVisibility(VISIBLE);
        footerHint.setText("正在加载...");
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private void showFooterIdle() {
        footerProgress.setVisibility(GONE);
        footerHint.setText("加载更多");
    }

    private int getHeaderHeight() {
        // Reads the height set in the layout params rather than the measured size, so a change
        // shows here at once, before any layout pass.
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Negative heights are clamped to 0, so an upward drag can close the header but never
        // shrink it below zero.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no ACTION_DOWN was seen for this gesture, the first event sets lastY.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Drags are handled only at the top of the list: an open header resizes in either
                // direction, and a closed one opens only on a downward move. Example: header at 40
                // px with the finger moving -27 px gives 40 + (-27/1.8) = 25 px.
                if (!refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / DRAG_RATE));
                    headerHint.setText(getHeaderHeight() >= headerFullHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the first row, the header, pinned at the top while it grows.
                    setSelection(0);
                    // Consumes the move so that ListView does not also scroll the list.
                    return true;
                }
                break;
            default:
                // ACTION_UP / ACTION_CANCEL
                lastY = -1;
                // A release at or past headerFullHeight starts a refresh and holds the header
                // open; a shorter pull folds it away.
                if (!refreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() >= headerFullHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        headerHint.setText("下拉刷新");
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // a scroll that comes to rest with the footer in view loads the next page
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so count - 1 is the footer row: the load
            // starts when the list is idle with the footer as the last visible row.
            startLoadMore();
        }
    }

    /**
     * Required by OnScrollListener; nothing is done on each scroll frame.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
