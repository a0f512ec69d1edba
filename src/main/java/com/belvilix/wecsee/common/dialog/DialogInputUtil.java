/*
 * Builds password-entry dialogs from one inflated layout: the two public factories pick the button
 * texts and a type flag, and createInputDialog inflates the view, sizes it, sets up the title, the
 * buttons and the divider, and wires the click handlers. The two edit fields are exposed through
 * static fields that each build overwrites. Callers therefore read the typed text from those
 * fields inside their own click listeners, before any other input dialog is created.
 */
package com.belvilix.wecsee.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilix.R;
import com.xw.repo.XEditText;

/**
 * Describe: 自定义带输入框弹出窗
 */
public class DialogInputUtil {
    /**
     * Shared by every dialog this class builds and replaced on each createInputDialog call, so
     * they always point at the most recently created dialog's fields.
     */
    public static XEditText xed_dialog_pwd1;
    public static XEditText xed_dialog_pwd2;

    /**
     * The dialog content is the screen width minus 40 dp. For example, on a 1080 px wide screen
     * with density 3, 40 dp is 120 px, which gives a width of 960 px.
     */
    private static Dialog createCustomDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams(width - (int) dip2px(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    private static Dialog createInputDialog(final Context context, String title, String left, String right, View.OnClickListener onLeftClick, View.OnClickListener onRightClick, int type) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_white_input_layout, null);
        final Dialog dialog = createCustomDialog(context, v);
        //设置LinearLayout的宽度为当前屏幕的5/7
        LinearLayout ll_dialog = v.findViewById(R.id.ll_dialog);
        ViewGroup.LayoutParams params = ll_dialog.getLayoutParams();
        // The division happens first and is integer division. For example, 1080 / 7 = 154 and 154
        // * 5 = 770, so the result can be a few pixels under an exact five-sevenths.
        params.width = context.getResources().getDisplayMetrics().widthPixels / 7 * 5;
        ll_dialog.setLayoutParams(params);

        //设置Dialog的样式以及确定取消按钮点击事件
        TextView tv_dialog_title = v.findViewById(R.id.tv_dialog_title);
        Button btn_cancel = v.findViewById(R.id.btn_cancel);
        Button btn_ok = v.findViewById(R.id.btn_ok);
        xed_dialog_pwd1 = v.findViewById(R.id.xed_dialog_pwd1);
        xed_dialog_pwd2 = v.findViewById(R.id.xed_dialog_pwd2);
        //只输入一个密码时，第二个Edittext隐藏
        if (type == 1)
            xed_dialog_pwd2.setVisibility(View.GONE);

        //获取LinearLayout中间的分割线
        View view_split = v.findViewById(R.id.view_split);

        /*
         * 如果没有确定或取消按钮的文字，将该按钮和分割线隐藏，
         * 另一个按钮改用左右都有圆角的背景
         */
        if (title != null && !title.equals("")) {
            tv_dialog_title.setText("" + title);
        }
        // An empty or null left text hides the cancel button and the divider, and gives the OK
        // button the background that is rounded on both sides. If the right text is also empty,
        // both buttons end up hidden.
        if (left == null || left.equals("")) {
            btn_cancel.setVisibility(View.GONE);
            view_split.setVisibility(View.GONE);
            btn_ok.setBackgroundResource(R.drawable.dialog_white_note_btn_left_right_click);
        } else {
            btn_cancel.setText("" + left);
        }
        if (right == null || right.equals("")) {
            btn_ok.setVisibility(View.GONE);
            view_split.setVisibility(View.GONE);
            btn_cancel.setBackgroundResource(R.drawable.dialog_white_note_btn_left_right_click);
        } else {
            btn_ok.setText("" + right);
        }
        /*
         * onLeftClick, onRightClick为null时，点击按钮关闭对话框
         */
        if (onLeftClick != null) {
            btn_cancel.setOnClickListener(onLeftClick);
        } else {
            // With no listener supplied, the button only cancels the dialog.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }

        if (onRightClick != null) {
            btn_ok.setOnClickListener(onRightClick);
        } else {
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        return dialog;
    }

    /**
     * Type 0, so both password fields are shown.
     */
    public static Dialog createInputDialogPositive(Context context, String title, View.OnClickListener onCancelClick, View.OnClickListener onPositiveClick) {
        return createInputDialog(context, title, context.getString(R.string.cancel), context.getString(R.string.sure), onCancelClick, onPositiveClick, 0);
    }

    /**
     * Type 1, so only the first password field is shown and only xed_dialog_pwd1 holds input.
     */
    public static Dialog createInputPassWordDialogPositive(Context context, String title, View.OnClickListener onCancelClick, View.OnClickListener onPositiveClick) {
        return createInputDialog(context, title,  context.getString(R.string.cancel), context.getString(R.string.sure), onCancelClick, onPositiveClick, 1);
    }

    /**
     * Multiplies by the display density. For example, 40 dp at density 2.75 gives 110.0 px; the
     * caller then truncates the result to an int.
     */
    private static float dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (dipValue * scale);
    }

}
