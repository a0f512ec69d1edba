// Stand-in for NewbieGuide (com.app.hubert.library), written for this project: only the members
// that the app calls.
package com.app.hubert.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows and removes one guide: a dimmed overlay over the whole window, with the highlighted views
 * left clear and the guide's layout on top.
 */
public class Controller {

    private static final int OVERLAY_COLOR = 0xB2000000;

    private final Builder mBuilder;
    private GuideLayout mGuideLayout;

    Controller(Builder builder) {
        this.mBuilder = builder;
    }

    /** Adds the overlay, unless this label was shown before and alwaysShow is off. */
    public void show() {
        final Activity activity = mBuilder.activity;
        if (mGuideLayout != null && mGuideLayout.getParent() != null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(NewbieGuide.PREFS_NAME, Context.MODE_PRIVATE);
        if (!mBuilder.alwaysShow && prefs.getBoolean(mBuilder.label, false)) {
            return;
        }
        prefs.edit().putBoolean(mBuilder.label, true).apply();

        mGuideLayout = new GuideLayout(activity);
        if (mBuilder.layoutResId != 0) {
            View content = LayoutInflater.from(activity).inflate(mBuilder.layoutResId, mGuideLayout, false);
            mGuideLayout.addView(content);
            for (int id : mBuilder.dismissViewIds) {
                View dismiss = content.findViewById(id);
                if (dismiss != null) {
                    dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            remove();
                        }
                    });
                }
            }
        }
        mGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.everywhereCancelable) {
                    remove();
                }
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(mGuideLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mBuilder.onGuideChangedListener != null) {
            mBuilder.onGuideChangedListener.onShowed(this);
        }
    }

    /** Takes the overlay away. */
    public void remove() {
        if (mGuideLayout == null || mGuideLayout.getParent() == null) {
            return;
        }
        ((ViewGroup) mGuideLayout.getParent()).removeView(mGuideLayout);
        if (mBuilder.onGuideChangedListener != null) {
            mBuilder.onGuideChangedListener.onRemoved(this);
        }
    }

    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            mPaint.setColor(OVERLAY_COLOR);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (HighLight highLight : mBuilder.highLights) {
                RectF r = highLight.getRectF(this);
                if (r == null) {
                    continue;
                }
                if (highLight.getType() == HighLight.Type.CIRCLE) {
                    mPath.addCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2f, Path.Direction.CW);
                } else {
                    mPath.addRect(r, Path.Direction.CW);
                }
            }
            canvas.drawPath(mPath, mPaint);
            super.onDraw(canvas);
        }
    }
}
