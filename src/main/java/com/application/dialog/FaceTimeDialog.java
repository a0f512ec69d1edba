package com.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belvilix.R;

/**
 * The ringing screen of a door call: decline or answer. Only one is shown at a time; it cannot
 * be cancelled by back or by a tap outside, the user has to pick one of the two buttons.
 */
public class FaceTimeDialog {

    private static Dialog dialog;

    /**
     * Builds the dialog (the caller shows it) with the decline and answer actions.
     */
    public static Dialog dialogShow(Context context, View.OnClickListener declineListener,
                                    View.OnClickListener answerListener) {
        dialogDismiss();
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_face_time_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.findViewById(R.id.btn_face_time_decline).setOnClickListener(declineListener);
        dialog.findViewById(R.id.btn_face_time_answer).setOnClickListener(answerListener);
        return dialog;
    }

    public static void dialogDismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // its window has already gone with the activity
                }
            }
            dialog = null;
        }
    }
}
