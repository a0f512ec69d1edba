/*
 * Runs a background service that keeps a plain TCP link to a push server registered and alive.
 * onCreate starts ServiceThread, takes a Wi-Fi lock and registers a screen-state receiver plus a
 * receiver fed by a repeating two-minute alarm. ServiceThread waits for a user ID and token, then
 * sends the registration string through InitMess every 3 seconds until the reply is "1". After
 * that it sends a keep-alive string through MessHandle every 5 seconds while isRunning holds. Both
 * methods share one socket, which openSocket opens on demand and closeSocket drops, so each retry
 * uses a new connection.
 */
package com.belvilix.wecsee.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.application.Native;
import com.application.commands.Code;
import com.belvilix.wecsee.broadcastreceiver.StartOnePixelActivityBroadcastReceiver;
import com.belvilix.wecsee.config.AccountConfig;
import com.belvilix.wecsee.utils.AppUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.UUID;

/**保活服务*/
public class PushService extends Service {
    private String TAG = getClass().getSimpleName();
    /**
     * onDestroy writes this on the main thread, while ServiceThread's loops and openSocket read
     * it, so volatile makes the stop visible without further locking.
     */
    private volatile boolean isRunning = true;
    public static final int SERVICE_ID = 9880;
    private StartOnePixelActivityBroadcastReceiver startOnePixelActivityBroadcastReceiver;
    private WifiManager.WifiLock wifiLock;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "PushService-->>onCreate");
        AccountConfig.getProcessUserID();
                 new ServiceThread().start();//开启服务线程
        startWifiLock();//开始wifi锁
        startOnePixelActivityBroadcastReceiver = new StartOnePixelActivityBroadcastReceiver();
        IntentFilter filterScreen = new IntentFilter();
        filterScreen.addAction(Intent.ACTION_SCREEN_OFF);
        filterScreen.addAction(Intent.ACTION_SCREEN_ON);
        filterScreen.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(startOnePixelActivityBroadcastReceiver, filterScreen);//注册广播 用来注销页面

        //2分钟刷新一次程序
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_background_service");
        registerReceiver(timerRefreshBroadcastReceiver, filter);
        // The alarm fires the "refresh_background_service" broadcast right away and then every
        // 120000 ms (2 minutes). RTC_WAKEUP wakes the device for it, and
        // timerRefreshBroadcastReceiver only logs it.
        Intent intent = new Intent("refresh_background_service");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(), 120000, pendingIntent);
        }
    }

    private void startWifiLock() {
        // The lock is created once and kept until closeWifiLock. Because it is not
        // reference-counted, a single release undoes any number of acquire calls.
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiLock = wifiManager.createWifiLock(getPackageName());
                wifiLock.setReferenceCounted(false);// 不设置参考计数
            }
        }
        if (wifiLock != null) {
            wifiLock.acquire();
        }
    }

    private void closeWifiLock() {
        // Releases only a held lock, then drops it so that a later startWifiLock creates a new
        // one.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();//释放wifi锁
            wifiLock = null;
        }
    }

    private BroadcastReceiver timerRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("refresh_background_service")) {
                    Log.w(TAG, "2分钟刷新-->>refresh_background_service");
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification channel is created only on Android O and later. Its id is startId
        // followed by AppUtils.getAppLocaleLanguage(), so each start command registers its own
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle("");
            builder.setContentText("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel(startId + AppUtils.getAppLocaleLanguage(), startId + "channel_name_1", NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(mChannel);
                builder.setChannelId(startId + AppUtils.getAppLocaleLanguage());
            }
        }
        try {
            // Re-enables this service's component on every start; DONT_KILL_APP keeps the running
            // process alive through the change, and any failure is only printed.
            getPackageManager().setComponentEnabledSetting(
                new ComponentName(getPackageName(), PushService.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isRunning is cleared before closeSocket runs, so a connection being opened at the same
        // time is either refused by openSocket or closed below.
        isRunning = false;//停止循环
        try {
            Native.DeInitMess();//清除通道消息连接
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        closeSocket();//a restarted service registers on a new connection
        closeWifiLock();//关闭wifi锁
        if (startOnePixelActivityBroadcastReceiver != null) {
            unregisterReceiver(startOnePixelActivityBroadcastReceiver);
        }
        if (timerRefreshBroadcastReceiver != null) {
            unregisterReceiver(timerRefreshBroadcastReceiver);
        }
    }

    class ServiceThread extends Thread {
        @Override
        public void run() {
            super.run();
            int type = 0;
            // Blocks inside getXmlString until a user ID and a token exist, or until the service
            // stops.
            String xmlStr = getXmlString(this, Code.INIT_PUSH);
            if (xmlStr != null && xmlStr.length() > 0) {
                // Registration loop: a reply of "1" ends it. Any other reply, including the ""
                // that InitMess returns on errors, drops the connection and retries after 3
                // seconds.
                while (isRunning) {
                    // 注册
                    Log.i(TAG, "xmlstr--->>>:"+xmlStr);
                    Log.i(TAG, "1.getXYPushAddress--->>>:"+AccountConfig.getXYPushAddress());
                    String code = InitMess(xmlStr);//返回成功才继续flad for
                    Log.i(TAG, "code--->>>:"+code);
                    if ("1".equals(code)) {
                        break;
                    } else {
                        closeSocket();//the next try registers on a new connection
                        try {
                            sleep(3000);// 休眠3秒
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Skipped when onDestroy stopped the service during registration.
                if (isRunning) {
                    while (isRunning) {
                        // Each round rebuilds the keep-alive string; getXmlString returns at once
                        // now, because userID is non-zero and token is non-empty.
                        type = 47;
                        Log.i(TAG, "getXYPushAddress service222--->>>:"+AccountConfig.getXYPushAddress());
                        String controlXmlStr = getXmlString(this, type);
                        // MessHandle reads and logs one reply line but does not act on it.
                        MessHandle(controlXmlStr);
                        try {
                            sleep(5000);// 休眠5秒
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                Log.i(TAG, "--->>break" + isRunning);
            }
        }
    }

    /**
     * Despite its name, returns the "$"-joined string from getConfigJSON. It polls
     * AccountConfig.getProcessUserID and getUserToken once a second until userID is non-zero and
     * token is non-empty, caching both in fields. If the service stops first, it returns with
     * whatever values it has.
     */
    private String getXmlString(Thread mThread, int type) {// 补充各种类型所需不同的字段数据,将补充后的xml内容返回
        while (userID == 0 && isRunning) {
            try {
                userID = AccountConfig.getProcessUserID();
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        while (token.equals("") && isRunning) {
            try {
                token = getUserToken();
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Log.i(TAG, "getXYPushAddress service--->>>:"+AccountConfig.getXYPushAddress());
        return getConfigJSON(type, "" + userID, token);
    }

    /**
     * getXmlString caches these, and every later call reuses them; setToken can also replace
     * token.
     */
    int userID = 0;
    String token = "";

    public String getToken() {
        return token;
    }
    public void setToken(String t) {
        token = t;
    }

    /**
     * Reads "token" from the default shared preferences. When it is absent, stores a new random
     * UUID with its dashes removed (32 hex characters), so later starts reuse the same token. Each
     * call also passes the token to AccountConfig.setXYpushToken.
     */
    private String getUserToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = sharedPreferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("token", token).apply();
        }
        Log.d(TAG, "随机生成-->>");
        AccountConfig.setXYpushToken(token);
        return token;
    }

    /**
     * Builds an XML REQ with userId, token and a fixed appType; for example, userID "7" and token
     * "ab" give <userId>7</userId><token>ab</token>.
     */
    public String getConfigXml(String userID, String token) {
        return String.format("<?xml version=\"1.0\"?><REQ><userId>%s</userId><token>%s</token><appType>%s</appType></REQ>",
                userID, token,"XY");
    }

    /**
     * Joins the four fields with "$": type 47, userID "7" and token "ab" give "47$7$lms$ab".
     */
    public String getConfigJSON(int type, String userID, String token) {
        return String.format("%s$%s$%s$%s", type, userID, "lms", token);
    }

    /**
     * Same "$" layout as getConfigJSON, with type 45 and "XY" in the third field.
     */
    public String getUnregisterJSON(String userID, String token) {
        return String.format("%s$%s$%s$%s", 45, userID, "XY", token);
    }

    /**
     * Stream state shared by InitMess and MessHandle, which only ServiceThread calls. onDestroy
     * reaches socket only through closeSocket, which shares the service's lock with openSocket.
     */
    private Socket socket;
    private InputStream is;
    private InputStreamReader reader;
    private BufferedReader bufReader;
    private OutputStream os;
    private Gson gson;

    /**
     * Port used when the push address has no ":port" part.
     */
    private static final int PORT = 8589;

    // The message server is the setting "host[:port]" (AccountConfig.getXYPushAddress); PORT when it names none.
    private void openSocket() throws IOException {
        String address = AccountConfig.getXYPushAddress();
        if (address == null || address.length() == 0) {
            throw new UnknownHostException("no push address set");
        }
        // The last colon splits host from port, so a setting ending in ":9000" connects to port
        // 9000. A non-numeric port makes Integer.parseInt throw NumberFormatException.
        int colon = address.lastIndexOf(':');
        InetSocketAddress server = colon < 0 ? new InetSocketAddress(address, PORT)
                : new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        // An unresolved name is reported as UnknownHostException before any socket is created,
        // which leaves socket null so the caller's next attempt tries again.
        if (server.isUnresolved()) {
            throw new UnknownHostException(address);
        }
        Socket connection = new Socket();
        synchronized (this) {// once onDestroy has run this service connects no more; else onDestroy closes this connection
            if (!isRunning) {
                throw new SocketException("push service stopped");
            }
            socket = connection;
        }
        // connect runs outside the lock, so a closeSocket call from onDestroy can close the socket
        // while it is still connecting, which makes connect throw.
        connection.connect(server);
    }

    /**
     * Shares the service's lock with the block in openSocket. socket is set to null even when
     * close fails, so the next send opens a new connection.
     */
    private synchronized void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        socket = null;
    }

    /**
     * Returns the server's single reply line, or "" when anything throws, which the registration
     * loop treats as failure. It reuses an open socket, otherwise it opens one first, and it wraps
     * the input stream in a new reader on every call.
     */
    private String InitMess(String xmlStr) {
        try {
            if(socket == null) {
                openSocket();
            }
            os = socket.getOutputStream();
            os.write(xmlStr.getBytes());
            os.flush();

            is = socket.getInputStream();
            reader = new InputStreamReader(is);
            bufReader = new BufferedReader(reader);

            StringBuffer receiveMsg = new StringBuffer();
            String line = null;
            if ((line = bufReader.readLine()) != null) {// the answer is one line; the connection may stay open
                receiveMsg.append(line);
            }

            Log.d(TAG, "receiveMsg:" + receiveMsg.toString());
            if (receiveMsg != null && gson == null) {
                gson = new Gson();
            }
            return receiveMsg.toString();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Sends one keep-alive string and reads one reply line, which is only logged. Only an
     * IOException closes the socket. Errors thrown inside openSocket happen before socket is
     * assigned, so the next round opens a connection again either way.
     */
    private void MessHandle(String controlXmlStr) {

        try {
            if(socket == null) {
                openSocket();
            }
            os = socket.getOutputStream();
            os.write(controlXmlStr.getBytes());
            os.flush();

            is = socket.getInputStream();
            reader = new InputStreamReader(is);
            bufReader = new BufferedReader(reader);

            StringBuffer receiveMsg = new StringBuffer();
            String line = null;
            if ((line = bufReader.readLine()) != null) {// the answer is one line; the connection may stay open
                receiveMsg.append(line);
            }
            Log.d(TAG, "receiveMsg:" + receiveMsg.toString());
            if (receiveMsg != null && gson == null) {
                gson = new Gson();
            }
            return;
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
            closeSocket();//a dead connection: the next keep-alive opens a new one
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
