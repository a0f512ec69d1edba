package com.belvilix.wecsee.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.belvilix.R;
import com.belvilix.wecsee.common.dialog.DialogWhiteUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The permission to show over other apps, which the call screen needs to open from the background.
 */
public class FloatWindowManager {

    private static FloatWindowManager instance;
    /**
     * The dialog that explains the permission, while it is shown.
     */
    public Dialog dialog;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Emits whether the app may already show over other apps.
     */
    public Observable<Boolean> isApplyOrShowFloatWindowAsync(final Activity activity) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity));
                e.onComplete();
            }
        });
    }

    /**
     * Asks the user, in a dialog, to allow it in the system settings.
     */
    public void applyOrShowFloatWindow(final Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = DialogWhiteUtil.createDialogCancleAndPositive(activity, activity.getString(R.string.permission_float_window), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        });
        dialog.show();
    }
}
