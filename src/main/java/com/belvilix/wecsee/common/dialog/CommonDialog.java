package com.belvilix.wecsee.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A title, a note and two buttons whose texts and clicks the caller sets; built on
 * DialogWhiteUtil.createDialogWhiteNote each time it is shown, so the latest texts and listeners
 * apply.
 */
public class CommonDialog {

    private Context context;
    private String title, note, left, right;
    private View.OnClickListener cancelListener, okListener;
    private Dialog dialog;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public void setStrData(String title, String note, String left, String right) {
        this.title = title;
        this.note = note;
        this.left = left;
        this.right = right;
    }

    /**
     * Left button, then right button; a null one only closes the dialog.
     */
    public void setUnderListener(View.OnClickListener cancelListener, View.OnClickListener okListener) {
        this.cancelListener = cancelListener;
        this.okListener = okListener;
    }

    public void show() {
        dismiss();
        dialog = DialogWhiteUtil.createDialogWhiteNote(context, title, note, left, right, cancelListener, okListener);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
