// Stand-in for CustomSeekBar (com.ylst.customseekbar), written for this project: only the members
// that the app calls.
package com.ylst.customseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over whole steps from min to max (both may be negative), set up through
 * getConfigBuilder()...build(), that reports values in that range.
 */
public class CustomSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(CustomSeekBar customSeekBar, int progress, float progressFloat, boolean fromUserTouch);

        /** The finger was lifted. */
        void getProgressOnActionUp(CustomSeekBar customSeekBar, int progress, float progressFloat);

        /** The value settled (after a lift, or after a change made by code). */
        void getProgressOnFinally(CustomSeekBar customSeekBar, int progress, float progressFloat, boolean fromUserTouch);
    }

    /** Range and start value; build() applies them to the seek bar. */
    public class ConfigBuilder {
        private float min = mMin;
        private float max = mMin + getMax();
        private float progress = valueFloat();

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public void build() {
            mMin = Math.round(min);
            setMax(Math.max(0, Math.round(max) - mMin));
            float value = Math.max(min, Math.min(max, progress));
            setProgress(Math.round(value) - mMin);
        }
    }

    private int mMin;
    private OnProgressChangedListener mListener;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onProgressChanged(CustomSeekBar.this, value(), valueFloat(), fromUser);
                    if (!fromUser) {
                        mListener.getProgressOnFinally(CustomSeekBar.this, value(), valueFloat(), false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.getProgressOnActionUp(CustomSeekBar.this, value(), valueFloat());
                    mListener.getProgressOnFinally(CustomSeekBar.this, value(), valueFloat(), true);
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    private int value() {
        return mMin + getProgress();
    }

    private float valueFloat() {
        return value();
    }
}
