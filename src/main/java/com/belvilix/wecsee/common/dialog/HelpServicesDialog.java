/*
 * Creates and immediately shows a help dialog from its constructor. Tapping the help view
 * dismisses the dialog and then calls the listener, which is typed as
 * DialogUtils.OnDialogClickListener. The listener can be set after construction because the click
 * reads it only when the tap happens. The back key cancels the dialog, but touches outside it do
 * not.
 */
package com.belvilix.wecsee.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belvilix.R;

public class HelpServicesDialog {
    private Dialog dialog;

    /**
     * Typed as DialogUtils' interface, so setOnDialogClickListener accepts that interface and not
     * the one nested in this class.
     */
    private DialogUtils.OnDialogClickListener onClickListener;

    public void setOnDialogClickListener(DialogUtils.OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public HelpServicesDialog(Context mContext) {
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.page_dialog);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_help_services_layout, null);
        View helpServices = view.findViewById(R.id.dialog_sv_help_service);
        helpServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, the tap does nothing and the dialog stays open
                // until it is cancelled with the back key.
                if (onClickListener != null) {
                    dialog.dismiss();
                    onClickListener.onCancelClick();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public interface OnDialogClickListener {
        void onCancelClick();
    }
}
