package com.belvilix.wecsee.callback;

/**
 * Receives the entry picked in a list dialog.
 */
public interface ListCallBack {
    void resultListStr(String data);
}
