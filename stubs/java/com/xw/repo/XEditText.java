// Stand-in for XEditText (com.xw.repo), written for this project: only the members that the app
// uses (the constructors and the view's own behaviour; getText/setText are EditText's).
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with, at its end, a clear icon while it has focus and text (a tap empties it), and
 * for password input a show/hide icon that toggles whether the password is readable.
 * Attributes come from com.xw.repo.R.styleable.XEditText; any not found keep their defaults.
 */
public class XEditText extends EditText {

    private Drawable mClearDrawable;
    private Drawable mShowPwdDrawable;
    private Drawable mHidePwdDrawable;
    private boolean mDisableClear;
    private boolean mPasswordShown;
    /** Widths of the clear and toggle icons in the end drawable (0 while not shown). */
    private int mClearWidth;
    private int mToggleWidth;
    private int mGap;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int clearRes = R.drawable.x_et_svg_ic_clear_24dp;
        int showRes = R.drawable.x_et_svg_ic_show_password_24dp;
        int hideRes = R.drawable.x_et_svg_ic_hide_password_24dp;
        // Only the clear and password drawables and x_disableClear are read here; the library's
        // separator, pattern and emoji attributes are not, so any set in layout XML have no effect
        // in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XEditText, defStyleAttr, 0);
        try {
            clearRes = a.getResourceId(R.styleable.XEditText_x_clearDrawable, clearRes);
            showRes = a.getResourceId(R.styleable.XEditText_x_showPwdDrawable, showRes);
            hideRes = a.getResourceId(R.styleable.XEditText_x_hidePwdDrawable, hideRes);
            mDisableClear = a.getBoolean(R.styleable.XEditText_x_disableClear, false);
        } finally {
            a.recycle();
        }
        mClearDrawable = ContextCompat.getDrawable(context, clearRes);
        mShowPwdDrawable = ContextCompat.getDrawable(context, showRes);
        mHidePwdDrawable = ContextCompat.getDrawable(context, hideRes);
        mGap = Math.round(8 * getResources().getDisplayMetrics().density);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEndDrawable();
            }
        });
        updateEndDrawable();
    }

    private boolean isPasswordInput() {
        int type = getInputType();
        int variation = type & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateEndDrawable();
    }

    /** Sets the end drawable: clear icon (focus and text), then the password toggle if any. */
    private void updateEndDrawable() {
        if (mClearDrawable == null) {
            return; // still inside EditText's constructor
        }
        boolean showClear = !mDisableClear && hasFocus() && length() > 0;
        Drawable toggle = isPasswordInput() ? (mPasswordShown ? mHidePwdDrawable : mShowPwdDrawable) : null;
        mClearWidth = showClear ? mClearDrawable.getIntrinsicWidth() : 0;
        mToggleWidth = toggle != null ? toggle.getIntrinsicWidth() : 0;
        Drawable end;
        if (showClear && toggle != null) {
            LayerDrawable both = new LayerDrawable(new Drawable[]{mClearDrawable, toggle});
            both.setLayerInset(0, 0, 0, mToggleWidth + mGap, 0);
            both.setLayerInset(1, mClearWidth + mGap, 0, 0, 0);
            end = both;
        } else {
            end = showClear ? mClearDrawable : toggle;
        }
        if (end != null) {
            end.setBounds(0, 0, end.getIntrinsicWidth(), end.getIntrinsicHeight());
        }
        Drawable[] current = getCompoundDrawables();
        setCompoundDrawables(current[0], current[1], end, current[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP) {
            int right = getWidth() - getPaddingRight();
            int left = right - end.getBounds().width();
            float x = event.getX();
            if (x >= left && x <= right) {
                if (mToggleWidth > 0 && x >= right - mToggleWidth) {
                    togglePassword();
                } else if (mClearWidth > 0) {
                    setText("");
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void togglePassword() {
        mPasswordShown = !mPasswordShown;
        int selection = getSelectionEnd();
        setTransformationMethod(mPasswordShown
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        setSelection(Math.max(0, Math.min(selection, length())));
        updateEndDrawable();
    }
}
