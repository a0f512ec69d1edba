/*
 * Starts the launcher the way the system would, then checks that the login screen has its account
 * and password fields and that its button reads the app's login string.
 */
package com.belvilix.wecsee;

import android.app.Activity;
import android.widget.Button;

import com.belvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The app's start: the manifest's launcher opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheLoginFields() throws Exception {
        // Fails here if the manifest names no launcher or more than one.
        Activity activity = TestSupport.startLauncher();
        assertNotNull(activity.findViewById(R.id.et_login_name));
        assertNotNull(activity.findViewById(R.id.et_login_password));
        assertEquals(activity.getString(R.string.login), ((Button) activity.findViewById(R.id.btn_login)).getText().toString());
    }
}
