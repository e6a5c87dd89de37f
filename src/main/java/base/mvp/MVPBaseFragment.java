package base.mvp;

import android.os.Bundle;

import base.BaseFragment;

/**
 * A fragment with a presenter: made by createPresenter() and attached to the fragment when it is created.
 */
public abstract class MVPBaseFragment<V, P extends BasePresenter<V>> extends BaseFragment {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so it exists before onCreateView runs. The cast needs
        // the subclass to implement V.
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Detached only when the fragment itself is destroyed, not when its views are.
        mPresenter.detachView();
        super.onDestroy();
    }

    public abstract P createPresenter();
}
