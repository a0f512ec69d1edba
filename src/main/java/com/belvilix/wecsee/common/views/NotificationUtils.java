/*
 * Builds and posts push-driven notifications and manages the Android 8.0+ channels they post to.
 * sendNotification is the entry point: on API 26 and above it creates the channel, builds a
 * channel-bound notification and posts it under the caller's position as id; below that it builds
 * a compat notification that carries its own sound. Channel ids join a prefix, the type code (or,
 * for type 63, the push status) and the app language, so each sound gets its own channel.
 * initNotificationAndSound builds the same ids ahead of time, isCleanNotification deletes channels
 * built under the "channel_1" prefix, and getSoundUri picks the raw sound for both paths.
 */
package com.belvilix.wecsee.common.views;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.application.bean.PushInfo;
import com.belvilix.R;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.broadcastreceiver.BootedReceiver;
import com.belvilix.wecsee.utils.AppUtils;

import io.vov.vitamio.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * A ContextWrapper, so system services, resources, strings and the package name come from the
 * wrapped context; instances are shared through getInstance, though the constructor is public.
 */
public class NotificationUtils extends ContextWrapper {
    //渠道ID
    public static final String id = "channel_2";
    //渠道名字
    public static final String name = "channel_name_1";
    // 通知管理器
    private NotificationManager manager;
    private static NotificationUtils notificationUtils;

    public NotificationUtils(Context context) {
        super(context);
    }

    /**
     * Double-checked lazy creation: the first caller's context is wrapped, and later calls return
     * that same instance whatever context they pass.
     */
    public static NotificationUtils getInstance(Context context) {
        if (notificationUtils == null) {
            synchronized (NotificationUtils.class) {
                if (notificationUtils == null) {
                    notificationUtils = new NotificationUtils(context);
                }
            }
        }
        return notificationUtils;
    }

    /**
     * 获取通知管理器
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public void cancelAllNotifi() {
        if (getManager() != null) {
            getManager().cancelAll();
        }
    }

    /**
     * 发送通知
     *
     * @param content
     */
    public void sendNotification(int position, String content, PushInfo pushInfo, int typeCode) {
        // pushInfo must not be null: it is dereferenced here and throughout both builder paths.
        Log.i("PushInfo------->>>>" + pushInfo.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every send, before building, so the channel the builder names exists when
            // notify is called. Re-creating an existing channel only updates its name and
            // description, so its sound, and any lights or vibration set by initNotification, stay
            // as first created.
            createNotificationChannel(typeCode, pushInfo);
            Notification.Builder builder = getChannelNotification(position, content, pushInfo, typeCode);
            Notification notification = builder.build();
            // position is the notification id: posting again with the same position replaces the
            // shown notification instead of adding one.
            getManager().notify(position, notification);
        } else {
            NotificationCompat.Builder builder = createOldNotification(position, content, pushInfo, typeCode);
            Notification notification = builder.build();
            getManager().notify(position, notification);
        }
    }

    /**
     * 获取Android8.0以上的通知栏
     *
     * @param content
     * @param pushInfo
     * @param typeCode
     */
    @SuppressLint("NewApi")
    private Notification.Builder getChannelNotification(int position, String content, PushInfo pushInfo, int typeCode) {
        PendingIntent pendingIntent = null;
        // This braceless if covers the whole if/else below: when the event is null or
        // EVENT_TYPE_DESCRIBE, content is left as is and pendingIntent stays null.
        if (pushInfo.getEvent() != null && !pushInfo.getEvent().equals(PushInfo.EVENT_TYPE_DESCRIBE))
            if (pushInfo.getEvent().equals(PushInfo.EVENT_TYPE_STATUS) || pushInfo.getEvent().equals(PushInfo.EVENT_TYPE_IR)) {
                if (pushInfo.getDevName() != null && !pushInfo.getDevName().equals("")) {
                    try {
                        // The name arrives URL-encoded in GB2312, as BellFaceTalkActivity reads it.
                        content = content + "-" + URLDecoder.decode(pushInfo.getDevName(), "gb2312");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (pushInfo.getDevId() != null && !pushInfo.getDevId().equals("")) {
                    content = content + "-" + pushInfo.getDevId();
                }
                // getDevType() must be non-null here. Types 2 and 4, with or without a leading
                // zero, open MainActivity; any other type opens BellFaceTalkActivity carrying the
                // pushInfo.
                if (pushInfo.getDevType().equals("4") || pushInfo.getDevType().equals("04") || pushInfo.getDevType().equals("2") || pushInfo.getDevType().equals("02")) {
                    Intent mIntent = new Intent(this, MainActivity.class);

                    pendingIntent = PendingIntent.getActivity(this, 1, mIntent, 0);
                } else {
                    Intent mIntent = new Intent(this, BellFaceTalkActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mIntent.putExtra("pushInfo", pushInfo);
                    // Math.random() * 100 + 1 lies in [1, 101), so the cast gives a request code
                    // from 1 to 100.
                    pendingIntent = PendingIntent.getActivity(this, (int) (Math.random() * 100 + 1), mIntent, 0);
                }
            } else {
                Log.i("推送状态", "pushInfo.getEvent()---->>>" + pushInfo.getEvent());

                Intent mIntent = new Intent(this, BellFaceTalkActivity.class);
                // A home event opens the activity with no pushInfo under request code 3; other
                // events pass pushInfo with FLAG_UPDATE_CURRENT, so the latest push replaces the
                // extras held under the shared request code 4.
                if (pushInfo.getEvent().equals(PushInfo.EVENT_HOME)) {
                    pendingIntent = PendingIntent.getActivity(this, 3, mIntent, 0);
                } else {
                    mIntent.putExtra("pushInfo", pushInfo);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent = PendingIntent.getActivity(this, 4, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }

        // Must equal the id createNotificationChannel built for the same arguments, or the
        // notification names a channel that does not exist. Example: type 57 gives "channel_257"
        // followed by the language; type 63 with status "35" gives "channel_235" followed by the
        // language.
        String channelId = id + typeCode + AppUtils.getAppLocaleLanguage();
        if (typeCode == 63) {
            channelId = id + pushInfo.getStatus() + AppUtils.getAppLocaleLanguage();
        }
        Intent bootedIntent = new Intent(this, BootedReceiver.class);
        bootedIntent.setAction(pushInfo.getEvent());
        bootedIntent.putExtra("type", typeCode);
        bootedIntent.putExtra("pushInfo", pushInfo);
        // The broadcast carries the event as its action, plus the type and pushInfo as extras for
        // BootedReceiver; the notification's id as request code keeps each tap's own pushInfo.
        PendingIntent bootedPendingIntent = PendingIntent.getBroadcast(this, position, bootedIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // setContentIntent is called twice and the builder keeps the last value, so a tap fires
        // bootedPendingIntent to BootedReceiver rather than the activity intent chosen above.
        Notification.Builder notification = new Notification.Builder(getApplicationContext(), channelId)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.logo_small)
                .setAutoCancel(true)
                .setContentIntent(bootedPendingIntent);
        return notification;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(int typeCode, PushInfo pushInfo) {
        if (Build.VERSION.SDK_INT >= 24) {
            String channelId = id + typeCode + AppUtils.getAppLocaleLanguage();
            String channelName = name + typeCode;
            // Type 63 keys the channel on status instead of type, so each lock status gets its own
            // channel and sound; these ids and names must match getChannelNotification and
            // initNotificationAndSound.
            if (typeCode == 63) {
                channelId = id + pushInfo.getStatus() + AppUtils.getAppLocaleLanguage();
                channelName = name + pushInfo.getStatus();
            }
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            Log.i("notificationChannel" + notificationChannel.getId());
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // A null URI from getSoundUri, for types without a mapped sound or an unmapped status,
            // makes the channel silent.
            notificationChannel.setSound(getSoundUri(typeCode, pushInfo.getStatus()), audioAttributes);
            getManager().createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Pre-8.0 counterpart of getChannelNotification: same event filter and content suffix, but the
     * sound is set on the notification itself, and a status or IR event always opens MainActivity
     * whatever the device type.
     */
    private NotificationCompat.Builder createOldNotification(int position, String content, PushInfo pushInfo, int typeCode) {
        Uri soundUri = null;
        PendingIntent pendingIntent = null;
        if (pushInfo.getEvent() != null && !pushInfo.getEvent().equals(PushInfo.EVENT_TYPE_DESCRIBE))
            if (pushInfo.getEvent().equals(PushInfo.EVENT_TYPE_STATUS) || pushInfo.getEvent().equals(PushInfo.EVENT_TYPE_IR)) {
                // A sound is chosen only for status or IR events and for non-home other events;
                // home, describe and null events post with a null sound.
                soundUri = getSoundUri(typeCode, pushInfo.getStatus());
                if (pushInfo.getDevName() != null && !pushInfo.getDevName().equals("")) {
                    try {
                        // The name arrives URL-encoded in GB2312, as BellFaceTalkActivity reads it.
                        content = content + "-" + URLDecoder.decode(pushInfo.getDevName(), "gb2312");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (pushInfo.getDevId() != null && !pushInfo.getDevId().equals("")) {
                    content = content + "-" + pushInfo.getDevId();
                }
                Intent mIntent = new Intent(this, MainActivity.class);
                pendingIntent = PendingIntent.getActivity(this, 1, mIntent, 0);
            } else {
                Intent mIntent = new Intent(this, BellFaceTalkActivity.class);
                if (pushInfo.getEvent().equals(PushInfo.EVENT_HOME)) {
                    pendingIntent = PendingIntent.getActivity(this, 0, mIntent, 0);
                } else {
                    soundUri = getSoundUri(typeCode, pushInfo.getStatus());
                    mIntent.putExtra("pushInfo", pushInfo);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The notification's id as request code keeps each tap's own pushInfo.
                    pendingIntent = PendingIntent.getActivity(this, position, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }

        // The compat builder uses the channel id only on API 26 and above, and this path runs only
        // below that.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(),
                id + typeCode + AppUtils.getAppLocaleLanguage())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(content)
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.logo_small)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo_small));
        return notification;
    }

    /**
     * Picks _cn files when the app language contains "zh" and _en files otherwise; type 58 uses
     * one tamper file for both. Types 50, 60, 61 and any other unlisted type, and statuses other
     * than "33" to "36", give null. status must be non-null when typeCode is 63.
     */
    private Uri getSoundUri(int typeCode, String status) {
        Log.i("type--->>" + typeCode + "statu-->>" + status);
        // An android.resource URI names a raw resource by package and integer id, which each
        // branch appends to this prefix.
        String prefix = "android.resource://" + getPackageName() + "/";
        Uri soundUri = null;
        if (AppUtils.getAppLocaleLanguage().contains("zh")) {
            if (typeCode == 57) {
                soundUri = Uri.parse(prefix + R.raw.sound_motion_cn);
            } else if (typeCode == 58) {
                soundUri = Uri.parse(prefix + R.raw.sound_tamper);
            } else if (typeCode == 62) {
                soundUri = Uri.parse(prefix + R.raw.sound_lock_event_cn);
            } else if (typeCode == 63) {
                if (status.equals("33")) {
                    soundUri = Uri.parse(prefix + R.raw.sound_locked_cn);
                } else if (status.equals("34")) {
                    soundUri = Uri.parse(prefix + R.raw.sound_unlocked_cn);
                } else if (status.equals("35")) {
                    soundUri = Uri.parse(prefix + R.raw.sound_pry_cn);
                } else if (status.equals("36")) {
                    soundUri = Uri.parse(prefix + R.raw.sound_bolt_cn);
                }
            }
        } else {
            if (typeCode == 57) {
                soundUri = Uri.parse(prefix + R.raw.sound_motion_en);
            } else if (typeCode == 58) {
                soundUri = Uri.parse(prefix + R.raw.sound_tamper);
            } else if (typeCode == 62) {
                soundUri = Uri.parse(prefix + R.raw.sound_lock_event_en);
            } else if (typeCode == 63) {
                // Example: type 63 with status "34" and a non-Chinese language yields this prefix
                // plus the id of sound_unlocked_en.
                if (status.equals("33")) {
                    soundUri = Uri.parse(prefix + R.raw.sound_locked_en);
                } else if (status.equals("34")) {
                    soundUri = Uri.parse(prefix + R.raw.sound_unlocked_en);
                } else if (status.equals("35")) {
                    soundUri = Uri.parse(prefix + R.raw.sound_pry_en);
                } else if (status.equals("36")) {
                    soundUri = Uri.parse(prefix + R.raw.sound_bolt_en);
                }
            }

        }
        return soundUri;
    }

    //创建通知渠道
    public void initNotificationAndSound() {
        // Pre-creates every channel sendNotification can post to: six type channels plus four
        // status channels for type 63, ten in all, with the ids and names
        // createNotificationChannel composes. Run before any send, it is what gives those channels
        // lights and vibration.
        String[] typeCodeArray = new String[]{"50", "57", "58", "60", "61", "62", "63"};
        String[] statusArray = new String[]{"33", "34", "35", "36"};
        for (String typeCodeString : typeCodeArray) {
            if (typeCodeString.equals("63")) {
                for (String status : statusArray) {
                    String channelId = id + status + AppUtils.getAppLocaleLanguage();
                    String channelName = name + status;
                    initNotification(channelId, channelName, getSoundUri(Integer.parseInt(typeCodeString), status));
                }
            } else {
                String channelId = id + typeCodeString + AppUtils.getAppLocaleLanguage();
                String channelName = name + typeCodeString;
                // The empty status is never read, since getSoundUri consults status only for type
                // 63.
                initNotification(channelId, channelName, getSoundUri(Integer.parseInt(typeCodeString), ""));
            }
        }
    }

    /**
     * The id and name parameters shadow the static fields of the same names. Does nothing below
     * API 26.
     */
    private void initNotification(String id, String name, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Configure the notification channel.
            mChannel.setDescription("notification description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setSound(uri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mChannel.enableVibration(true);
            // Values alternate wait and vibrate durations in milliseconds, beginning with a wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * 清除系统通知渠道
     */
    public boolean isCleanNotification() {
        // Walks the same ten type and status combinations as initNotificationAndSound, but with
        // the "channel_1" prefix, deleting those channels for the current language; returns true
        // if any was deleted, and false below API 26.
        String[] typeCodeArray = new String[]{"50", "57", "58", "60", "61", "62", "63"};
        String[] statusArray = new String[]{"33", "34", "35", "36"};
        boolean isCancle = false;
        for (String typeCodeString : typeCodeArray) {
            if (typeCodeString.equals("63")) {
                for (String status : statusArray) {
                    String channelId = "channel_1" + status + AppUtils.getAppLocaleLanguage();
                    // |= keeps the result true once any deletion succeeds while still visiting
                    // every id.
                    isCancle |= isDeleteNotification(channelId);
                }
            } else {
                String channelId = "channel_1" + typeCodeString + AppUtils.getAppLocaleLanguage();
                isCancle |= isDeleteNotification(channelId);
            }
        }
        return isCancle;
    }

    private boolean isDeleteNotification(String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(id);
            // Deletes when the channel exists, or even when it doesn't if the id contains
            // "channel_2".
            if (mChannel != null || id.contains("channel_2")) {
                mNotificationManager.deleteNotificationChannel(id);
                android.util.Log.i("isCleanNotification", "mChannel----" + mChannel);
                return true;
            }
        }
        return false;
    }
}
