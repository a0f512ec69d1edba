package com.belvilix.wecsee.push;

import android.app.Activity;
import android.os.Looper;

import com.AppUpgrade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 32: the app-update check; the update stand-in knows of no newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    @Test
    public void checkAnswersThatThereIsNoUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        AppUpgrade.register(activity, new AppUpgrade.UpdateAvailable() {
            @Override
            public void onUpdateAvailable(String result) {
                answers.add("update " + result);
            }

            @Override
            public void onNoUpdateAvailable() {
                answers.add("none");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[none]", answers.toString());
    }
}
