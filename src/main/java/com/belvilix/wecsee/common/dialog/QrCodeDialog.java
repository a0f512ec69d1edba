/*
 * Displays a QR image for a given string. The constructor sets the layout and passes the string
 * and the image view to QrCodeUtils.createQRImage. setQRTitle can set the title afterwards, and
 * tapping outside dismisses the dialog.
 */
package com.belvilix.wecsee.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.utils.qr.QrCodeUtils;

/**
 * Describe:二维码显示dialog
 */
public class QrCodeDialog extends Dialog {

    private TextView tvTitle;
    private ImageView ivQRCode;

    public QrCodeDialog(@NonNull Activity activity, String qrCodeStr) {
        super(activity, R.style.LoadingDialog);
        setContentView(R.layout.view_qr_dialog);
        // Lets a touch outside the content close the dialog.
        setCanceledOnTouchOutside(true);
        initView(activity, qrCodeStr);
    }

    private void initView(Activity activity, String qrCodeStr) {
        tvTitle = findViewById(R.id.tv_dialog_title);
        ivQRCode = findViewById(R.id.tv_dialog_qr);
        QrCodeUtils.createQRImage(activity, qrCodeStr, ivQRCode);
    }

    /**
     * Valid as soon as the constructor has returned, because initView has already looked up the
     * title view.
     */
    public void setQRTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
