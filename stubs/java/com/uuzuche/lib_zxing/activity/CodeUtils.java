// Stand-in for lib_zxing's CodeUtils (com.uuzuche.lib_zxing.activity), written for this project:
// only the members that the app calls, plus the image work the stand-in CaptureFragment needs,
// done by zxing core.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scanner helpers: the scan layout of a {@link CaptureFragment}, its torch, and the callback that
 * gets the scan result.
 */
public class CodeUtils {

    /** Argument key of the layout a CaptureFragment shows. */
    static final String LAYOUT_ID = "layout_id";

    private static boolean sLightOn;
    private static WeakReference<CaptureFragment> sCamera = new WeakReference<>(null);

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** The fragment will show layoutId instead of its default scan view. */
    public static void setFragmentArgs(CaptureFragment captureFragment, @LayoutRes int layoutId) {
        if (captureFragment == null || layoutId == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /** Turns the torch of the camera in use on or off. */
    public static void isLightEnable(boolean isEnable) {
        sLightOn = isEnable;
        CaptureFragment camera = sCamera.get();
        if (camera != null) {
            camera.showLight(isEnable);
        }
    }

    static boolean isLightOn() {
        return sLightOn;
    }

    /** The fragment whose view stands for the camera now. */
    static void setCamera(CaptureFragment fragment) {
        sCamera = new WeakReference<>(fragment);
    }

    /** A QR code of text, size x size pixels, black on white. */
    static Bitmap encode(String text, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
