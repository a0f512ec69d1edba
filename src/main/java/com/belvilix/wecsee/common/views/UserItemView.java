/*
 * A settings-style row that inflates a fixed layout of left icon, left text, right text and right
 * icon into itself and fills them from the UserItem XML attributes; callers can then hide the left
 * icon or set the right text.
 */
package com.belvilix.wecsee.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilix.R;

public class UserItemView extends LinearLayout {
    private TextView tvLeft, tvRight;
    private ImageView ivLeft, ivRight;
    private int mLeftIcon;
    /**
     * Green default used when the XML sets no left text color.
     */
    private int mTextColor = 0xff46c01b;
    private int mRightIcon;

    public UserItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
       init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        // attachToRoot true adds the inflated children under this LinearLayout, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_useritem_layout,this,true);
        ivLeft = findViewById(R.id.iv_left);
        tvLeft = findViewById(R.id.tv_left_content);
        tvRight = findViewById(R.id.tv_right_content);
        ivRight = findViewById(R.id.iv_right);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserItem);
        // Indices 0 to 3 follow the attribute order in R.styleable.UserItem: text, left icon,
        // color, right icon. A missing icon gives 0, which clears the background.
        mLeftIcon = array.getResourceId(R.styleable.UserItem_ui_leftIcon, 0);
        mTextColor = array.getColor(R.styleable.UserItem_ui_leftTextColor, mTextColor);
        mRightIcon = array.getResourceId(R.styleable.UserItem_ui_rightIcon, 0);
        String leftText = array.getString(R.styleable.UserItem_ui_content);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setBackgroundResource(mLeftIcon);
        tvLeft.setText(leftText);
        tvLeft.setTextColor(mTextColor);

        ivRight.setBackgroundResource(mRightIcon);
        // The typed array is released only after every attribute has been read.
        array.recycle();
    }
    public void setLeftImgHide(boolean isHide){
        if (isHide){
            // GONE also frees the icon's space in the row, not just its pixels.
            ivLeft.setVisibility(GONE);
        }else{
            ivLeft.setVisibility(VISIBLE);
        }
    }

    public void setRightContent(String content) {
        if (tvRight != null) {
            // Setting content also forces the right text visible.
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(content);
        }
    }
}
