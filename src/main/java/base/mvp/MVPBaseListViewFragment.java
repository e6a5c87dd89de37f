/*
 * Gives a paging list fragment a presenter: onCreate makes it with createPresenter() and attaches
 * the fragment, cast to V, before the superclass's onCreate; onDestroy detaches it before the
 * superclass's teardown.
 */
package base.mvp;

import android.os.Bundle;

import base.BaseListViewFragment;

/**
 * A paging list fragment (BaseListViewFragment) with a presenter, attached as in MVPBaseFragment.
 */
public abstract class MVPBaseListViewFragment<V, P extends BasePresenter<V>> extends BaseListViewFragment {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    public abstract P createPresenter();
}
