/*
 * Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent.HMSAgent), written for this
 * project: no network. connect remembers the application and answers 0; Push.getToken makes a
 * token on this machine (a random UUID, kept in the app's SharedPreferences "hms_standin" under
 * "token" until deleteToken) and, as the push service does, broadcasts it to the app's package
 * (PushReceiver.ACTION_TOKEN with extra PushReceiver.EXTRA_TOKEN), where the app's PushReceiver
 * turns it into onToken; the handler then gets 0. Before connect, getToken answers
 * NOT_CONNECTED and sends nothing.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;
import com.huawei.hms.support.api.push.TokenResult;

import java.util.UUID;

public final class HMSAgent {
    /** getToken's answer when connect was not called. */
    public static final int NOT_CONNECTED = -1;

    private static final String PREFS = "hms_standin";
    private static final String KEY_TOKEN = "token";

    private static Context appContext;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        appContext = activity.getApplicationContext();
        handler.onConnect(0);
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            Context context = appContext;
            if (context == null) {
                handler.onResult(NOT_CONNECTED, null);
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
            intent.setPackage(context.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
            context.sendBroadcast(intent);
            handler.onResult(0, new TokenResult());
        }

        /** Forgets the token if it is the current one; the next getToken makes a new one. */
        public static void deleteToken(String token) {
            Context context = appContext;
            if (context == null || token == null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (token.equals(prefs.getString(KEY_TOKEN, null))) {
                prefs.edit().remove(KEY_TOKEN).apply();
            }
        }
    }
}
