/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms.support.api.push.PushReceiver), written for
 * this project: a BroadcastReceiver that turns the push intents below into the callbacks an app's
 * receiver overrides. The app's subclass is declared in the manifest with an intent-filter holding
 * these actions; HMSAgent.Push.getToken sends the token intent to the app's package, and a test
 * (or anything standing for the push service) sends the others with Intent.setPackage(app package).
 *
 *   ACTION_TOKEN   "com.huawei.hms.push.action.TOKEN"    extra "token" (String) -> onToken(context, token, extras)
 *                                                        ("belongId", String, may be added; it reaches onToken's extras)
 *   ACTION_MESSAGE "com.huawei.hms.push.action.MESSAGE"  extra "message" (byte[], or a String sent as UTF-8)
 *                                                        -> onPushMsg(context, bytes, extras)
 *   ACTION_EVENT   "com.huawei.hms.push.action.EVENT"    extra "event" (the name of a PushReceiver.Event, e.g.
 *                                                        "NOTIFICATION_OPENED"); all the intent's extras
 *                                                        (e.g. "pushNotifyId" int, "pushMsg" String) -> onEvent(context, event, extras)
 *   ACTION_STATE   "com.huawei.hms.push.action.STATE"    extra "pushState" (boolean) -> onPushState(context, pushState)
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.nio.charset.Charset;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.hms.push.action.TOKEN";
    public static final String ACTION_MESSAGE = "com.huawei.hms.push.action.MESSAGE";
    public static final String ACTION_EVENT = "com.huawei.hms.push.action.EVENT";
    public static final String ACTION_STATE = "com.huawei.hms.push.action.STATE";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_STATE = "pushState";

    /** Notification events reported through onEvent. */
    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            Object message = extras.get(EXTRA_MESSAGE);
            byte[] bytes = message instanceof byte[] ? (byte[]) message
                    : String.valueOf(message).getBytes(Charset.forName("UTF-8"));
            onPushMsg(context, bytes, extras);
        } else if (ACTION_EVENT.equals(action)) {
            Event event;
            try {
                event = Event.valueOf(extras.getString(EXTRA_EVENT));
            } catch (RuntimeException e) {
                Log.w("PushReceiver", "unknown event: " + extras.getString(EXTRA_EVENT));
                return;
            }
            onEvent(context, event, extras);
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_STATE));
        }
    }

    /** A new token for this app. */
    public void onToken(Context context, String token, Bundle extras) {
    }

    /**
     * A pass-through message; the return value tells whether it was handled (this stand-in shows
     * no notification either way).
     */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    /** A notification was opened or one of its buttons clicked. */
    public void onEvent(Context context, Event event, Bundle extras) {
    }

    /** The push connection went up (true) or down (false). */
    public void onPushState(Context context, boolean pushState) {
    }
}
