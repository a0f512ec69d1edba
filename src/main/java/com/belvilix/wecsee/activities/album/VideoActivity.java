/*
 * Plays an AVI recording frame by frame in an ImageView, driven by a main-thread Handler.
 * doBusiness opens an AviReader on the intent's path and starts playback if the file has frames.
 * nextFrame shows the current frame and reposts itself after getFrameMillis until the last frame.
 * setPlaying is the one switch for the playing flag, the button text and the queued runnable. The
 * button and the seek bar move position, and nextFrame continues from there. Pausing the activity
 * stops playback, and onDestroy closes the reader.
 */
package com.belvilix.wecsee.activities.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Plays a recording of the album ("video_path", an .avi as the app's recorder writes it): its
 * frames at the file's frame rate, with play/pause and a position bar. It starts playing at once.
 */
public class VideoActivity extends BaseActivity {
    public static final String VIDEO_PATH = "video_path";

    private String videoPath;
    private AviReader aviReader;
    private ImageView ivFrame;
    private Button btnPlay;
    private SeekBar seekBar;
    private TextView tvTime;
    /**
     * Main-looper handler, so nextFrame and its Bitmap updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index of the frame shown next; nextFrame, the button and the seek bar all change it.
     */
    private int position;
    private boolean playing;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            showFrame(position);
            // Stops once the last frame is shown: with 100 frames, index 99 is shown and position
            // stays 99.
            if (position + 1 >= aviReader.getFrameCount()) {
                // The end: the next play starts from the beginning.
                setPlaying(false);
                return;
            }
            position++;
            // The delay starts after decoding, so decoding time adds to each frame and playback
            // can run below the file's rate.
            handler.postDelayed(this, aviReader.getFrameMillis());
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_video_layout;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
    }

    @Override
    public void initView(View view) {
        setToolBarUp();
        setRightHint(true);
        setTooBarTitle(videoPath == null ? "" : new File(videoPath).getName());
        ivFrame = view.findViewById(R.id.iv_video_frame);
        btnPlay = view.findViewById(R.id.btn_video_play);
        seekBar = view.findViewById(R.id.sb_video);
        tvTime = view.findViewById(R.id.tv_video_time);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null when opening failed, in which case doBusiness has also disabled the button.
                if (aviReader == null) {
                    return;
                }
                // Play at the last frame first rewinds to 0, so the run does not end at once.
                if (!playing && position + 1 >= aviReader.getFrameCount()) {
                    position = 0;
                }
                setPlaying(!playing);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser skips the setProgress calls made by showFrame; during playback
                // nextFrame continues from the dragged frame.
                if (fromUser && aviReader != null) {
                    position = progress;
                    showFrame(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        try {
            aviReader = new AviReader(new File(videoPath));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + videoPath, e);
            btnPlay.setEnabled(false);
            tvTime.setText(getString(R.string.cloud_video_unreadable));
            showToast(getString(R.string.cloud_video_unreadable));
            return;
        }
        // One step per frame, 0 to count-1; max stays 0 for a file with no frames.
        seekBar.setMax(Math.max(0, aviReader.getFrameCount() - 1));
        if (aviReader.getFrameCount() > 0) {
            setPlaying(true);
        }
    }

    private void setPlaying(boolean play) {
        playing = play;
        btnPlay.setText(play ? R.string.cloud_pause : R.string.cloud_play);
        // Removing first keeps at most one nextFrame queued, whatever the previous state.
        handler.removeCallbacks(nextFrame);
        if (play) {
            handler.post(nextFrame);
        }
    }

    private void showFrame(int index) {
        try {
            Bitmap frame = aviReader.readFrame(index);
            ivFrame.setImageBitmap(frame);
        } catch (IOException e) {
            Log.e(TAG, "frame " + index, e);
        }
        // Progress and time still update when decoding fails, so the bar keeps following position.
        seekBar.setProgress(index);
        // Total time comes from the frame count: 150 frames at 66 ms is 9900 ms, shown as 00:09.
        tvTime.setText(time(index) + "/" + time(aviReader.getFrameCount()));
    }

    private String time(int frames) {
        // Rounded down to whole seconds: frame 45 at 66 ms is 2970 ms, shown as 00:02.
        long seconds = frames * aviReader.getFrameMillis() / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playing) {
            setPlaying(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a queued frame so nothing reads from the reader after close below.
        handler.removeCallbacks(nextFrame);
        if (aviReader != null) {
            try {
                aviReader.close();
            } catch (IOException ignored) {
            }
        }
    }
}
