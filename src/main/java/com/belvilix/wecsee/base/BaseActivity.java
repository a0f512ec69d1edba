/*
 * Abstract base for this app's screens, built around a fixed onCreate template that subclasses
 * fill in. onCreate applies the saved language, passes the intent extras to initParms, and uses
 * the view from bindView or else inflates bindLayout. It then sets window flags, sets the content
 * view, registers with AppManager, locks portrait unless rotation is allowed, and finally calls
 * initView, initDialog and doBusiness in that order. The class also keeps three dialog slots
 * (bigLoadingDialog, loadingDialog, dialog), each shown and cleared on the UI thread, plus toolbar
 * wiring and a CompositeDisposable for RxJava subscriptions. The full-screen and status-bar flags
 * are read after initParms and bindView, and the rotation flag is read before initView, so their
 * setters only count in this onCreate when called early enough.
 */
package com.belvilix.wecsee.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.AppManager;
import com.belvilix.wecsee.common.dialog.DialogInputUtil;
import com.belvilix.wecsee.common.dialog.DialogWhiteUtil;
import com.belvilix.wecsee.common.dialog.LoadingDialogUtil;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.BackgroundThread;
import com.belvilix.wecsee.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

/**
 * 项目中所有Activity的基类
 *
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * 是否需要设置沉浸式状态栏,默认为true
     */
    private boolean isSetStatusBar = true;
    /**
     * 是否需要沉浸式ToolBar设置为全屏,默认为true
     */
    private boolean mAllowFullScreen = true;
    /**
     * 是否支持横竖屏切换
     */
    private boolean isAllowScreenRoate = false;
    /**
     * Root view handed to setContentView and then to initView; it is either the subclass's
     * bindView result or the inflated bindLayout.
     */
    private View mContextView = null;

    /**
     * Computed per instance from the runtime class, so a subclass named LoginActivity logs under
     * "LoginActivity" rather than "BaseActivity".
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Assigned only after setContentView in onCreate, so it is still null inside initParms,
     * bindView and bindLayout.
     */
    public Context mContext;
    /**
     * Cancellable loading dialog shared by initDialog, the one- and two-argument
     * showBigLoadingProgress, hideProgress, closeLoading and onPause.
     */
    private Dialog         bigLoadingDialog;
    /**
     * Single slot for input and tip dialogs; every show method dismisses the current one before
     * assigning a new one, so at most one is referenced.
     */
    private Dialog         dialog;
    /**
     * Created lazily by addSubscription and created again there if it has been disposed.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * The toolbar view fields stay null until setToolBarUp runs, and the setters below dereference
     * them.
     */
    public LinearLayout llLeft;
    public LinearLayout llRight;
    public ImageView    ivBack;
    public ImageView    ivRight;
    public TextView     tvTitle;
    public Toolbar      toolbar;
    /**
     * Separate non-cancellable loading dialog used only by the (String, long) overload; only
     * closeLoadDialog closes it, and onPause and closeLoading leave it alone.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "BaseActivity-->onCreate()");
        // The language is applied before any layout is inflated, so strings and resources resolve
        // in the chosen locale.
        changeAppLanguage();
        // getExtras returns null when the intent carries no extras, so initParms must accept a
        // null bundle.
        initParms(getIntent().getExtras());
        View bindView = bindView();
        // A non-null bindView result takes precedence; bindLayout is only consulted when bindView
        // returns null.
        if (bindView == null) {
            mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        } else {
            mContextView = bindView;
        }
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content is added.
        if (mAllowFullScreen) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        if (isSetStatusBar) {
            steepStatusBar();
        }
        setContentView(mContextView);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        if (!isAllowScreenRoate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // initView runs before initDialog and doBusiness, so by the time doBusiness starts, the
        // views are bound and bigLoadingDialog exists.
        initView(mContextView);
        initDialog();
        doBusiness(this);
    }


    private void changeAppLanguage() {
        try {
            // A null or empty stored code falls back to the device default; otherwise the code is
            // used as the language, e.g. "en" gives an English Locale.
            String sta = AccountConfig.getAppLanguage();
            Locale locale = null;
            if (sta == null || "".equals(sta)) {
                locale = Locale.getDefault();
            }else {
                locale = new Locale(sta);
            }
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            //应用用户选择语言
            conf.locale = locale;
            // Updates the shared Resources configuration in place; any exception is only printed,
            // so onCreate continues with the previous locale.
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置沉浸效果
     */
    private void steepStatusBar() {
        int sdkInt = Build.VERSION.SDK_INT;
        // The translucent status and navigation flags exist from API 19, so older devices skip
        // them and keep opaque bars.
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    //根据id中获取View
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the
        // caller assigns the result.
        return (T) super.findViewById(id);
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            // A null bundle is skipped, so the target receives no extras rather than an empty
            // bundle.
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    //开起带requestCode activity
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The requestCode comes back to this activity's onActivityResult together with the
        // target's result.
        startActivityForResult(intent, requestCode);
    }


    /**
     * 子类重写的初始化数据的方法
     */
    public abstract void initParms(Bundle params);

    /*
     *返回绑定的view
     */
    public abstract View bindView();

    /*
     *绑定的layout
     */
    public abstract int bindLayout();

    /*
     *子类重写初始化组件方法
     */
    public abstract void initView(View contentView);


    /*
    *子类重写的业务逻辑方法
    */
    public abstract void doBusiness(Context mContext);

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        // The dialog is dismissed but the reference is kept, so a later showBigLoadingProgress can
        // show the same instance again.
        if (bigLoadingDialog != null)
            bigLoadingDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Releases the ImmersionBar state kept for this activity.
        ImmersionBar.with(this).destroy();
    }

    /**
     * 显示消息
     */
    public void showToast(String text) {
        ToastUtils.showToast(this, text);
    }


    /**
     * 是否需要全屏
     */
    public void setAllowFullScreen(boolean mAllowFullScreen) {
        // Only has an effect if it is called before onCreate reads the flag, e.g. from initParms
        // or bindView.
        this.mAllowFullScreen = mAllowFullScreen;
    }

    /**
     * 是否需要设置沉浸式状态栏
     *
     * @param isSetStatusBar 默认为true
     */
    public void setSteepStatusBar(boolean isSetStatusBar) {
        this.isSetStatusBar = isSetStatusBar;
    }

    /**
     * 是否设置横竖屏切换 true
     */
    public void setScreenRoate(boolean screenRoate) {
        // Read in onCreate before initView, so a call from initView or later does not unlock
        // rotation for the current creation.
        isAllowScreenRoate = screenRoate;
    }


    /**
     * 设置toolBar
     */
    public void setToolBarUp() {
        // The current content view must contain ll_left_title and ll_right_title; otherwise
        // findViewById returns null and setting the listeners below throws.
        llLeft = findViewById(R.id.ll_left_title);
        llRight = findViewById(R.id.ll_right_title);
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        ivRight = findViewById(R.id.iv_right);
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
                // The subclass hook runs first and finish always follows, so a hook cannot cancel
                // leaving the screen.
                setbackClick();
                finish();
            }
        });
    }

    /**
     * Empty hook for subclasses; it is called when the right toolbar area is tapped.
     */
    public void onRightClick() {

    }

    /**
     * Empty hook run just before the back area finishes the activity.
     */
    public void setbackClick() {

    }

    //设置Back是否隐藏
    public void setBackHint(boolean flag) {
        // true hides both the container and the icon with GONE, so they take no space; false shows
        // both.
        if (flag) {
            llLeft.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
        } else {
            llLeft.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
        }
    }

    //设置右侧按钮是否隐藏
    public void setRightHint(boolean flag) {
        if (flag) {
            llRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
        } else {

            llRight.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
        }
    }

    //设置左侧Img drawablew
    public void setLeftBackGround(int resourceId) {
        // -1 means keep the current image; any other id, including 0, is passed to
        // setBackgroundResource.
        if (resourceId != -1) {
            ivBack.setBackgroundResource(resourceId);
        }
    }

    //设置右侧Img drawablew
    public void setRightBackGround(int resourceId) {
        if (resourceId != -1) {
            ivRight.setBackgroundResource(resourceId);
        }
    }

    //设置标题
    public void setTooBarTitle(String title) {
        // Requires setToolBarUp first, since tvTitle is null until then.
        tvTitle.setText(title);
    }

    public void    initDialog() {
        // Created only when the slot is empty, so repeated calls reuse one instance; it is
        // closable with Back but not by touching outside.
        if (bigLoadingDialog == null) {
            bigLoadingDialog = LoadingDialogUtil.createBigLoadingDialog(this, getString(R.string.loading));
            bigLoadingDialog.setCancelable(true);
            bigLoadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideProgress() {
        if (bigLoadingDialog != null) {
            if (bigLoadingDialog.isShowing()) {
                // Unwraps the dialog's context to reach the owning activity, and dismisses only if
                // that activity is neither finishing nor destroyed.
                Context context = ((ContextWrapper) bigLoadingDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        bigLoadingDialog.dismiss();
                    }
                } else {
                    bigLoadingDialog.dismiss();
                }
            }
            // The reference is cleared even when dismiss was skipped. The one- and two-argument
            // showBigLoadingProgress create the dialog again through initDialog.
            bigLoadingDialog = null;
        }
    }
    public void closeLoading() {
        try {
            // The work is posted to the UI thread, so this may be called from any thread;
            // runOnUiThread runs it immediately when already on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a showing dialog is hidden, so the timeout runnable does nothing after
                    // an earlier close.
                    if(bigLoadingDialog!=null&&bigLoadingDialog.isShowing()){
                        hideProgress();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示大的loading
     */
    public void showBigLoadingProgress(final String msg) {
        try {
            // The dialog is created again on the UI thread when hideProgress cleared it.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDialog();
                        TextView message = bigLoadingDialog.findViewById(R.id.tv_message);
                        if (message != null && !TextUtils.isEmpty(msg)) {
                            // The message is replaced only when msg is non-empty; otherwise the
                            // text set at creation, the loading string, or an earlier message
                            // remains.
                            message.setText(msg + "");
                        }
                        if (!isFinishing() && !bigLoadingDialog.isShowing()) {
                            bigLoadingDialog.show();
                            // Schedules an automatic close after 30 * 1000 = 30000 ms; it is
                            // scheduled only when the dialog actually becomes visible, so repeated
                            // calls while it is showing do not add timers.
                            BackgroundThread.postDelayed(autoDismissDialogRunnable, 30 * 1000);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示大的loading
     */
    public void showBigLoadingProgress(final String msg, final DialogInterface.OnKeyListener listener) {
        try {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initDialog();
                        TextView message = bigLoadingDialog.findViewById(R.id.tv_message);
                        if (message != null && !TextUtils.isEmpty(msg)) {
                            message.setText(msg + "");
                        }
                        // Set on every call, so passing null removes an earlier key listener.
                        bigLoadingDialog.setOnKeyListener(listener);
                        if (!isFinishing() && !bigLoadingDialog.isShowing()) {
                            bigLoadingDialog.show();
                            BackgroundThread.postDelayed(autoDismissDialogRunnable, 30 * 1000);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared instance run on BackgroundThread; it calls closeLoading, which hops back to the UI
     * thread before touching the dialog.
     */
    private Runnable autoDismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            closeLoading();
        }
    };

    /**
     * 显示不可取消的加载框,需调用closeLoadDialog关闭;time未使用
     */
    public void showBigLoadingProgress(final String msg, final long time) {
        try {
            if(loadingDialog==null){
                // Created on the calling thread, and only when the slot is empty, so one instance
                // is reused until closeLoadDialog clears it.
                loadingDialog = LoadingDialogUtil.createBigLoadingDialog(this, getString(R.string.loading));
            }
            if (!isFinishing() && loadingDialog != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Back cannot close this dialog and no timeout is scheduled, so
                        // closeLoadDialog is the only way it goes away.
                        loadingDialog.setCancelable(false);
                        TextView message = loadingDialog.findViewById(R.id.tv_message);
                        if (message != null && !TextUtils.isEmpty(msg)) {
                            message.setText(msg + "");
                        }
                        if (!isFinishing() && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  关闭 loading框与业务无关
     */
    public void closeLoadDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog!=null){
                    // Clearing the reference makes the next (String, long) call create a fresh
                    // dialog.
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }
            }
        });
    }

    /**
     * 关闭 dialog 方法
     */
    public void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After destruction, nothing is dismissed and the reference is left as it is.
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

    }


    public void showInputDialog(final String title, final View.OnClickListener pClickListener, final View.OnClickListener nClickListener) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Inside this UI-thread runnable, closeLoading and dismissDialog execute at
                    // once, so the loading dialog and the previous dialog are closed before the
                    // new one is assigned.
                    closeLoading();
                    dismissDialog();
                    dialog = DialogInputUtil.createInputDialogPositive(BaseActivity.this, title, pClickListener, nClickListener);
                    // Input dialogs can be closed with Back, unlike the tip dialogs below.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

    //显示密码输入框
    public void showInputPasswordDialog(final String title, final View.OnClickListener pClickListener, final View.OnClickListener nClickListener) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoading();
                    dismissDialog();
                    dialog = DialogInputUtil.createInputPassWordDialogPositive(BaseActivity.this, title, pClickListener, nClickListener);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

    public void showTipDialog(final String tip) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoading();
                    dismissDialog();
                    dialog = DialogWhiteUtil.createDialogPositive(BaseActivity.this, tip);
                    // Not cancellable by Back or an outside touch, so the user must press the
                    // dialog's button.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Same as the one-argument tip dialog, but clickONListener is passed to DialogWhiteUtil for
     * the dialog's button.
     */
    public void showTipDialog(final String tip, final View.OnClickListener clickONListener) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoading();
                    dismissDialog();
                    dialog = DialogWhiteUtil.createDialogPositive(BaseActivity.this, tip, clickONListener);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Builds a dialog with cancel and positive buttons; only the positive listener is supplied
     * here.
     */
    public void showTipDialogCancelAndPositive(final String tip, final View.OnClickListener pListener) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoading();
                    dismissDialog();
                    dialog = DialogWhiteUtil.createDialogCancleAndPositive(BaseActivity.this, tip, pListener);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Like the two-argument version, with NListener also supplied for the negative button.
     */
    public void showTipDialogCancelAndPositive(final String tip, final View.OnClickListener pListener, final View.OnClickListener NListener) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoading();
                    dismissDialog();
                    dialog = DialogWhiteUtil.createDialogCancleAndPositive(BaseActivity.this, tip, pListener, NListener);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

    /**
     * pText is passed through as the positive button's text, together with both listeners.
     */
    public void showTipDialogCancelAndPositivePText(final String tip,final String pText, final View.OnClickListener pListener, final View.OnClickListener NListener) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeLoading();
                    dismissDialog();
                    dialog = DialogWhiteUtil.createDialogPositive(BaseActivity.this, tip,pText, pListener, NListener);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

    ///============================RxJava 相关====================
    /**
     * 添加接口调用Disposable
     */
    public void addSubscription(Disposable subscription) {
        // A disposed CompositeDisposable disposes anything added to it at once, so a new container
        // is made instead of reusing it.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        // Null or already-disposed subscriptions are ignored and not tracked.
        if (subscription != null && !subscription.isDisposed()) {
            compositeDisposable.add(subscription);
        }
    }

    public void unDisposable() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear disposes every tracked subscription but keeps the container usable, so
            // addSubscription can keep adding to it afterwards.
            compositeDisposable.clear();
        }
    }
}
