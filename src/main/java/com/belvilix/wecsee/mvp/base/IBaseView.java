/*
 * Declares the loading indicator calls that every presenter view must support.
 */
package com.belvilix.wecsee.mvp.base;

public interface IBaseView {

    void showLoading();

    void dismissLoading();

}
