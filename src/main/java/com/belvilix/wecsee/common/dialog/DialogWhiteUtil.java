/*
 * Builds white notice dialogs with a title, a message and up to two buttons from one layout. Every
 * public overload delegates to createDialogWhiteNote and fills in defaults: the tips title, the
 * cancel and sure texts, a null left text for a single button, or null listeners.
 * createDialogWhiteNote inflates the view, sizes it, fills or hides each part, and falls back to a
 * listener that only cancels wherever none is given.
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

/**
 * Describe:自定义Dialog
 */
public class DialogWhiteUtil {
    /**
     * 创建自定义的对话框
     *
     * @param context 上下文
     * @param view    对话框加载的视图
     * @return 创建好的Dialog
     */
    private static Dialog createCustomDialog(Context context, View view) {
        // The width is the screen width minus 40 dp of density-scaled margin. For example, a 720
        // px screen at density 2 gives 640 px.
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        dialog.setContentView(view, new LinearLayout.LayoutParams(width - (int) dip2px(context, 40), ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    /**
     * 用于加载dialog带标题和内容的Dialog
     *
     * @param context  上下文
     * @param title    对话框标题
     * @param note     对话框内容
     * @param left     left 为左边按钮的文字，如果传null则只显示右边按钮
     * @param right    right为右边按钮文字，如果传null则只显示左边的按钮
     * @return 返回创建好的Dialog
     */
    public static Dialog createDialogWhiteNote(Context context, String title, String note, String left, String right, View.OnClickListener onCancelClick, View.OnClickListener onPositiveClick) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_white_layout, null);
        final Dialog dialog = createCustomDialog(context, v);
        //设置LinearLayout的宽度为当前屏幕的5/7
        LinearLayout ll_dialog = v.findViewById(R.id.ll_dialog);
        ViewGroup.LayoutParams params = ll_dialog.getLayoutParams();
        // Five-sevenths of the screen width, with integer division first. For example, 720 / 7 =
        // 102 and 102 * 5 = 510.
        params.width = context.getResources().getDisplayMetrics().widthPixels / 7 * 5;
        ll_dialog.setLayoutParams(params);
        //设置Dialog的样式以及确定取消按钮点击事件
        TextView tv_dialog_title = v.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_note = v.findViewById(R.id.tv_dialog_note);
        Button btn_cancel = v.findViewById(R.id.btn_cancel);
        Button btn_ok = v.findViewById(R.id.btn_ok);

        //获取LinearLayout中间的分割线
        View view_split = v.findViewById(R.id.view_split);

        /*
         * 如果没有确定或取消按钮的文字，将该按钮和分割线隐藏，
         * 另一个按钮改用左右都有圆角的背景
         */
        if (title != null) {
            tv_dialog_title.setText("" + title);
        }
        if (note != null) {
            tv_dialog_note.setText("" + note);
        }
        // A missing left text removes the cancel button and the divider, leaving OK alone with a
        // background that is rounded on both sides. The right side is handled in the same way.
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
         * onCancelClick, onPositiveClick为null时，点击按钮关闭对话框
         */
        if (onCancelClick != null) {
            btn_cancel.setOnClickListener(onCancelClick);
        } else {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }

        if (onPositiveClick != null) {
            btn_ok.setOnClickListener(onPositiveClick);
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
     * 加载对话框有标题，左右都自定义
     *
     * @return 创建好的Dialog
     */
    public static Dialog createDialogCancleAndPositive(Context context, String note, String left, String right, View.OnClickListener onCancelClick, View.OnClickListener onPositiveClick) {
        // Uses the tips title and the caller's left and right texts with both listeners.
        return createDialogWhiteNote(context, context.getString(R.string.tips), note, left, right, onCancelClick, onPositiveClick);
    }

    /**
     * 加载对话框，左边为取消，右边自定义
     *
     * @param context
     * @param title
     * @param note
     * @param right
     * @param onPositiveClick
     * @return
     */
    public static Dialog createDialogCancleAndPositive(Context context, String title, String note, String right, View.OnClickListener onPositiveClick) {
        // The left button reads cancel and has no listener, so it only closes the dialog; the
        // caller chooses the right text and its action.
        return createDialogWhiteNote(context, title, note, context.getString(R.string.cancel), right, null, onPositiveClick);
    }

    /**
     * 加载对话框全部自定义title，note，左右文字一致
     *
     * @param context
     * @param title
     * @param note
     * @param onPositiveClick
     * @return
     */
    public static Dialog createDialogCancleAndPositive(Context context, String title, String note, View.OnClickListener onPositiveClick) {
        // Standard cancel and sure texts; cancel only closes the dialog.
        return createDialogWhiteNote(context, title, note, context.getString(R.string.cancel), context.getString(R.string.sure), null, onPositiveClick);
    }

    /**
     * 加载对话框左右按钮全部进行重写，title一致
     *
     * @param context
     * @param note
     * @param onPositiveClick
     * @param onCancelClick
     * @return
     */
    public static Dialog createDialogCancleAndPositive(Context context, String note, View.OnClickListener onPositiveClick, View.OnClickListener onCancelClick) {
        // The positive listener comes before the cancel listener in this signature, and the call
        // swaps them back into createDialogWhiteNote's cancel-then-positive order.
        return createDialogWhiteNote(context, context.getString(R.string.tips), note, context.getString(R.string.cancel), context.getString(R.string.sure), onCancelClick, onPositiveClick);
    }

    /**
     * 加载对话框title为默认提示，左右按钮文字相同
     *
     * @param context
     * @param note
     * @param onPositiveClick
     * @return
     */
    public static Dialog createDialogCancleAndPositive(Context context, String note, View.OnClickListener onPositiveClick) {
        // Tips title with cancel and sure texts; only the sure button runs the caller's listener.
        return createDialogWhiteNote(context, context.getString(R.string.tips), note, context.getString(R.string.cancel), context.getString(R.string.sure), null, onPositiveClick);
    }

    /**
     * 加载对话框，左边为取消，右边自定义的确定按钮
     *
     * @param context
     * @param note
     * @param right
     * @param onCancelClick
     * @param onPositiveClick
     * @return
     */
    public static Dialog createDialogPositive(Context context, String note, String right, View.OnClickListener onCancelClick, View.OnClickListener onPositiveClick) {
        // Tips title with a cancel left button and a caller-chosen right text, each with an
        // optional listener.
        return createDialogWhiteNote(context, context.getString(R.string.tips), note, context.getString(R.string.cancel), right, onCancelClick, onPositiveClick);
    }

    /**
     * 加载对话框全部自定义title，note，右按钮为确定，左按钮无，点击事件
     *
     * @param context
     * @param title
     * @param note
     * @param onPositiveClick
     * @return
     */
    public static Dialog createDialogPositive(Context context, String title, String note, View.OnClickListener onPositiveClick) {
        // A null left text makes this a single-button dialog, with the sure button stretched and
        // rounded on both sides.
        return createDialogWhiteNote(context, title, note, null, context.getString(R.string.sure), null, onPositiveClick);
    }

    /**
     * 加载对话框title为默认提示，右按钮为确定，左按钮无，点击事件
     *
     * @param context
     * @param note
     * @param onPositiveClick
     * @return
     */
    public static Dialog createDialogPositive(Context context, String note, View.OnClickListener onPositiveClick) {
        // Single sure button under the tips title, which runs the caller's listener.
        return createDialogWhiteNote(context, context.getString(R.string.tips), note, null, context.getString(R.string.sure), null, onPositiveClick);
    }

    /**
     * 加载对话框右按钮没有点击事件
     *
     * @param context
     * @param title
     * @param note
     * @return
     */
    public static Dialog createDialogPositive(Context context, String title, String note) {
        // Single sure button with no listener, so tapping it only cancels. A literal null third
        // argument also matches the overload that takes a View.OnClickListener, so it needs a cast
        // to compile.
        return createDialogWhiteNote(context, title, note, null, context.getString(R.string.sure), null, null);
    }

    /**
     * 加载对话框title为默认提示，右按钮没有点击事件
     *
     * @param context
     * @param note
     * @return
     */
    public static Dialog createDialogPositive(Context context, String note) {
        // Single sure button under the tips title that only cancels the dialog.
        return createDialogWhiteNote(context, context.getString(R.string.tips), note, null, context.getString(R.string.sure), null, null);
    }

    /**
     * Converts dp to px using the display density, with no rounding; the caller truncates the
     * result.
     */
    private static float dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (dipValue * scale);
    }

}
