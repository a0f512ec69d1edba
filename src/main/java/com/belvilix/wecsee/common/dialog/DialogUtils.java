/*
 * Shows a guide dialog for Wi-Fi setup that cannot be cancelled, with a next button that stays
 * disabled during a five-second countdown. The dialog and button fields are shared by alertDialog,
 * the button's click handler and the inner timer, and each alertDialog call replaces them. The
 * timer starts when alertDialog runs, not when the dialog is shown. A click dismisses the dialog
 * and then notifies the listener registered through setOnDialogClickListener.
 */
package com.belvilix.wecsee.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.R;

public class DialogUtils {
    private Dialog dialog;
    private Button button;
    public DialogUtils() {
    }

    private OnDialogClickListener onClickListener;

    public void setOnDialogClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public Dialog alertDialog(Context mContext, int state) {
        dialog = new Dialog(mContext, R.style.page_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_config_wifi_guide_layout, null);
        ImageView iv_wifi_config = view.findViewById(R.id.iv_wifi_config);
        TextView tv_config_info = view.findViewById(R.id.tv_config_info);
        // State 0 and state 1 choose different device images and texts. Any other value leaves
        // whatever the layout defines.
        switch (state) {
            case 0:
                iv_wifi_config.setBackgroundResource(R.drawable.dev_type_1);
                tv_config_info.setText(mContext.getString(R.string.configure_info2));
                break;
            case 1:
                iv_wifi_config.setBackgroundResource(R.drawable.dev_type_lomance);
                tv_config_info.setText(mContext.getString(R.string.configure_info));
                break;
            default:
                break;
        }
        button = view.findViewById(R.id.btn_next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing. Because the dialog ignores the back
                // key and outside touches, the listener is the only way this handler closes it.
                if (onClickListener != null) {
                    dialog.dismiss();
                    onClickListener.onCancelClick();
                }
            }
        });
        // The countdown lasts 5000 ms with a tick every 1000 ms. Each tick sets the label to the
        // remaining whole seconds, truncated; for example, 4987 ms shows "4s ".
        NextButtonCountDown timeCount = new NextButtonCountDown(mContext, 5000, 1000);
        timeCount.start();
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 定时器
     */
    private class NextButtonCountDown extends CountDownTimer {

        private Context context;

        private NextButtonCountDown(Context context, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.context = context;
        }

        @Override
        public void onFinish() {
            button.setClickable(true);
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.btn_login_shape);
            button.setText(context.getString(R.string.receive_hints));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Repeated on every tick so the button stays disabled and shows the countdown style
            // until onFinish runs.
            button.setClickable(false);
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.btn_login_shape_normal);
            button.setText((millisUntilFinished / 1000) + "s ");
        }
    }

    /**
     * Callback fired after the next button has dismissed the dialog; HelpServicesDialog also uses
     * it.
     */
    public interface OnDialogClickListener {
        void onCancelClick();
    }
}
