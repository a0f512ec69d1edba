package com.belvilix.wecsee;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;

import com.belvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the manifest's launcher opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the one activity that the manifest names as the launcher, as Android would.
     */
    public static Activity startLauncher() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, launchers.size());
        intent.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherShowsTheLoginFields() throws Exception {
        Activity activity = startLauncher();
        assertNotNull(activity.findViewById(R.id.et_login_name));
        assertNotNull(activity.findViewById(R.id.et_login_password));
        assertEquals(activity.getString(R.string.login), ((Button) activity.findViewById(R.id.btn_login)).getText().toString());
    }

    @Test
    public void loginWithAnEmptyAccountShowsItsCheck() throws Exception {
        Activity activity = startLauncher();
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.account_null), ShadowToast.getTextOfLatestToast());
    }
}
