package com.belvilix.wecsee.mvp.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the attached view and the presenter's subscriptions; detachView disposes them all, so no
 * reply reaches a view that has gone.
 */
public class BasePresenter<V extends IBaseView> implements IPresenter<V> {

    private V attachView;
    private CompositeDisposable compositeDisposable;

    @Override
    public void attachView(V view) {
        this.attachView = view;
    }

    @Override
    public void detachView() {
        this.attachView = null;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    public V getAttachView() {
        return attachView;
    }

    public void addSubscription(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Throws when the presenter is used without a view (before attachView or after detachView).
     */
    public void checkViewAttached() {
        if (attachView == null) {
            throw new IllegalStateException("Call attachView(view) before asking the presenter for data");
        }
    }
}
