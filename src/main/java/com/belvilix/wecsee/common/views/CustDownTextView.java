package com.belvilix.wecsee.common.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.belvilix.R;

/**
 * A filter label with an arrow after its text: the arrow points up while the label's list (a
 * drop-down or the calendar) is open, down otherwise.
 */
public class CustDownTextView extends AppCompatTextView {

    public CustDownTextView(Context context) {
        this(context, null);
    }

    public CustDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        setDrawableUp(false);
    }

    public void setContent(String content) {
        setText(content);
    }

    public void setDrawableUp(boolean up) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, up ? R.drawable.ctv_arrow_up : R.drawable.ctv_arrow_down, 0);
    }
}
