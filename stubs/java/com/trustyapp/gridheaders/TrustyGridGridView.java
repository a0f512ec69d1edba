// Stand-in for the grid-with-headers library (com.trustyapp.gridheaders), written for this
// project: only the members that the app calls.
package com.trustyapp.gridheaders;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with section headers. Each section shows its header across the full width, then its
 * items in rows of numColumns (android:numColumns, 4 if not given), horizontalSpacing apart.
 * Item click and long-click listeners get the item's position in the adapter (headers are not
 * counted), and the empty view shows while the adapter has no items.
 */
public class TrustyGridGridView extends ListView {

    private static final int DEFAULT_COLUMNS = 4;

    private int mNumColumns = DEFAULT_COLUMNS;
    private int mHorizontalSpacing;
    private ListAdapter mAdapter;
    private RowAdapter mRowAdapter;

    public TrustyGridGridView(Context context) {
        this(context, null);
    }

    public TrustyGridGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TrustyGridGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int verticalSpacing = 0;
        if (attrs != null) {
            mNumColumns = readInt(context, attrs, android.R.attr.numColumns, DEFAULT_COLUMNS);
            mHorizontalSpacing = readDimension(context, attrs, android.R.attr.horizontalSpacing);
            verticalSpacing = readDimension(context, attrs, android.R.attr.verticalSpacing);
        }
        if (mNumColumns <= 0) {
            mNumColumns = DEFAULT_COLUMNS;
        }
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(verticalSpacing);
    }

    private static int readInt(Context context, AttributeSet attrs, int attr, int fallback) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getInt(0, fallback);
        } finally {
            a.recycle();
        }
    }

    private static int readDimension(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        if (mRowAdapter != null) {
            mRowAdapter.notifyDataSetChanged();
        }
    }

    /** Takes a TrustyGridSimpleAdapter (sections) or any ListAdapter (one section, no header). */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mRowAdapter != null) {
            mAdapter.unregisterDataSetObserver(mRowAdapter.mObserver);
        }
        mAdapter = adapter;
        mRowAdapter = adapter == null ? null : new RowAdapter();
        if (mRowAdapter != null) {
            adapter.registerDataSetObserver(mRowAdapter.mObserver);
        }
        super.setAdapter(mRowAdapter);
    }

    private void onCellClick(View cell, int position) {
        performItemClick(cell, position, mAdapter.getItemId(position));
    }

    private boolean onCellLongClick(View cell, int position) {
        AdapterView.OnItemLongClickListener listener = getOnItemLongClickListener();
        return listener != null && listener.onItemLongClick(this, cell, position, mAdapter.getItemId(position));
    }

    /** One list row: a header, or up to numColumns items. */
    private static class Row {
        final boolean header;
        final int first;
        final int count;

        Row(boolean header, int first, int count) {
            this.header = header;
            this.first = first;
            this.count = count;
        }
    }

    private class RowAdapter extends BaseAdapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEMS = 1;

        private final List<Row> mRows = new ArrayList<>();
        final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                buildRows();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildRows();
                notifyDataSetInvalidated();
            }
        };

        RowAdapter() {
            buildRows();
        }

        private void buildRows() {
            mRows.clear();
            int count = mAdapter.getCount();
            TrustyGridSimpleAdapter sections = mAdapter instanceof TrustyGridSimpleAdapter
                    ? (TrustyGridSimpleAdapter) mAdapter : null;
            int start = 0;
            while (start < count) {
                int end = start + 1;
                if (sections != null) {
                    long id = sections.getHeaderId(start);
                    while (end < count && sections.getHeaderId(end) == id) {
                        end++;
                    }
                    mRows.add(new Row(true, start, 0));
                } else {
                    end = count;
                }
                for (int i = start; i < end; i += mNumColumns) {
                    mRows.add(new Row(false, i, Math.min(mNumColumns, end - i)));
                }
                start = end;
            }
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).header ? TYPE_HEADER : TYPE_ITEMS;
        }

        /** Rows are not list items: clicks go to the cells, with item positions. */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = mRows.get(position);
            if (row.header) {
                return ((TrustyGridSimpleAdapter) mAdapter).getHeaderView(row.first, convertView, parent);
            }
            LinearLayout line = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
            List<View> old = new ArrayList<>();
            if (line == null) {
                line = new LinearLayout(getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                for (int i = 0; i < line.getChildCount(); i++) {
                    old.add(line.getChildAt(i));
                }
                // Cells leave the row before the adapter sees them again, since it may set
                // AbsListView layout params on them.
                line.removeAllViews();
            }
            for (int i = 0; i < row.count; i++) {
                final int itemPosition = row.first + i;
                View cell = mAdapter.getView(itemPosition, i < old.size() ? old.get(i) : null, line);
                ViewGroup.LayoutParams p = cell.getLayoutParams();
                LinearLayout.LayoutParams lp;
                if (p == null || p.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp = new LinearLayout.LayoutParams(0, p != null ? p.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                } else {
                    lp = new LinearLayout.LayoutParams(p.width, p.height);
                }
                lp.leftMargin = i > 0 ? mHorizontalSpacing : 0;
                line.addView(cell, lp);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCellClick(v, itemPosition);
                    }
                });
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onCellLongClick(v, itemPosition);
                    }
                });
            }
            return line;
        }

        /** Empty while the wrapped adapter has no items, so the grid's empty view shows. */
        @Override
        public boolean isEmpty() {
            return mAdapter.getCount() == 0;
        }
    }
}
