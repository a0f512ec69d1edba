package com.belvilix.wecsee.mvp.base;

/**
 * A presenter works for one view between attachView and detachView.
 */
public interface IPresenter<V extends IBaseView> {

    void attachView(V view);

    void detachView();
}
