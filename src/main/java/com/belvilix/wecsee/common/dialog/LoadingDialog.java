/*
 * Shows a dialog with a spinning image and an optional message. show starts a linear rotation and
 * dismiss cancels it. Each show builds a fresh animation, so repeated show and dismiss cycles
 * restart cleanly.
 */
package com.belvilix.wecsee.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.R;

public class LoadingDialog extends Dialog {

    private ImageView ivLoading;
    private Animation animation;
    private TextView tvContent;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.view_loading_layout);
        initViews();
    }

    private void initViews() {
        ivLoading = findViewById(R.id.iv_loading);
        tvContent = findViewById(R.id.tv_loading_content);
    }

    /**
     * The null check covers a layout that has no tv_loading_content view; in that case the message
     * is ignored.
     */
    public void setTvContent(String content) {
        if (tvContent!=null){
            tvContent.setText(content);
        }

    }

    @Override
    public void show() {
        super.show();
        // Rotates from 0 to 360 degrees around the image's centre, one turn per 1000 ms. The
        // linear interpolator keeps the speed steady, and the repeat count of Integer.MAX_VALUE
        // keeps it turning until dismiss cancels it.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setDuration(1000);
        ivLoading.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        // animation is only created in show()
        if (animation != null) {
            animation.cancel();
        }
        super.dismiss();
    }
}
