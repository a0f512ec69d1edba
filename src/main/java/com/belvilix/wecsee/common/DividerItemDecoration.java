/*
 * Draws divider lines in a RecyclerView: getItemOffsets reserves a gap of dividerHeight pixels
 * after each row except the last, and onDraw paints a rectangle into that gap. onDraw calls
 * getItemOffsets again for each visible child, so both methods agree on which rows get a line and
 * on the orientation test (0 for vertical, any other value for horizontal).
 */
package com.belvilix.wecsee.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线: a line of the given height (pixels) and colour after every row but the last.
 * orientation 0 draws lines under the rows of a vertical list; any other value draws them to the
 * right of the columns of a horizontal list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerHeight;
    private final Paint paint;

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The last item, a view with no adapter position and a list without an adapter all get no
        // gap; e.g. with 5 items, positions 0 to 3 get a divider and position 4 does not.
        if (adapter == null || position == RecyclerView.NO_POSITION || position >= adapter.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == 0) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            // Recomputing the offsets here means a zero gap, as for the last row, draws no line.
            getItemOffsets(offsets, child, parent, state);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0 && offsets.bottom > 0) {
                // The line starts below the child's bottom margin and spans the list's width
                // inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerHeight, paint);
            } else if (orientation != 0 && offsets.right > 0) {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
