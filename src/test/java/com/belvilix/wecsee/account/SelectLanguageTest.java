package com.belvilix.wecsee.account;

import android.content.Intent;
import android.widget.TextView;

import com.belvilix.R;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.activities.other.SelectLanguageActivity;
import com.belvilix.wecsee.config.AccountConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: choosing the app's language: it is saved, applied to the resources and the home screen
 * starts anew; after a new start a screen shows it from its first text.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageTest {

    @Test
    public void chineseIsSavedAppliedAndHomeRestarts() throws Exception {
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        click(select, R.id.cb_language_china);

        assertEquals("zh", AccountConfig.getAppLanguage());
        assertEquals("zh", select.getResources().getConfiguration().locale.getLanguage());
        Intent home = started(MainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        RuntimeEnvironment.setQualifiers("en"); // a new start: the system's language again
        SelectLanguageActivity fresh = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        assertEquals("语言", ((TextView) fresh.findViewById(R.id.tv_title)).getText().toString());
    }
}
