// Stand-in for the grid-with-headers library (com.trustyapp.gridheaders), written for this project.
package com.trustyapp.gridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose items fall into sections. Consecutive items with the same header id form
 * one section, shown under one header.
 */
public interface TrustyGridSimpleAdapter extends ListAdapter {

    /** Section of the item at position. */
    long getHeaderId(int position);

    /** Header view of the section that starts with the item at position. */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
