// Stand-in for NewbieGuide (com.app.hubert.library), written for this project: only the members
// that the app calls.
package com.app.hubert.library;

import android.app.Activity;

/**
 * Entry point: NewbieGuide.with(activity)....build().show() shows a guide overlay once per label.
 */
public class NewbieGuide {

    /** SharedPreferences file that remembers which labels were shown. */
    static final String PREFS_NAME = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
