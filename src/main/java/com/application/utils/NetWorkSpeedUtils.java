package com.application.utils;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Reports the app's download speed once a second (KB/s, from TrafficStats' bytes received by
 * this app) to the listener given to init, on the main thread, until closeNetWorkSpeedUtils.
 * Nothing is reported where the platform keeps no traffic counts.
 */
public class NetWorkSpeedUtils {

    public interface NetSpeed {
        void speed(String speed);
    }

    private static final long PERIOD = 1000;
    private static NetWorkSpeedUtils netWorkSpeedUtils;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NetSpeed netSpeed;
    private long lastBytes;
    private long lastTime;

    public static synchronized NetWorkSpeedUtils getNetWorkSpeedUtils() {
        if (netWorkSpeedUtils == null) {
            netWorkSpeedUtils = new NetWorkSpeedUtils();
        }
        return netWorkSpeedUtils;
    }

    private final Runnable measure = new Runnable() {
        @Override
        public void run() {
            long bytes = TrafficStats.getUidRxBytes(Process.myUid());
            long now = System.currentTimeMillis();
            if (bytes != TrafficStats.UNSUPPORTED && lastBytes != TrafficStats.UNSUPPORTED && now > lastTime
                    && netSpeed != null) {
                long kbPerSecond = (bytes - lastBytes) * 1000 / (now - lastTime) / 1024;
                netSpeed.speed(String.valueOf(kbPerSecond));
            }
            lastBytes = bytes;
            lastTime = now;
            handler.postDelayed(this, PERIOD);
        }
    };

    public void init(NetSpeed netSpeed) {
        closeNetWorkSpeedUtils();
        this.netSpeed = netSpeed;
        lastBytes = TrafficStats.getUidRxBytes(Process.myUid());
        lastTime = System.currentTimeMillis();
        handler.postDelayed(measure, PERIOD);
    }

    public void closeNetWorkSpeedUtils() {
        handler.removeCallbacks(measure);
        netSpeed = null;
    }
}
