/*
 * Drives one MediaEco for a voice session. init creates it, probes the microphone and starts its
 * threads; the other methods toggle playback and sending, and destroyVoice tears it down. Methods
 * other than init and playPhoneVoice(int) do nothing while mediaEco is null, that is, before init
 * or after destroyVoice.
 */
package com.application.commands;

import android.annotation.SuppressLint;
import android.media.AudioRecord;

import com.application.MediaEco;
import com.application.utils.LogUtil;

import io.reactivex.functions.Consumer;

/**
 * PhoneVoiceHelper
 */

public class PhoneVoiceHelper {
    private final String TAG = "PhoneVoiceHelper";
    private MediaEco mediaEco;

    public PhoneVoiceHelper( ) {
    }

    //初始化
    public void init(int session) {
        LogUtil.d(TAG, "init");
        mediaEco = new MediaEco();
        // A failed probe is only logged; initialization still starts playback, and capture is
        // skipped.
        if (mediaEco.getAudioRecordState() != AudioRecord.STATE_INITIALIZED)
            LogUtil.e("VoiceHelper", "initialization voice failed");
        mediaEco.initialization(session);
    }

    //播放声音
     @SuppressLint("CheckResult")
    public void playPhoneVoice(int session) {
        LogUtil.d(TAG, "playPhoneVoice:" + session);
        // Playback is turned on only when the command's reply arrives, and mediaEco is checked
        // again because destroyVoice may have cleared it by then.
        DevHelper.instance().devSendCommand((char) Code.CMD_PLAY_VOICE, "0", session).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                LogUtil.d(TAG, "playPhoneVoice:" + s);
                if (mediaEco != null)
                    mediaEco.AudioEnable();
            }
        });
    }

    /**
     * Enables playback without sending any command to the device.
     */
    public void playPhoneVoice() {
        LogUtil.d(TAG, "playPhoneVoice");
        if (mediaEco != null)
            mediaEco.AudioEnable();
    }

    public void stopPhoneVoice() {
        LogUtil.d(TAG, "stopPhoneVoice");
        if (mediaEco != null)
            mediaEco.AudioDisable();
    }

    //开启发送声音
    public void startSendVoice() {
        LogUtil.d(TAG, "startSendVoice");
        if (mediaEco != null) {
            // Received frames stop being played before sending starts.
            mediaEco.AudioDisable();
            mediaEco.sendAudioStart();
        }
    }

    //停止发送声音
    public void stopSendVoice() {
        LogUtil.d(TAG, "stopSendVoice");
        if (mediaEco != null) mediaEco.sendAudioStop();
    }

    //销毁语音
    public void destroyVoice() {
        LogUtil.d(TAG, "destroyVoice");
        if (mediaEco != null) {
            mediaEco.deInitialization();
            mediaEco = null;
        }
    }

}
