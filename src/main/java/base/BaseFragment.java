package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.xutils.x;

import api.model.Member;
import custom_view.MessageBox;
import model.AppData;
import utils.ViewHolder;

/**
 * Base of the app's fragments: xUtils injection of the content view, views and click handlers, then
 * onCreateView(Bundle), initView, bindData and loadData; lazyLoad runs once for each making of its
 * views, the first time the fragment is shown with them.
 */
public abstract class BaseFragment extends Fragment {

    protected ViewHolder mHolder;
    protected View mContentView;
    private boolean isViewCreated;
    private boolean isLoaded;

    /**
     * The order is inject, holder, onCreateView(Bundle), initView, bindData, loadData.
     * isViewCreated turns true only last, so lazyLoad cannot run during these steps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = x.view().inject(this, inflater, container);
        mHolder = ViewHolder.get(getActivity(), mContentView);
        onCreateView(savedInstanceState);
        initView();
        bindData();
        loadData();
        isViewCreated = true;
        return mContentView;
    }

    /** Runs once the views are injected, before initView. */
    protected void onCreateView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes lazyLoad run again once new views are made and shown.
        isViewCreated = false;
        isLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint may come before the views exist. tryLazyLoad then waits, and onResume or a
        // later hint retries it.
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            // Set before the call, so a hint or onResume arriving inside lazyLoad cannot start it
            // twice.
            isLoaded = true;
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    public void initView() {
    }

    public void loadData() {
    }

    public void bindData() {
    }

    protected void setFormHead(String title) {
        setFormHead(title, true);
    }

    protected void setFormHead(String title, boolean showBack) {
        BaseActivity.setFormHead(mHolder, title, showBack);
    }

    protected boolean checkLogin() {
        return AppData.checkLogin(getActivity());
    }

    protected boolean checkAuth() {
        return AppData.checkAuth(getActivity());
    }

    /** True for a member of the association; else says how to join. */
    protected boolean checkVip() {
        if (!checkLogin()) return false;
        Member member = AppData.getMember();
        // A missing member counts as not a member.
        if (member == null || !member.isVip()) {
            MessageBox.show("请先加入协会会员");
            return false;
        }
        return true;
    }

    protected void gotoWxMini(String ghId, String path) {
        BaseActivity.gotoWxMini(getActivity(), ghId, path);
    }
}
