/*
 * Turns a string into a QR code bitmap with zxing, either asynchronously through an Observable or
 * directly into an ImageView. Both paths measure the screen with sizeFor and pass that side length
 * to encode. encode asks QRCodeWriter for a square BitMatrix using UTF-8 text, error correction
 * level M and a one-module margin, then copies the matrix pixel by pixel into an ARGB_8888 bitmap.
 */
package com.belvilix.wecsee.utils.qr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import com.belvilix.wecsee.utils.RxSchedulerHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码: black modules on white, a square sized to the screen (zxing draws the code).
 */
public class QrCodeUtils {

    private static final String TAG = "QrCodeUtils";

    /**
     * Makes the code image off the main thread; the bitmap arrives on the main thread.
     */
    public static Observable<Bitmap> createQRImage(final Activity activity, final String content) {
        // The size is measured when createQRImage is called, before subscription, so only the int,
        // not the screen metrics, is read later on the io thread.
        final int size = sizeFor(activity);
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // A WriterException thrown by encode ends the stream in the subscriber's onError.
                e.onNext(encode(content, size));
                e.onComplete();
            }
        }).compose(RxSchedulerHelper.<Bitmap>ioToMain());
    }

    /**
     * Makes the code image at once and shows it in the given view.
     */
    public static void createQRImage(Activity activity, String content, ImageView imageView) {
        try {
            // Here encoding runs on the calling thread, which must be the main thread since the
            // ImageView is touched, so the encode blocks it while it runs.
            imageView.setImageBitmap(encode(content, sizeFor(activity)));
        } catch (WriterException e) {
            Log.e(TAG, "createQRImage: " + e.getMessage());
        }
    }

    /*二维码边长: 3/4 of the screen's shorter side*/
    private static int sizeFor(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Example: a 1080x1920 screen gives min 1080, times 3/4 is 810; a 240-wide screen gives
        // 180, which the floor raises to 200.
        return Math.max(Math.min(width, height) * 3 / 4, 200);
    }

    private static Bitmap encode(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // QRCodeWriter can return a matrix wider than size when the code needs more modules than
        // fit, so the bitmap takes the matrix's own width and height.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 810, module (5, 2) lands at index 2 *
                // 810 + 5 = 1625.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
