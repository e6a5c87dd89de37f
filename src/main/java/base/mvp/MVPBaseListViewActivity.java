/*
 * Gives a paging list screen a presenter: onCreate makes it with createPresenter() and attaches
 * the screen, cast to V, before the superclass's creation runs; onDestroy detaches it before the
 * superclass tears down.
 */
package base.mvp;

import android.os.Bundle;

import base.BaseListViewActivity;

/**
 * A paging list screen (BaseListViewActivity) with a presenter, attached as in MVPBaseActivity.
 */
public abstract class MVPBaseListViewActivity<V, P extends BasePresenter<V>> extends BaseListViewActivity {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    protected abstract P createPresenter();
}
