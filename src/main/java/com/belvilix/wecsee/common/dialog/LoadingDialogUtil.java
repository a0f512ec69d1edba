/*
 * Builds a loading dialog showing a message, and keeps its text view in a static field so that
 * changeMessage can update the text later. Only the most recently created dialog can be updated,
 * and changeMessage must follow at least one createBigLoadingDialog call, because before that the
 * field is null and the call throws.
 */
package com.belvilix.wecsee.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilix.R;

/**
 * Describe:写卡种具体流程dialog
 */
public class LoadingDialogUtil {
    //由于要更改dialog中的文字，为了方便让该字段定义在此处
    @SuppressLint("StaticFieldLeak")
    private static TextView tv_message;

    /**
     * 创建loadingDialog
     *
     * @param context
     * @param msg
     * @return
     */
    public static Dialog createBigLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        //得到加载view
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_write_card_loading, null);
        //对应着dialog中的信息
        tv_message = layout.findViewById(R.id.tv_message);
        // The guard leaves the message unset if the layout has no tv_message view. changeMessage
        // has no such guard.
        if (tv_message != null)
            tv_message.setText(msg);

        //初始化Dialog
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(layout);//设置布局
        return dialog;
    }

    /**
     * 改变文字
     * @param msg
     */
    public static void changeMessage(String msg) {
        // Updates whichever dialog createBigLoadingDialog built last, even if that dialog has
        // already been dismissed.
        tv_message.setText(msg);
    }
}
