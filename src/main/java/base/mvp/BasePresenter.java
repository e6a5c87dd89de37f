/*
 * Links a presenter to its view. attachView wraps the view in a weak reference and also caches it
 * in mView. isViewAttached checks the weak reference, and detachView clears and drops it.
 */
package base.mvp;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BasePresenter<T> {

    protected Context mContext;
    protected Reference<T> mViewRef;
    protected T mView;

    public BasePresenter() {
    }

    public BasePresenter(Context mContext) {
        this.mContext = mContext;
    }

    public void attachView(T mView) {
        mViewRef = new WeakReference<T>(mView);
        this.mView = getView();
    }

    /**
     * Call only after attachView; before that mViewRef is null and this throws
     * NullPointerException.
     */
    protected T getView() {
        return mViewRef.get();
    }

    public boolean isViewAttached() {
        // False both before attachView and after the view has been garbage-collected.
        return mViewRef != null && mViewRef.get() != null;
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
