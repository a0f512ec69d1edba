/*
 * Base of the app's fragments. onCreateView inflates the subclass layout, binds its ButterKnife
 * fields and only then calls initView. onViewCreated sets up the status bar, and every onResume
 * calls onRefreshData. The title helpers work only after setToolBarUp has found the title views in
 * a layout. The dialog helpers forward to the host activity, which must therefore be a
 * BaseActivity. Rx subscriptions gather in one CompositeDisposable that unDisposable clears.
 */
package com.belvilix.wecsee.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 项目中所有Fragment的基类; its helpers have the names of BaseActivity's, and the dialogs are the
 * host BaseActivity's.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    public Context mContext;
    protected ImmersionBar mImmersionBar;
    public LinearLayout llLeft;
    public LinearLayout llRight;
    public ImageView ivBack;
    public ImageView ivRight;
    public TextView tvTitle;
    private View mRootView;
    private Unbinder unbinder;
    private CompositeDisposable compositeDisposable;

    /**
     * 绑定的layout
     */
    protected abstract int setLayoutId();

    /**
     * Loads the page's data; runs at each onResume, also when the main pager selects the page.
     */
    protected abstract void onRefreshData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        mRootView = inflater.inflate(setLayoutId(), container, false);
        // The unbinder is kept so onDestroyView can release the bound views while the fragment
        // instance lives on.
        unbinder = ButterKnife.bind(this, mRootView);
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass returning false skips the bar, leaving mImmersionBar null, which onDestroy
        // checks before destroying it.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen, so onRefreshData must cope
        // with being called repeatedly.
        onRefreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran, for example if creating the view failed.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * 子类重写初始化组件方法; the views are bound when it runs.
     */
    protected void initView() {
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * 设置toolBar, from the five title views of the given layout.
     */
    public void setToolBarUp(View rootView) {
        llLeft = rootView.findViewById(R.id.ll_left_title);
        llRight = rootView.findViewById(R.id.ll_right_title);
        tvTitle = rootView.findViewById(R.id.tv_title);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivRight = rootView.findViewById(R.id.iv_right);
        // The layout must contain all five title ids; a missing container leaves a null and throws
        // here. setTooBarTitle, setBackHint and setRightHint also throw if called before this
        // method.
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("clicked----->", "you clicked back");
                // Back finishes the whole host activity rather than popping this fragment; it
                // throws if the fragment is already detached.
                getActivity().finish();
            }
        });
    }

    public void onRightClick() {

    }

    public void setTooBarTitle(String title) {
        tvTitle.setText(title);
    }

    //设置Back是否隐藏
    public void setBackHint(boolean flag) {
        // Hides or shows the container together with its icon, so no empty tap area remains.
        llLeft.setVisibility(flag ? View.GONE : View.VISIBLE);
        ivBack.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    //设置右侧按钮是否隐藏
    public void setRightHint(boolean flag) {
        llRight.setVisibility(flag ? View.GONE : View.VISIBLE);
        ivRight.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    public void showToast(String text) {
        ToastUtils.showToast(getActivity(), text);
    }

    private BaseActivity host() {
        // Throws ClassCastException for a host that is not a BaseActivity, and a
        // NullPointerException from any caller once the fragment is detached.
        return (BaseActivity) getActivity();
    }

    public void initDialog() {
        host().initDialog();
    }

    public void showBigLoadingProgress(String msg) {
        host().showBigLoadingProgress(msg);
    }

    public void closeLoading() {
        host().closeLoading();
    }

    public void dismissDialog() {
        host().dismissDialog();
    }

    public void showTipDialogCancelAndPositive(String tip, View.OnClickListener pListener) {
        host().showTipDialogCancelAndPositive(tip, pListener);
    }

    public void showTipDialogCancelAndPositivePText(String tip, String pText, View.OnClickListener pListener, View.OnClickListener nListener) {
        host().showTipDialogCancelAndPositivePText(tip, pText, pListener, nListener);
    }

    ///============================RxJava 相关====================
    public void addSubscription(Disposable subscription) {
        // Recreated lazily, because a disposed CompositeDisposable would immediately dispose
        // anything added to it.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        // Null or already disposed subscriptions are not tracked.
        if (subscription != null && !subscription.isDisposed()) {
            compositeDisposable.add(subscription);
        }
    }

    public void unDisposable() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear() disposes the current subscriptions but leaves the container usable, so later
            // addSubscription calls still work.
            compositeDisposable.clear();
        }
    }
}
