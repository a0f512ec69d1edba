package com.belvilix.wecsee.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.application.bean.PushInfo;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;

/**
 * 通知栏点击
 * <p>
 * NotificationUtils posts every push notification with a broadcast to this receiver as its tap:
 * action = the push's event (PushInfo.EVENT_TYPE_*), extras "type" (the push type, 57..63) and
 * "pushInfo". The screen opened follows NotificationUtils' own choice: an infrared or status push
 * from a lock or a type-2 device (devType 2, 02, 4, 04) opens the home screen, one from a door
 * phone opens its talk screen with the push; a theft alarm (and any other device event) opens
 * the talk screen; a description or home push opens the home screen.
 */
public class BootedReceiver extends BroadcastReceiver {
    private static final String TAG = "BootedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String event = intent.getAction();
        int type = intent.getIntExtra("type", 0);
        PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
        Log.i(TAG, "通知栏点击 event:" + event + " type:" + type + " pushInfo:" + pushInfo);

        Intent open;
        if (pushInfo == null || event.equals(PushInfo.EVENT_TYPE_DESCRIBE) || event.equals(PushInfo.EVENT_HOME)) {
            open = new Intent(context, MainActivity.class);
        } else if (event.equals(PushInfo.EVENT_TYPE_STATUS) || event.equals(PushInfo.EVENT_TYPE_IR)) {
            String devType = pushInfo.getDevType();
            if ("4".equals(devType) || "04".equals(devType) || "2".equals(devType) || "02".equals(devType)) {
                open = new Intent(context, MainActivity.class);
            } else {
                open = new Intent(context, BellFaceTalkActivity.class);
                open.putExtra("pushInfo", pushInfo);
                open.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
        } else {
            // Theft alarms and the other device events.
            open = new Intent(context, BellFaceTalkActivity.class);
            open.putExtra("pushInfo", pushInfo);
            open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // A receiver has no task of its own.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
