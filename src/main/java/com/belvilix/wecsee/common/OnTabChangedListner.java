/*
 * A single-method callback that receives an int index through onTabSelected.
 */
package com.belvilix.wecsee.common;

public interface OnTabChangedListner {
    public void onTabSelected(int nIndex);
}
