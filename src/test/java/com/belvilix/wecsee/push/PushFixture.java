package com.belvilix.wecsee.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belvilix.wecsee.common.views.NotificationUtils;
import com.belvilix.wecsee.utils.AppUtils;
import com.huawei.hms.support.api.push.PushReceiver;

import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.belvilix.wecsee.TestSupport.app;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes as the Huawei channel delivers them (the HMS stand-in's message intent to the app's
 * HuaWeiPushReceiver), and the notifications they leave.
 */
class PushFixture {

    /** NotificationUtils keeps the context of its first caller; each test has a new application. */
    static void resetNotificationUtils() {
        ReflectionHelpers.setStaticField(NotificationUtils.class, "notificationUtils", null);
    }

    /** A push time secondsAgo seconds back, in the push's format. */
    static String time(int secondsAgo) {
        return time(System.currentTimeMillis(), secondsAgo);
    }

    /** A push time secondsAgo seconds before the given instant. */
    static String time(long now, int secondsAgo) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(now - secondsAgo * 1000L));
    }

    /** The push XML: PushInfo fields by name, pairs of tag and text. */
    static String xml(String... tagsAndTexts) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><PUSH>");
        for (int i = 0; i + 1 < tagsAndTexts.length; i += 2) {
            sb.append('<').append(tagsAndTexts[i]).append('>').append(tagsAndTexts[i + 1])
                    .append("</").append(tagsAndTexts[i]).append('>');
        }
        return sb.append("</PUSH>").toString();
    }

    /** Sends {title: type, content: URL-encoded xml} through the HMS channel and runs the main looper. */
    static void deliver(String type, String xml) throws Exception {
        String json = "{\"title\":\"" + type + "\",\"content\":\"" + URLEncoder.encode(xml, "UTF-8") + "\"}";
        Intent intent = new Intent(PushReceiver.ACTION_MESSAGE);
        intent.setPackage(app().getPackageName());
        intent.putExtra(PushReceiver.EXTRA_MESSAGE, json.getBytes("UTF-8"));
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /** The notification of the last push shown (AppUtils numbers them by its counter). */
    static Notification latest() {
        return shadowOf(manager()).getNotification(AppUtils.pushCounts);
    }

    static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
