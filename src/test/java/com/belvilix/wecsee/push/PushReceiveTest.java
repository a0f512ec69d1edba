/*
 * Both tests deliver pushes through PushFixture and then check what they left: the notification
 * list and its channels, or the activity started. The first test sends two motion pushes from
 * different devices and keeps the earlier notification. It then checks that a tap on it opens the
 * talk screen for SN100 and not for the newer SN200. The second test sends a call-type push and
 * expects the call screen with no notification.
 */
package com.belvilix.wecsee.push;

import android.app.Notification;
import android.content.Intent;

import com.application.bean.PushInfo;
import com.belvilix.R;
import com.belvilix.wecsee.activities.notify.BellFaceTalkActivity;
import com.belvilix.wecsee.config.AccountConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import static com.belvilix.wecsee.TestSupport.app;
import static com.belvilix.wecsee.TestSupport.started;
import static com.belvilix.wecsee.push.PushFixture.deliver;
import static com.belvilix.wecsee.push.PushFixture.latest;
import static com.belvilix.wecsee.push.PushFixture.manager;
import static com.belvilix.wecsee.push.PushFixture.notifications;
import static com.belvilix.wecsee.push.PushFixture.text;
import static com.belvilix.wecsee.push.PushFixture.time;
import static com.belvilix.wecsee.push.PushFixture.xml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 30: a push from the Huawei channel becomes a notification (with its channel's sound) or the
 * call screen; a tap on a notification reaches BootedReceiver, which opens its own device's talk screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {

    @Before
    public void setUp() {
        PushFixture.resetNotificationUtils();
        AccountConfig.setLogout(false);
    }

    @Test
    public void motionPushIsNotifiedAndItsTapOpensTheTalkScreen() throws Exception {
        // devName is percent-encoded in GB2312; the expected text below ends in the decoded name
        // rather than the devId.
        deliver("57", xml("time", time(5), "devId", "SN100", "devType", "01", "devName", URLEncoder.encode("前门", "GB2312")));
        // Taken now, because latest() after the next push would return SN200's notification.
        Notification first = latest();
        // A different device and a different time, so the filter keeps this push and two
        // notifications exist.
        deliver("57", xml("time", time(4), "devId", "SN200", "devType", "01"));

        assertEquals(2, notifications().size());
        assertEquals(app().getString(R.string.notification_video_en) + "-前门", text(first));
        assertEquals(String.valueOf(R.raw.sound_motion_en),
                manager().getNotificationChannel(first.getChannelId()).getSound().getLastPathSegment());

        // Fires the stored PendingIntent as a tap would; started() then finds the activity it led
        // to.
        first.contentIntent.send();
        Intent opened = started(BellFaceTalkActivity.class);
        assertEquals("SN100", ((PushInfo) opened.getSerializableExtra("pushInfo")).getDevId());
    }

    @Test
    public void callPushOpensTheCallScreen() throws Exception {
        // devDID is expected to come back unchanged in the PushInfo handed to the call screen.
        deliver("50", xml("time", time(0), "devId", "SN100", "devType", "01", "devDID", "did-encrypted"));

        Intent opened = started(BellFaceTalkActivity.class);
        PushInfo pushInfo = (PushInfo) opened.getSerializableExtra("pushInfo");
        assertEquals(PushInfo.EVENT_TYPE_CALL, pushInfo.getEvent());
        assertEquals("did-encrypted", pushInfo.getDevDID());
        assertTrue(notifications().isEmpty());
    }
}
