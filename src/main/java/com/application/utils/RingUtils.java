package com.application.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Plays the ring of an incoming door call, looped, until stopPlayingRings. The ring is the one
 * the user picked (a ringtone URI kept in AccountConfig's user_check_rings) or, when none was
 * picked, the phone's default ringtone. A ring that cannot be played is only logged: the call
 * goes on without it.
 */
public class RingUtils {

    private static final String TAG = "RingUtils";
    private static RingUtils ringUtils;
    private MediaPlayer mediaPlayer;

    public static synchronized RingUtils init() {
        if (ringUtils == null) {
            ringUtils = new RingUtils();
        }
        return ringUtils;
    }

    public synchronized void startPlayingRings(Context context, String ring) {
        stopPlayingRings();
        Uri uri = ring == null || ring.equals("")
                ? RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
                : Uri.parse(ring);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(context, uri);
            player.setLooping(true);
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (Exception e) {
            LogUtil.e(TAG, "startPlayingRings: " + e);
            player.release();
        }
    }

    public synchronized void stopPlayingRings() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "stopPlayingRings: " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
