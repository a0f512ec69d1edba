package com.belvilix.wecsee.account;

import android.content.Intent;

import com.belvilix.R;
import com.belvilix.wecsee.MainActivity;
import com.belvilix.wecsee.activities.other.SelectLanguageActivity;
import com.belvilix.wecsee.config.AccountConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.belvilix.wecsee.TestSupport.click;
import static com.belvilix.wecsee.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: choosing the app's language: it is saved, applied to the resources and the home screen
 * starts anew.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageTest {

    @Test
    public void englishIsSavedAppliedAndHomeRestarts() throws Exception {
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        click(select, R.id.cb_language_english);

        assertEquals("en", AccountConfig.getAppLanguage());
        assertEquals("en", select.getResources().getConfiguration().locale.getLanguage());
        Intent home = started(MainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
