// Stand-in for lib_zxing's CaptureFragment (com.uuzuche.lib_zxing.activity), written for this
// project. A camera is a device: this fragment shows a plain view in place of the preview, and a
// scan is handed to it through onScanned(String).
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The scanner screen. It shows the layout given by CodeUtils.setFragmentArgs (or a plain dark
 * view) where a camera preview would be, and reports each scan to the AnalyzeCallback.
 */
public class CaptureFragment extends Fragment {

    private static final String TAG = "CaptureFragment";
    private static final int SCAN_IMAGE_SIZE = 400;
    private static final int PREVIEW_COLOR = 0xFF222222;
    private static final int PREVIEW_LIT_COLOR = 0xFF666666;

    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args != null ? args.getInt(CodeUtils.LAYOUT_ID, -1) : -1;
        View view;
        if (layoutId != -1) {
            view = inflater.inflate(layoutId, container, false);
        } else {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            TextView text = new TextView(inflater.getContext());
            text.setText("Camera preview");
            text.setTextColor(Color.WHITE);
            frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            view = frame;
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CodeUtils.setCamera(this);
        showLight(CodeUtils.isLightOn());
    }

    /** The torch lights the (stand-in) preview. */
    void showLight(boolean on) {
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(on ? PREVIEW_LIT_COLOR : PREVIEW_COLOR);
        }
    }

    /**
     * Hands a scanned text to the callback, as the camera does when it reads a code: an empty text
     * is a failed read; otherwise the callback gets a picture of the code (made by zxing) and the
     * text. Call it on the main thread.
     */
    public void onScanned(String text) {
        if (analyzeCallback == null) {
            Log.w(TAG, "scan with no callback: " + text);
            return;
        }
        if (TextUtils.isEmpty(text)) {
            analyzeCallback.onAnalyzeFailed();
            return;
        }
        Bitmap picture = null;
        try {
            picture = CodeUtils.encode(text, SCAN_IMAGE_SIZE);
        } catch (Exception e) {
            Log.w(TAG, "no picture for " + text, e);
        }
        analyzeCallback.onAnalyzeSuccess(picture, text);
    }
}
