package base.mvp;

import android.os.Bundle;

import base.BaseActivity;

/**
 * A screen with a presenter: made by createPresenter() and attached to the screen before onCreate goes on.
 */
public abstract class MVPBaseActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so the presenter is ready when onPostCreate runs
        // initView and loadData. The cast needs the subclass to implement V.
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detached before the base teardown unregisters the screen.
        mPresenter.detachView();
        super.onDestroy();
    }

    protected abstract P createPresenter();
}
