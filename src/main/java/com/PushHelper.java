/*
 * Switches the app's push channels on or off together. register restarts PushService, registers
 * with MiPushClient and HWHelper, and uploads the JPush and XY tokens stored in AccountConfig.
 * unregister stops the service and both vendor channels and stops JPush. Both methods do nothing
 * when the activity is null or finishing.
 */
package com;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.belvilix.wecsee.GlobalApp;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.services.PushService;
import com.belvilix.wecsee.utils.AppUtils;
import com.huawei.android.hms.agent.HWHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 推送帮助类
 */

public class PushHelper {


    public static void register(Activity activity){
        if (activity == null || activity.isFinishing())
            return;
        // Stopping before starting makes the service be created again instead of only receiving
        // another start command.
        activity.stopService(new Intent(GlobalApp.getAppContext(), PushService.class));
        activity.startService(new Intent(GlobalApp.getAppContext(), PushService.class));
        MiPushClient.registerPush(GlobalApp.getAppContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HWHelper.register(activity);
        // Sends whatever tokens AccountConfig holds right now, so they are uploaded again on each
        // register.
        AppUtils.uploadJpushTokenToService(AccountConfig.getJpushToken());
        AppUtils.uploadXYTokenToService(AccountConfig.getXYpushToken());
    }

    public static void unregister(Activity activity){
        if (activity == null || activity.isFinishing())
            return;
        activity.stopService(new Intent(GlobalApp.getAppContext(), PushService.class));
        MiPushClient.unregisterPush(GlobalApp.getAppContext());
        HWHelper.unregister();
        JPushInterface.stopPush(GlobalApp.getAppContext());

    }
}
