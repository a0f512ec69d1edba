/*
 * Wraps PgyUpdateManager so callers get update results through their own UpdateAvailable callback,
 * and opens an app-store details page when the user upgrades. register hands PgyUpdateManager a
 * listener that forwards each event unchanged, and unregister detaches it. startUpgrade builds a
 * market: URI for a package and launches it, optionally in one specific store app.
 */
package com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

/**
 * 应用更新
 */

public class AppUpgrade {
    public static final String GOOGLE_VERSION_TAG = "googleVersionTag";


    public static void register(final Activity activity, final UpdateAvailable updateAvailable) {
        // If the activity is null or destroyed, nothing is registered, so neither callback ever
        // fires.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        PgyUpdateManager.register(activity,
                new UpdateManagerListener() {

                    @Override
                    public void onNoUpdateAvailable() {
                        updateAvailable.onNoUpdateAvailable();
                    }

                    @Override
                    public void onUpdateAvailable(final String result) {
                        // The SDK's result string is passed on as-is, without parsing.
                        updateAvailable.onUpdateAvailable(result);

                    }

                });
    }

    public static void unregister() {
        PgyUpdateManager.unregister();
    }

    public static void startUpgrade(Activity activity, String packageName, String marketName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // An empty marketName leaves the choice of store to the system; otherwise only that
            // package may handle the intent.
            if (!TextUtils.isEmpty(marketName)) {
                intent.setPackage(marketName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface UpdateAvailable {
        void onUpdateAvailable(String result);

        void onNoUpdateAvailable();
    }

}
