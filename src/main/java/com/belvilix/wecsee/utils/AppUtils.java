/*
 * Gathers app-wide helpers: a debug-flag check, battery-optimization checks, language selection,
 * routing of incoming push messages and upload of push tokens. Push handling starts in
 * doOnReceiverPushMessage. It drops pushes after logout, pushes whose calLastedTime age exceeds
 * 60, pushes during quiet hours and a repeat of the last type and time. pushDataClassification
 * then picks an action per type string. Call-type pushes open BellFaceTalkActivity, and the others
 * become notifications whose text is chosen by getAppLocaleLanguage and whose id is the static
 * pushCounts. Token uploads from each push service funnel into one request tagged with a service
 * code.
 */
package com.belvilix.wecsee.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.application.bean.PushInfo;
import com.belvilix.R;
import com.belvilix.wecsee.GlobalApp;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.common.views.NotificationUtils;
import com.belvilix.wecsee.config.AccountConfig;
import com.huawei.android.hms.agent.HWHelper;
import com.ralrilor.netlib.bean.token.AndroidTokenPost;
import com.ralrilor.netlib.retrofit_okhttp.RequestManager;
import com.ralrilor.netlib.retrofit_okhttp.interfaces.HttpResponseListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * @describe 一些App相关的工具类
 */

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * 判断APP是否处于调试模式
     *
     * @param context
     * @return
     */
    public static boolean isApkInDebug(Context context) {
        // Reads the FLAG_DEBUGGABLE bit of the application info, so a build marked debuggable
        // gives true; any exception while reading it gives false rather than propagating.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 获取系统设置的语言
     *
     * @return 语言代码，如 zh, en
     */
    private static String getLocaleLanguage() {

        // 7.0有多语言设置获取顶部的语言
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // If reading the system configuration throws, the first entry of the default
                // LocaleList is used instead; older releases have a single locale, taken from
                // Locale.getDefault().
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            } catch (Exception e) {
                locale = LocaleList.getDefault().get(0);
                e.printStackTrace();
            }
        } else {
            locale = Locale.getDefault();
        }

        // Region and script are dropped here, and callers test the result with contains("zh"), so
        // any Chinese locale picks the Chinese strings.
        return locale.getLanguage();
    }

    /**
     * A language saved in AccountConfig overrides the system one, and a null or empty saved value
     * both mean no override; e.g. a saved "en" returns "en" on a Chinese phone, while "" returns
     * "zh" there.
     */
    public static String getAppLocaleLanguage() {
        String appLanguage = AccountConfig.getAppLanguage();
        if (appLanguage == null) {
            return getLocaleLanguage();
        } else if (appLanguage.equals("")) {
            return getLocaleLanguage();
        } else {
            return appLanguage;
        }
    }


    /**
     * 是否已忽略电池优化
     *
     * @param activity
     * @throws Exception
     */
    @SuppressLint("BatteryLife")
    public static boolean requestBattery(Activity activity) throws Exception {
        // Below Android 6 there is no battery-optimization exemption, so true is returned as if
        // already exempt; true is also returned when no PowerManager is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = activity.getPackageName();
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                return pm.isIgnoringBatteryOptimizations(packageName);
            }
        }
        return true;
    }


    /**
     * 忽略电池优化
     */
    @SuppressLint("BatteryLife")
    public static void batteryOptimizations(Activity activity) throws Exception {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = activity.getPackageName();
                PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    boolean ignoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
                    // The system request dialog opens only when the package is not yet exempt, so
                    // calling this again after the user agreed does nothing; the package: URI
                    // names the app the request is for.
                    if (!ignoringBatteryOptimizations) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        activity.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception raised inside the try, such as no activity handling the settings
            // intent, is printed and swallowed rather than passed to the caller.
            e.printStackTrace();
        }
    }


    /**
     * 统一处理推送的消息：过滤过期、勿扰和重复的推送后分类处理
     *
     * @param context 上下文
     * @param pushInfo      推送的消息
     */
    public static void doOnReceiverPushMessage(Context context, PushInfo pushInfo, String type, String time) {
        if (AccountConfig.getLogout()) {// 被踢下线确保掉所有推送相关的逻辑
            // All three push clients are unregistered or stopped through the application context
            // rather than the given one, and this push is not processed at all.
            MiPushClient.unregisterPush(GlobalApp.getAppContext());
            HWHelper.unregister();
            JPushInterface.stopPush(GlobalApp.getAppContext());
        } else {
            //过滤一分钟之前的消息
            if (DateUtils.calLastedTime(pushInfo.getTime()) > 60) {
                // Reaching here means calLastedTime gave more than 60 for the push time, so the
                // push is only logged and discarded; exactly 60 still goes to the else branch.
                Log.i(TAG, "消息推送延时相差多少秒：" + DateUtils.calLastedTime(pushInfo.getTime()));
            } else {
                Log.i(TAG, "消息推送延时相差多少秒：" + DateUtils.calLastedTime(pushInfo.getTime()));

                // When the quiet-hour setting is on, every push is dropped with only a warning
                // logged, call pushes included.
                boolean isOpen = AccountConfig.getProcessQuietHourModel();
                if (isOpen) {
                    Log.w(TAG, "处于勿扰模式");
                } else {
                    // A null type is dropped silently; this check also keeps
                    // pushDataClassification from switching on a null String, which would throw
                    // NullPointerException.
                    if (type != null) {
                        // Only the last accepted push's type and time are stored, so a duplicate
                        // is caught only when both repeat back to back, e.g. type "57" with the
                        // same time twice in a row; the same push after a different one in between
                        // passes again.
                        if (AccountConfig.getPushCurrentType().equals(type)
                                && AccountConfig.getPushCurrentTime().equals(pushInfo.getTime())) {
                            Log.i(TAG, "---->>>同一类型：" + AccountConfig.getPushCurrentType() + "   时间：" + AccountConfig.getPushCurrentTime() + "  的推送,不能推送两条");
                        } else {
                            Log.i(TAG, "---->>>类型：" + type + "   时间：" + pushInfo.getTime() + "  的推送");
                            // Type and time are stored before classification, so a second delivery
                            // of this same push is recognised even if handling it fails.
                            AccountConfig.setPushCurrentType(type);
                            AccountConfig.setPushCurrentTime(pushInfo.getTime());
                            // pushCounts is incremented before use and passed as the notification
                            // id, so each accepted push gets a fresh id and does not replace an
                            // earlier notification. Being a static field, it counts only since the
                            // process started.
                            pushCounts++;
                            // A type matched by no case there is still counted and remembered as
                            // the last push, but shows nothing.
                            pushDataClassification(context, pushInfo, type);
                        }
                    }
                }
            }
        }
    }


    //统计推送的次数
    public static int pushCounts;


    /**
     * 推送设备消息时，进行分类处理
     *
     * @param context 上下文
     * @param pushInfo      推送的消息
     */
    private static void pushDataClassification(Context context, PushInfo pushInfo, String type) {
        //先判断推送的类型
        switch (type) {
            // Types "50" and "60" both open BellFaceTalkActivity with the PushInfo as the
            // "pushInfo" extra, but only while the welcome page is not starting; this one also
            // keeps the screen out of the recent-apps list.
            case "50"://来电
                if (!AccountConfig.getIsStartingWelcomePage()) {
                    pushInfo.setEvent(PushInfo.EVENT_TYPE_CALL);
                    Intent call = new Intent(context, BellFaceTalkActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an
                    // Activity, e.g. a receiver or service handling the push.
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    call.putExtra("pushInfo", pushInfo);
                    context.startActivity(call);
                } else {
                    Log.d(TAG, "doOnReceiverPushMessage: 页面正在启动不需要推送.");
                }
                break;

            case "57":
                // Types "57" and "58" set their own event constant and post a notification with
                // fixed text chosen by whether the app language contains "zh"; the notifyType
                // passed matches the type string as a number.
                pushInfo.setEvent(PushInfo.EVENT_TYPE_IR);
                if (getAppLocaleLanguage().contains("zh")) {
                    showNotification(context, pushCounts, context.getString(R.string.notification_video_cn), pushInfo, 57);
                } else {
                    showNotification(context, pushCounts, context.getString(R.string.notification_video_en), pushInfo, 57);
                }
                break;

            case "58":
                pushInfo.setEvent(PushInfo.EVENT_TYPE_THEFT);
                if (getAppLocaleLanguage().contains("zh")) {
                    showNotification(context, pushCounts, context.getString(R.string.notification_video_theft_cn), pushInfo, 58);
                } else {
                    showNotification(context, pushCounts, context.getString(R.string.notification_video_theft_en), pushInfo, 58);
                }
                break;

            case "60"://来电
                // Same as "50" except that the recents-exclusion flag is not set and nothing is
                // logged when the welcome page is starting.
                if (!AccountConfig.getIsStartingWelcomePage()) {
                    pushInfo.setEvent(PushInfo.EVENT_TYPE_CALL);
                    Intent accept = new Intent(context, BellFaceTalkActivity.class);
                    accept.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    accept.putExtra("pushInfo", pushInfo);
                    context.startActivity(accept);
                }
                break;

            case "62"://事件类型 0 到 8，其它按状态处理
                // getEvent must not return null here: a switch on a null String throws
                // NullPointerException, which this method does not catch.
                String event = pushInfo.getEvent();
                String stringValue;
                switch (event) {
                    case "0":
                        //状态:开锁
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue = context.getString(R.string.notification_status_2);
                        } else {
                            stringValue = context.getString(R.string.notification_status_2_en);
                        }
                        break;
                    case "1"://状态:锁门
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue = context.getString(R.string.notification_status_1);
                        } else {
                            stringValue = context.getString(R.string.notification_status_1_en);
                        }
                        break;
                    case "2": //事件:关锁舌
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue = context.getString(R.string.notification_event_62_2);
                        } else {
                            stringValue = context.getString(R.string.notification_event_62_2_en);
                        }
                        break;
                    case "3"://事件:郊狼告警
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue = context.getString(R.string.notification_status_4);
                        } else {
                            stringValue = context.getString(R.string.notification_status_4_en);
                        }
                        break;
                    case "4"://事件:撬锁告警
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue = context.getString(R.string.notification_status_3);
                        } else {
                            stringValue = context.getString(R.string.notification_status_3_en);
                        }
                        break;
                    case "5": //事件:断电
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue = context.getString(R.string.notification_status_22);
                        } else {
                            stringValue = context.getString(R.string.notification_status_22_en);
                        }
                        break;
                    case "6": //事件:上电恢复
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue = context.getString(R.string.notification_status_23);
                        } else {
                            stringValue = context.getString(R.string.notification_status_23_en);
                        }
                        break;
                    case "7"://事件:破坏告警
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue = context.getString(R.string.notification_status_5);
                        } else {
                            stringValue = context.getString(R.string.notification_status_5_en);
                        }
                        break;
                    case "8"://事件:设备分离
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue = context.getString(R.string.notification_status_6);
                        } else {
                            stringValue = context.getString(R.string.notification_status_6_en);
                        }
                        break;
                    default:
                        // Fallback from status: "00", "01" and "03" reuse the texts for events
                        // "0", "1" and "3" and rewrite the event to that code, so the later copy
                        // into status stores the same code either way; any other status shows the
                        // unknown text and leaves the event unchanged.
                        String status = pushInfo.getStatus();
                        switch (status) {
                            case "00"://状态:开锁
                                if (getAppLocaleLanguage().contains("zh")) {
                                    stringValue = context.getString(R.string.notification_status_2);
                                } else {
                                    stringValue = context.getString(R.string.notification_status_2_en);
                                }
                                pushInfo.setEvent("0");
                                break;
                            case "01"://状态:锁门
                                if (getAppLocaleLanguage().contains("zh")) {
                                    stringValue = context.getString(R.string.notification_status_1);
                                } else {
                                    stringValue = context.getString(R.string.notification_status_1_en);
                                }
                                pushInfo.setEvent("1");
                                break;
                            case "03":
                                if (getAppLocaleLanguage().contains("zh")) {
                                    stringValue = context.getString(R.string.notification_status_4);
                                } else {
                                    stringValue = context.getString(R.string.notification_status_4_en);
                                }
                                pushInfo.setEvent("3");
                                break;
                            default:
                                stringValue = context.getString(R.string.unknown);
                                break;
                        }
                        break;
                }

                // The resolved event code moves into the status field and the event becomes
                // EVENT_TYPE_STATUS before the notification is built. Example: event "9" with
                // status "01" shows the lock text and ends with status "1"; event "2" ends with
                // status "2".
                pushInfo.setStatus(pushInfo.getEvent());
                pushInfo.setEvent(PushInfo.EVENT_TYPE_STATUS);

                showNotification(context, pushCounts, stringValue, pushInfo, 62);
                break;

            case "61"://描述信息

                // An empty or null description posts nothing; otherwise it is URL-decoded as
                // GB2312, so percent-encoded bytes become characters in that charset and "+"
                // becomes a space.
                String describe = pushInfo.getDescribe();
                if (describe != null && !describe.equals("")) {
                    try {
                        describe = URLDecoder.decode(describe, "gb2312");
                        pushInfo.setEvent(PushInfo.EVENT_TYPE_DESCRIBE);
                        showNotification(context, pushCounts, describe, pushInfo, 61);
                    } catch (UnsupportedEncodingException e) {
                        // When GB2312 is unavailable, the push shows nothing and only the stack
                        // trace is printed.
                        e.printStackTrace();
                    }
                }
                break;

            case "63"://事件类型 33,34,35,36，其它按状态处理
                String stringValue2;
                // The event variable declared under case "62" is still in scope here because all
                // cases share one switch block; it is only reassigned.
                event = pushInfo.getEvent();
                switch (event) {
                    case "33"://状态:锁门
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue2 = context.getString(R.string.notification_status_7);
                        } else {
                            stringValue2 = context.getString(R.string.notification_status_7_en);
                        }
                        break;
                    case "34"://状态:开锁
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue2 = context.getString(R.string.notification_status_12);
                        } else {
                            stringValue2 = context.getString(R.string.notification_status_12_en);
                        }
                        break;
                    case "35": //事件:撬锁告警
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue2 = context.getString(R.string.notification_status_14);
                        } else {
                            stringValue2 = context.getString(R.string.notification_status_14_en);
                        }
                        break;
                    case "36": //事件:关锁舌
                        if (getAppLocaleLanguage().contains("zh")) {
                            stringValue2 = context.getString(R.string.notification_status_15);
                        } else {
                            stringValue2 = context.getString(R.string.notification_status_15_en);
                        }
                        break;
                    default:
                        // Fallback from status maps several codes onto one event: "02" to "33",
                        // "04" or "06" to "34", and "16" or "18" to "35". No status leads to "36",
                        // and any unlisted status shows the unknown text with the event unchanged.
                        String status = pushInfo.getStatus();
                        switch (status) {
                            case "02"://状态:锁门
                                if (getAppLocaleLanguage().contains("zh")) {
                                    stringValue2 = context.getString(R.string.notification_status_7);
                                } else {
                                    stringValue2 = context.getString(R.string.notification_status_7_en);
                                }
                                pushInfo.setEvent("33");
                                break;
                            case "04": //有两个类型 04 06
                            case "06":
                                if (getAppLocaleLanguage().contains("zh")) {
                                    stringValue2 = context.getString(R.string.notification_status_12);
                                } else {
                                    stringValue2 = context.getString(R.string.notification_status_12_en);
                                }
                                pushInfo.setEvent("34");
                                break;
                            case "16"://事件:撬锁告警
                            case "18":
                                if (getAppLocaleLanguage().contains("zh")) {
                                    stringValue2 = context.getString(R.string.notification_status_14);
                                } else {
                                    stringValue2 = context.getString(R.string.notification_status_14_en);
                                }
                                pushInfo.setEvent("35");
                                break;
                            default:
                                stringValue2 = context.getString(R.string.unknown);
                                break;
                        }
                        break;
                }

                // As in "62", the final event code is copied into status before the event becomes
                // EVENT_TYPE_STATUS; e.g. event "40" with status "06" ends with status "34".
                pushInfo.setStatus(pushInfo.getEvent());
                pushInfo.setEvent(PushInfo.EVENT_TYPE_STATUS);

                showNotification(context, pushCounts, stringValue2, pushInfo, 63);
                break;
        }
    }


    /**
     * 统一处理推送消息之展示通知栏
     *
     * @param context    上下文
     * @param notifyId   要显示的通知id
     * @param text       要显示的内容
     * @param pushInfo   推送的消息内容
     * @param notifyType 推送消息的标识类型
     */
    private static void showNotification(Context context, int notifyId, String text, PushInfo pushInfo, int notifyType) {
        //发送通知
        NotificationUtils.getInstance(context).sendNotification(notifyId, text, pushInfo, notifyType);
    }


    /**
     * Each upload method only tags the token with its service code ("XM", "HW", "JPUSH", "FCM" or
     * "XY") and hands it to doOnUploadTokenToService.
     */
    public static void uploadXiaoMiTokenToService(String token) {
        Log.w(TAG, "上传获取到小米推送的token值到服务器");
        doOnUploadTokenToService("XM", token);
    }

    public static void uploadHuaWeiTokenToService(String token) {
        Log.w(TAG, "上传获取到华为推送的token值到服务器");
        doOnUploadTokenToService("HW", token);
    }

    public static void uploadJpushTokenToService(String token) {
        Log.w(TAG, "上传获取到JPUSH推送的token值到服务器");
        doOnUploadTokenToService("JPUSH", token);
    }

    public static void uploadGoogleTokenToService(String token) {
        Log.w(TAG, "上传获取到Google推送的token值到服务器");
        doOnUploadTokenToService("FCM", token);
    }

    public static void uploadXYTokenToService(String token) {
        Log.w(TAG, "上传获取到XY推送的token值到服务器");
        doOnUploadTokenToService("XY", token);
    }


    private static void doOnUploadTokenToService(String mode, String token) {
        Log.i(TAG, "开始上传token值到服务器");
        // The request carries the service code, the token and the stored user id. It is posted to
        // the selected server address joined directly with "token/android/post", so that address
        // must end with a slash.
        AndroidTokenPost androidPost = new AndroidTokenPost();
        androidPost.setType(mode);
        androidPost.setToken(token);
        androidPost.setUserId(AccountConfig.getProcessUserID());
        // The outcome is only logged: a failed upload is neither retried nor reported to the
        // caller.
        RequestManager.getInstance().androidTokenPost(AccountConfig.getUserSelectAddress() + "token/android/post", androidPost, new HttpResponseListener() {
            @Override
            public void onResponseSuccess(int code, Object response) {
                Log.d(TAG, "onResponseSuccess: 上传android成功");
            }

            @Override
            public void onResponseError(Throwable e) {
                Log.d(TAG, "onResponseError: 上传android失败了");
            }
        });
    }

    public static boolean isNewFirmwareVersion(String oldVersion) {
        return true;
    }

}
