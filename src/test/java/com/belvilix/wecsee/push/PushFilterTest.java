/*
 * Each test sends motion pushes of type 57 or 58 from one device and counts the notifications the
 * notification manager then holds. setUp clears NotificationUtils and the logout flag before every
 * test.
 */
package com.belvilix.wecsee.push;

import com.belvilix.wecsee.config.AccountConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.belvilix.wecsee.push.PushFixture.deliver;
import static com.belvilix.wecsee.push.PushFixture.notifications;
import static com.belvilix.wecsee.push.PushFixture.time;
import static com.belvilix.wecsee.push.PushFixture.xml;
import static org.junit.Assert.assertEquals;

/**
 * The filters in front of every push (AppUtils.doOnReceiverPushMessage): older than a minute,
 * the same type and time again, logged out, quiet hours.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFilterTest {

    @Before
    public void setUp() {
        PushFixture.resetNotificationUtils();
        AccountConfig.setLogout(false);
    }

    /**
     * Only the time varies between pushes built here, so the repeat filter sees just type plus
     * time.
     */
    private static String motion(String time) {
        return xml("time", time, "devId", "SN100", "devType", "01", "devName", "FrontDoor");
    }

    @Test
    public void pushOlderThanAMinuteIsDropped() throws Exception {
        // 90 seconds back is past the one-minute limit; the 30-second push below is inside it and
        // shows.
        deliver("57", motion(time(90)));
        assertEquals(0, notifications().size());
        deliver("57", motion(time(30)));
        assertEquals(1, notifications().size());
    }

    @Test
    public void sameTypeAndTimeIsShownOnce() throws Exception {
        String time = time(0);
        deliver("57", motion(time));
        // The same type and the same time again: still one notification.
        deliver("57", motion(time));
        assertEquals(1, notifications().size());
        // The same time with type 58 counts as new, which gives a second notification.
        deliver("58", motion(time));
        assertEquals(2, notifications().size());
    }

    @Test
    public void pushWhileLoggedOutIsDropped() throws Exception {
        AccountConfig.setLogout(true);
        deliver("57", motion(time(0)));
        assertEquals(0, notifications().size());
    }

    @Test
    public void pushInQuietHoursIsDropped() throws Exception {
        // Only the mode flag is set here, with no hours given, and the push is expected to be
        // dropped.
        AccountConfig.setProcessQuietHourModel(true);
        deliver("57", motion(time(0)));
        assertEquals(0, notifications().size());
    }
}
