/*
 * Runs a two-way voice link over a native session. A capture thread reads 16-bit mono PCM from the
 * microphone at 8000 Hz and hands full buffers to Native.AoutBufSend. A playback thread pulls
 * 320-byte frames from Native.AoutBufRecv and writes them to an AudioTrack. getAudioRecordState
 * must run before initialization, because it creates the recorder that decides whether capture
 * starts at all. Both threads share isRunning, which ends their loops; sendEnabled and playEnabled
 * only gate sending and writing, while reading goes on.
 */
package com.application;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;

public class MediaEco {

    private AudioRecord mRecorder;
    /**
     * At 16-bit mono this rate gives 16000 bytes a second, so a 320-byte frame holds 160 samples,
     * or 20 ms.
     */
    private int sampleRateInHz = 8000;
    private RecordVoiceThread recordVoiceThread = null;
    private PlayVoiceThread playVoiceThread = null;
    private boolean sendEnabled = false;
    private boolean playEnabled = false;
    /**
     * Volatile because the stop request from deInitialization is read by both worker threads in
     * their loop conditions.
     */
    private volatile boolean isRunning = false;
    private int session = -1;
    /**
     * Set by getAudioRecordState and reused by the capture thread as its read size, so every send
     * is exactly this many bytes.
     */
    private int minBufferSize;

    public int getAudioRecordState()
    {
        try {
            // The rounding below always adds a frame: a minimum of 640 becomes (640/320+1)*320 =
            // 960, and 700 also becomes 960. A negative error code such as -2 divides to 0 and
            // yields 320.
            minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            // round up to a whole number of 320-byte frames
            minBufferSize = (minBufferSize / 320 + 1) * 320;

            mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            // Returns AudioRecord.STATE_INITIALIZED only if the microphone could be opened; the -1
            // below marks a rejected argument, distinct from both platform states.
            return mRecorder.getState();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public void initialization(int session) {
        this.session = session;
        // Set before either thread starts, otherwise their loops could see false and exit at once.
        isRunning = true;
        playVoiceThread = new PlayVoiceThread();
        playVoiceThread.start();
        // Playback always starts; capture starts only when getAudioRecordState produced a working
        // recorder.
        if (mRecorder != null && mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
            recordVoiceThread = new RecordVoiceThread();
            recordVoiceThread.start();
        }
    }

    /**
     * Probes 4 rates, 2 sample formats and 2 channel layouts, 16 combinations in that order, and
     * returns the first recorder that reaches STATE_INITIALIZED, or null if none does; an
     * exception only moves on to the next combination.
     */
    private AudioRecord findAudioRecord() {
        int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };
        for (int rate : mSampleRates) {
            for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT }) {
                for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO }) {
                    try {
                        Log.d("findAudioRecord", "Attempting rate " + rate + "Hz, bits: " + audioFormat + ", channel: "+ channelConfig);
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            // check if we can instantiate and have a success
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, bufferSize);

                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                                return recorder;
                        }
                    } catch (Exception e) {
                        Log.e("findAudioRecord", rate + "Exception, keep trying.",e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Clearing isRunning ends both thread loops. The recorder is stopped and released here once
     * the capture loop has ended, but the playback thread releases its own track when its loop exits.
     */
    public void deInitialization() {
        isRunning = false;
        if(mRecorder != null){
            try {
                Log.d("RecordThread", "mRecorder.release");
                if (recordVoiceThread != null) {
                    // Waiting here means no read is in progress when stop and release run below.
                    recordVoiceThread.join();
                }
                mRecorder.stop();
            } catch (IllegalStateException | InterruptedException e) {
                e.printStackTrace();
            }
            // Outside the try, so the recorder is released even when stop or join threw.
            mRecorder.release();
            mRecorder = null;
        }

    }

    public void sendAudioStop() {
        sendEnabled = false;
    }

    public void sendAudioStart() {
        sendEnabled = true;
    }

    public void AudioDisable() {
        Log.w("AudioDisable","--->>>AudioDisable");
        playEnabled = false;
    }

    public void AudioEnable() {
        Log.w("AudioEnable","--->>>AudioEnable");
        playEnabled = true;
    }


    /********************************
     * 录制线程
     ****************************************/
    private class RecordVoiceThread extends Thread {
        @Override
        public void run() {
            try {
                mRecorder.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            byte[] audiobuffer = new byte[minBufferSize];
            while (isRunning) {
                int bufferReadResult = mRecorder.read(audiobuffer, 0,
                        minBufferSize);
                // Short reads and negative error codes are dropped rather than sent.
                if (bufferReadResult == minBufferSize) {
                    // With sending off, the data is still read and thrown away.
                    if(sendEnabled)
                        Native.AoutBufSend(audiobuffer, minBufferSize, session);
                }
            }

        }
    }

    /*****************************************
     * 播放线程
     *******************************************/
    private class PlayVoiceThread extends Thread {
        @Override
        public void run() {
            // The AudioTrack's own minimum, separate from the capture buffer field it shadows.
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
                    AudioTrack.MODE_STREAM);
            ByteBuffer audiobuffer = ByteBuffer.allocateDirect(320);
            mAudioTrack.play();
            while(isRunning){
                // 0 counts as a frame received; any other value ends the loop and releases the
                // track, even while isRunning is still true.
                int ret = Native.AoutBufRecv(audiobuffer, 320, session);
                if(ret ==0){
                    // Frames received while playback is disabled are discarded, so reception keeps
                    // going while muted.
                    if(playEnabled)
                        mAudioTrack.write(audiobuffer.array(), 0, 320);
                } else
                    break;
            }
            Log.d("playThread", "mAudioTrack.release");
            mAudioTrack.stop();
            mAudioTrack.release();
        }
    }

}
