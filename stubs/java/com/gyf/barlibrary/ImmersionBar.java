// Stand-in for ImmersionBar (com.gyf.barlibrary), written for this project: only the members that
// the app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Colours the status and navigation bars of an activity's window. One instance is kept per
 * activity (or fragment) until {@link #destroy()}, so settings made by earlier calls stay in force
 * for later {@link #init()} calls.
 */
public class ImmersionBar {

    private static final Map<Object, ImmersionBar> sBars = new WeakHashMap<>();
    /** Views already pushed down by the status bar height, with the amount added. */
    private static final Map<View, Integer> sPaddedViews = new WeakHashMap<>();

    private final WeakReference<Object> mKey;
    private final WeakReference<Activity> mActivity;

    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor = Color.BLACK;
    private boolean mDarkFont;
    private float mDarkAlpha;
    private View mTitleBar;
    private boolean mKeyboardEnable;

    private ImmersionBar(Object key, Activity activity) {
        this.mKey = new WeakReference<>(key);
        this.mActivity = new WeakReference<>(activity);
    }

    public static ImmersionBar with(Activity activity) {
        return obtain(activity, activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return obtain(fragment, fragment.getActivity());
    }

    private static synchronized ImmersionBar obtain(Object key, Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("ImmersionBar needs an activity");
        }
        ImmersionBar bar = sBars.get(key);
        if (bar == null) {
            bar = new ImmersionBar(key, activity);
            sBars.put(key, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        Activity activity = mActivity.get();
        if (activity != null) {
            mStatusBarColor = ContextCompat.getColor(activity, statusBarColor);
        }
        return this;
    }

    /**
     * Dark status bar icons. Where the system cannot draw dark icons (before Android 6) the bar
     * colour is darkened by alpha instead, so white icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, @FloatRange(from = 0f, to = 1f) float statusAlpha) {
        mDarkFont = isDarkFont;
        mDarkAlpha = statusAlpha;
        return this;
    }

    /** The view sits under the status bar: it is padded down by the bar's height. */
    public ImmersionBar titleBar(View view) {
        mTitleBar = view;
        return this;
    }

    /** true: the window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    /** Only Android 4.4 drew a separate navigation bar view; accepted, no effect on later systems. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        Activity activity = mActivity.get();
        Window window = activity != null ? activity.getWindow() : null;
        if (window == null) {
            return;
        }
        int statusColor = mStatusBarColor;
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (mDarkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                statusColor = blend(statusColor, Color.BLACK, mDarkAlpha);
            }
        }
        if (mTitleBar != null) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            setTitleBar(activity, mTitleBar);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(mNavigationBarColor);
        View decor = window.getDecorView();
        int keep = decor.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        decor.setSystemUiVisibility(keep | uiFlags);
        if (mKeyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Forgets the settings kept for this activity or fragment. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            Object key = mKey.get();
            if (key != null) {
                sBars.remove(key);
            }
        }
    }

    /** Pads view down by the status bar height, once per view; a fixed height grows by as much. */
    public static void setTitleBar(Activity activity, View view) {
        if (activity == null || view == null || sPaddedViews.containsKey(view)) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        sPaddedViews.put(view, statusBarHeight);
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int blend(int color, int with, float ratio) {
        float keep = 1f - ratio;
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * keep + Color.red(with) * ratio),
                (int) (Color.green(color) * keep + Color.green(with) * ratio),
                (int) (Color.blue(color) * keep + Color.blue(with) * ratio));
    }
}
